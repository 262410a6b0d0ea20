// Stands in for MobPush's MobPushNotifyMessage (com.mob.pushsdk).
package com.mob.pushsdk;

public class MobPushNotifyMessage {
}
