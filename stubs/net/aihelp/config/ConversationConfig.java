/* Stand-in for the AIHelp SDK's ConversationConfig: the conversation options as the caller's builder set them. */
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public class ConversationConfig {
    public final boolean alwaysShowHumanSupportButtonInBotPage;
    /** Null when the builder left the default page. */
    public final ConversationIntent conversationIntent;
    public final String welcomeMessage;

    private ConversationConfig(Builder builder) {
        this.alwaysShowHumanSupportButtonInBotPage = builder.alwaysShowHumanSupportButtonInBotPage;
        this.conversationIntent = builder.conversationIntent;
        this.welcomeMessage = builder.welcomeMessage;
    }

    public static class Builder {
        private boolean alwaysShowHumanSupportButtonInBotPage;
        private ConversationIntent conversationIntent;
        private String welcomeMessage;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean alwaysShow) {
            this.alwaysShowHumanSupportButtonInBotPage = alwaysShow;
            return this;
        }

        public Builder setConversationIntent(ConversationIntent conversationIntent) {
            this.conversationIntent = conversationIntent;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
