package net.aihelp.ui.listener;

/** Stand-in (see AIHelpSupport). */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
