// Stands in for MobPush (com.mob.pushsdk): no push service is reachable, so registration only keeps the tags,
// alias and receivers it is given.
package com.mob.pushsdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MobPush {
    public static String alias;
    public static final Set<String> tags = new LinkedHashSet<>();
    public static final List<MobPushReceiver> receivers = new ArrayList<>();

    public static void initMobPush() {
    }

    public static void addTags(String[] newTags) {
        tags.addAll(Arrays.asList(newTags));
    }

    public static void setAlias(String newAlias) {
        alias = newAlias;
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }
}
