/*
 * App-wide fixed values: the WeChat app id, the web page addresses for about-us, share, privacy,
 * service terms and transaction process, and SY_ID.
 */
package com.bratevo.common.data

object Constants {
    const val WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER" //微信的id
    const val ABOUT_US_URL = "http://static.example/html/bg1622612731.html"
    const val SHARE_URL = "http://share.example"
    const val PRIVACY="http://static.example/html/bg1621329518.html"
    const val SERVICE="http://static.example/html/bg1621329375.html"
    const val TRANSACTION_PROCESS_URL="http://static.example/html/bg1622612884.html"
    const val SY_ID="SY_ID_PLACEHOLDER"

}
