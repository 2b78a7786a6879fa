/* Stand-in for the AIHelp SDK's OperationConfig: the operation page options as the caller's builder set them. */
package net.aihelp.config;

public class OperationConfig {
    public final int selectIndex;
    public final String conversationTitle;
    public final ConversationConfig conversationConfig;

    private OperationConfig(Builder builder) {
        this.selectIndex = builder.selectIndex;
        this.conversationTitle = builder.conversationTitle;
        this.conversationConfig = builder.conversationConfig;
    }

    public static class Builder {
        private int selectIndex;
        private String conversationTitle;
        private ConversationConfig conversationConfig;

        public Builder setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            return this;
        }

        public Builder setConversationTitle(String conversationTitle) {
            this.conversationTitle = conversationTitle;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig conversationConfig) {
            this.conversationConfig = conversationConfig;
            return this;
        }

        public OperationConfig build() {
            return new OperationConfig(this);
        }
    }
}
