/*
 * Accepts exactly 11 digits starting with 1, for example "12345678901"; null or anything else
 * returns false.
 */
package com.quarelio.yitubus.utils;

/**
 * 输入校验
 */
public class VerifyUtils {
    public static boolean verifyPhoneNo(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
