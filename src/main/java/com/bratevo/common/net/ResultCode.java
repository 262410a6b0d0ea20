/*
 * Holds shared result codes for network requests: an int success status and two string codes, one
 * marked as requiring a fresh login.
 */
package com.bratevo.common.net;

/**
 * 全局错误码的配置文件
 * 跟网络请求结果相关的code
 */
public class ResultCode {

    /**
     * 请求成功
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * 需要重新登录
     */
    public static final String CODE_RELOGIN = "M1";

    public static final String CODE_LOGIN_LOST = "6358";
}
