// Stands in for MobPush's MobPushReceiver (com.mob.pushsdk), as a class the app subclasses.
package com.mob.pushsdk;

import android.content.Context;

/**
 * Empty defaults, where MobPush's interface makes each callback required.
 */
public class MobPushReceiver {
    public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
    }

    public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
    }

    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
    }

    public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
    }

    public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
    }
}
