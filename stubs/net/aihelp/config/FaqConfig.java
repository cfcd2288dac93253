package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

/**
 * Stand-in (see AIHelpSupport): how the FAQs open.
 */
public class FaqConfig {
    public ShowConversationMoment showConversationMoment;
    public ConversationConfig conversationConfig;

    public static class Builder {
        private final FaqConfig config = new FaqConfig();

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            config.showConversationMoment = moment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig conversationConfig) {
            config.conversationConfig = conversationConfig;
            return this;
        }

        public FaqConfig build() {
            return config;
        }
    }
}
