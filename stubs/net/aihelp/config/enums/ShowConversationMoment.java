/* Stand-in for the AIHelp SDK's ShowConversationMoment: when the FAQ pages offer the conversation entry. */
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    /**
     * The SDK's enum also has other moments, such as NEVER; this stub defines only ALWAYS.
     */
    ALWAYS
}
