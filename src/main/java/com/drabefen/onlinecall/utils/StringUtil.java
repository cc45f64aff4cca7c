/*
 * Converts Chinese text to pinyin, either full syllables or first letters only, using pinyin4j
 * with one shared lowercase, tone-free format. Both public methods go through convert, which walks
 * the string one char at a time and decides per character whether to copy it or replace it.
 */
package com.drabefen.onlinecall.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class StringUtil {

    /**
     * Configured once in the static block below and shared by every call.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 全拼，非汉字原样保留
     */
    public static String getPingYin(String src) {
        return convert(src, false);
    }

    /**
     * 每个汉字拼音的首字母，非汉字原样保留
     */
    public static String getPinYinHeadChar(String src) {
        return convert(src, true);
    }

    private static String convert(String src, boolean headOnly) {
        // Null input gives an empty string instead of an exception.
        if (src == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A format error is only logged; the character then falls through and is copied as
                // is.
                LogUtils.loge(e.toString());
            }
            // Characters with no reading, such as letters, digits or punctuation, are copied
            // unchanged.
            if (pinyin == null || pinyin.length == 0) {
                sb.append(c);
            } else {
                // Only the first reading of a character is used; e.g. "中a" gives "zhonga" in full
                // mode and "za" in head mode.
                sb.append(headOnly ? pinyin[0].substring(0, 1) : pinyin[0]);
            }
        }
        return sb.toString();
    }
}
