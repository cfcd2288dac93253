package net.aihelp.config.enums;

/** Stand-in (see AIHelpSupport). */
public enum PushPlatform {
    FIREBASE
}
