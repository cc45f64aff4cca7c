/*
 * Sorts online users by terminal type in descending order first. Within one type, nicknames
 * starting with a character ValidatorUtil counts as special go last, and the rest are ordered by
 * their lowercased pinyin under a Chinese-locale Collator.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.utils.StringUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class OnlineUserComparator implements Comparator<OnlineUserInfo> {

    private Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(OnlineUserInfo lhs, OnlineUserInfo rhs) {
        // Higher terminal types come first: a user of type 3 sorts before one of type 1, whatever
        // their nicknames.
        if(lhs.getTerminalType() > rhs.getTerminalType()){
            return -1;
        }else if(lhs.getTerminalType() < rhs.getTerminalType()){
            return 1;
        }
        // Reached only when the terminal types are equal; the name rules then apply as in
        // CallUserComparator.
        int compareValidator = compareValidator(lhs, rhs);
        return compareValidator == 0 ? compareCollationKey(lhs, rhs) : compareValidator;
    }

    private int compareCollationKey(OnlineUserInfo lhs, OnlineUserInfo rhs) {
        return collator.getCollationKey(StringUtil.getPingYin(lhs.getStrNickName()).toLowerCase())
                .compareTo(collator.getCollationKey(StringUtil.getPingYin(rhs.getStrNickName()).toLowerCase()));
    }

    private int compareValidator(OnlineUserInfo lhs, OnlineUserInfo rhs) {
        // getStrNickName() must return a non-empty string, because substring(0, 1) throws on an
        // empty one and a null one throws NullPointerException.
        boolean leftFlag = ValidatorUtil.isSpecialChar(lhs.getStrNickName().substring(0, 1));
        boolean rightFlag = ValidatorUtil.isSpecialChar(rhs.getStrNickName().substring(0, 1));
        if (leftFlag && !rightFlag) {
            return 1;
        } else if (!leftFlag && rightFlag) {
            return -1;
        }
        return 0;
    }
}
