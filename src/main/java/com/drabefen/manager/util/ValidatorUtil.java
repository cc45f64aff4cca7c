/*
 * The whole string must match the pattern, and an empty string also counts as special.
 */
package com.drabefen.manager.util;

/**
 * 字符校验
 */
public class ValidatorUtil {

    /**
     * 既不是字母、数字，也不是汉字时为特殊字符
     */
    public static boolean isSpecialChar(String str) {
        return !str.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+");
    }
}
