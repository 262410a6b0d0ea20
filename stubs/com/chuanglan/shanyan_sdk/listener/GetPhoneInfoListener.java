// Stands in for Shanyan one-key login's GetPhoneInfoListener (com.chuanglan.shanyan_sdk.listener): the number pre-fetch result.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
