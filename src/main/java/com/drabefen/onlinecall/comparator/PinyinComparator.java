package com.drabefen.onlinecall.comparator;

import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders online users by the pinyin initials of their nickname, with letter-led initials ahead of
 * the rest.
 */
public class PinyinComparator implements Comparator<OnlineUserInfo> {

    private static Pattern PinyinPattern = Pattern.compile("^[a-z,A-Z].*$");

    @Override
    public int compare(OnlineUserInfo o1, OnlineUserInfo o2) {
        // names whose pinyin head starts with a letter come first, then ordered by String.compareTo
        if (o1 != null && o2 != null) {
            if (o1 == o2) {
                return 0;
            }

            String str1 = o1.getStrNickNamePinyinHead();
            String str2 = o2.getStrNickNamePinyinHead();

            // A null pinyin head makes Pattern.matcher throw, so every sorted user needs one set.
            Matcher matcher1 = PinyinPattern.matcher(str1);
            Matcher matcher2 = PinyinPattern.matcher(str2);
            // As with the call-history comparator, two non-letter heads compare by String.compareTo.
            if (!matcher2.matches()) {
                return matcher1.matches() ? -1 : str1.compareTo(str2);
            } else if (!matcher1.matches()) {
                return 1;
            } else return str1.compareTo(str2);
        }
        return -1;
    }
}
