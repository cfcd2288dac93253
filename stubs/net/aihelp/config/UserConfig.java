package net.aihelp.config;

import net.aihelp.config.enums.PushPlatform;

/**
 * Stand-in (see AIHelpSupport): the user as the SDK describes it to customer service.
 */
public class UserConfig {
    public String userId;
    public String serverId;
    public String userName;
    public String userTags;
    public String customData;
    public PushPlatform pushPlatform;
    public String pushToken;

    public static class Builder {
        private final UserConfig config = new UserConfig();

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setServerId(String serverId) {
            config.serverId = serverId;
            return this;
        }

        public Builder setUserName(String userName) {
            config.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            config.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            config.customData = customData;
            return this;
        }

        public Builder setPushPlatform(PushPlatform pushPlatform) {
            config.pushPlatform = pushPlatform;
            return this;
        }

        public Builder setPushToken(String pushToken) {
            config.pushToken = pushToken;
            return this;
        }

        public UserConfig build() {
            return config;
        }
    }
}
