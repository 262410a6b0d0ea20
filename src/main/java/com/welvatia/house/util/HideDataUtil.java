/*
 * Masks card and phone numbers for display by keeping a short prefix and the last four characters
 * around a fixed four-asterisk run. Null or empty input becomes an empty string.
 */
package com.welvatia.house.util;

/**
 * 脱敏：隐藏手机号，隐藏银行卡号
 */
public class HideDataUtil {

    /**
     * 隐藏卡号
     *
     * @param cardNo 卡号
     * @return 隐藏卡号后的卡号
     */
    public static String hideCardNo(String cardNo) {
        if (cardNo == null || cardNo.isEmpty()) return "";
        // Shorter numbers are returned unmasked. For example, "6222021234567890" becomes
        // "6222****7890", and the asterisk count stays four whatever the length.
        if (cardNo.length() < 10) return cardNo;

        StringBuilder builder = new StringBuilder();
        builder.append(cardNo.substring(0, 4));
        builder.append("****");
        builder.append(cardNo.substring((cardNo.length() - 4)));
        return builder.toString();
    }

    /**
     * 隐藏手机号码
     *
     * @param phoneNo 手机号
     * @return 隐藏手机号后的手机号
     */
    public static String hidePhoneNo(String phoneNo) {
        if (phoneNo == null || phoneNo.isEmpty()) return "";
        // Values under seven characters are returned as they are. For example, "13812345678"
        // becomes "138****5678".
        if (phoneNo.length() < 7) return phoneNo;

        StringBuilder builder = new StringBuilder();
        builder.append(phoneNo.substring(0, 3));
        builder.append("****");
        builder.append(phoneNo.substring(phoneNo.length() - 4));
        return builder.toString();
    }
}
