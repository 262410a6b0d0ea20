// Stands in for Shanyan one-key login (com.chuanglan.shanyan_sdk): no carrier gateway is reachable here, so init
// and the number pre-fetch report, on the main thread, that one-key login is not available (code 1023, never
// the SDK's success code 1022); the app then uses its SMS and password logins.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;

public class OneKeyLoginManager {
    public static final int NOT_AVAILABLE = 1023;
    private static final String REASON = "{\"innerDesc\":\"one-key login is not available on this device\"}";
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getInitStatus(NOT_AVAILABLE, REASON));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getPhoneInfoStatus(NOT_AVAILABLE, REASON));
    }
}
