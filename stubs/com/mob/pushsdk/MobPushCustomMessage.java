// Stands in for MobPush's MobPushCustomMessage (com.mob.pushsdk).
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
