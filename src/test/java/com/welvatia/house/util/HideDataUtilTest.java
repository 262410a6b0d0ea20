/*
 * Checks, under Robolectric, how HideDataUtil masks card and phone numbers: the ends stay visible,
 * short input comes back unchanged, and null or empty input gives an empty string.
 */
package com.welvatia.house.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HideDataUtilTest {

    @Test
    public void cardNumberKeepsFirstAndLastFour() {
        // Here the eight middle digits are replaced by only four asterisks.
        assertEquals("6222****7890", HideDataUtil.hideCardNo("6222021234567890"));
        assertEquals("123456789", HideDataUtil.hideCardNo("123456789"));
        assertEquals("", HideDataUtil.hideCardNo(null));
    }

    @Test
    public void phoneNumberKeepsFirstThreeAndLastFour() {
        assertEquals("138****5678", HideDataUtil.hidePhoneNo("13812345678"));
        assertEquals("123456", HideDataUtil.hidePhoneNo("123456"));
        assertEquals("", HideDataUtil.hidePhoneNo(""));
    }
}
