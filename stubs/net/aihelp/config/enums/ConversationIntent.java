package net.aihelp.config.enums;

/** Stand-in (see AIHelpSupport). */
public enum ConversationIntent {
    HUMAN_SUPPORT, BOT_SUPPORT
}
