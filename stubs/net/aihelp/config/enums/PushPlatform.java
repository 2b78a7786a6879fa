/* Stand-in for the AIHelp SDK's PushPlatform: the push service of the user's push token. */
package net.aihelp.config.enums;

public enum PushPlatform {
    /**
     * The SDK's enum lists other push services as well, such as APNS; this stub defines only
     * FIREBASE.
     */
    FIREBASE
}
