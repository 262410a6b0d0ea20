/*
 * Validates mainland mobile numbers against a fixed pattern and masks numbers through
 * HideDataUtil.
 */
package com.welvatia.house.util

/**
 * 手机号校验与脱敏
 */
object PhoneUtil {

    // 大陆手机号：1开头，第二位3-9，共11位
    private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

    /**
     * Null is never valid, and the regex must match the whole string.
     */
    fun checkPhone(phone: String?): Boolean {
        return phone != null && PHONE_REGEX.matches(phone)
    }

    /**
     * 隐藏手机号中间四位，如 138****5678
     */
    fun phoneEncrypt(phone: String?): String = HideDataUtil.hidePhoneNo(phone)
}
