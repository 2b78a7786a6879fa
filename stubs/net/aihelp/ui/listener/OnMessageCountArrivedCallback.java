/* Stand-in for the AIHelp SDK's OnMessageCountArrivedCallback: told the signed-in user's unread message count. */
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int msgCount);
}
