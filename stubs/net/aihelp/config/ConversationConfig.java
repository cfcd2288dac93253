package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

/**
 * Stand-in (see AIHelpSupport): how a conversation opens.
 */
public class ConversationConfig {
    public boolean alwaysShowHumanSupportButtonInBotPage;
    public ConversationIntent conversationIntent;

    public static class Builder {
        private final ConversationConfig config = new ConversationConfig();

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            config.alwaysShowHumanSupportButtonInBotPage = show;
            return this;
        }

        public Builder setConversationIntent(ConversationIntent intent) {
            config.conversationIntent = intent;
            return this;
        }

        public ConversationConfig build() {
            return config;
        }
    }
}
