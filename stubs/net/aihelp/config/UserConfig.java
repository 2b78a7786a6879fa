/* Stand-in for the AIHelp SDK's UserConfig: the user as the caller's builder set it. */
package net.aihelp.config;

import net.aihelp.config.enums.PushPlatform;

public class UserConfig {
    public final String userId;
    public final String userName;
    public final String userTags;
    public final String customData;
    public final String pushToken;
    public final PushPlatform pushPlatform;

    private UserConfig(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.userTags = builder.userTags;
        this.customData = builder.customData;
        this.pushToken = builder.pushToken;
        this.pushPlatform = builder.pushPlatform;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String userTags;
        private String customData;
        private String pushToken;
        private PushPlatform pushPlatform;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setPushToken(String pushToken) {
            this.pushToken = pushToken;
            return this;
        }

        public Builder setPushPlatform(PushPlatform pushPlatform) {
            this.pushPlatform = pushPlatform;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
