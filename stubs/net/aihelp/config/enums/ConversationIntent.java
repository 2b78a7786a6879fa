/* Stand-in for the AIHelp SDK's ConversationIntent: which page a conversation opens on. */
package net.aihelp.config.enums;

public enum ConversationIntent {
    /**
     * The SDK's enum also has BOT_SUPPORT; this stub defines only HUMAN_SUPPORT.
     */
    HUMAN_SUPPORT
}
