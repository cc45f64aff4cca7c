/*
 * Sorts call users in two steps: nicknames whose first character ValidatorUtil counts as special
 * go after all others, and ties are broken by comparing the lowercased pinyin of the nicknames
 * with a Chinese-locale Collator.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.onlinecall.utils.StringUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CallUserComparator implements Comparator<CallUserInfo> {

    private Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(CallUserInfo lhs, CallUserInfo rhs) {
        int compareValidator = compareValidator(lhs, rhs);
        // The name collation is reached only when both nicknames fall in the same group, for
        // example both plain or both starting with a special character.
        return compareValidator == 0 ? compareCollationKey(lhs, rhs) : compareValidator;
    }

    private int compareCollationKey(CallUserInfo lhs, CallUserInfo rhs) {
        return collator.getCollationKey(StringUtil.getPingYin(lhs.userNickname).toLowerCase())
                .compareTo(collator.getCollationKey(StringUtil.getPingYin(rhs.userNickname).toLowerCase()));
    }

    private int compareValidator(CallUserInfo lhs, CallUserInfo rhs) {
        // substring(0, 1) needs a non-empty nickname: an empty one throws
        // StringIndexOutOfBoundsException, and a null one throws NullPointerException.
        boolean leftFlag = ValidatorUtil.isSpecialChar(lhs.userNickname.substring(0, 1));
        boolean rightFlag = ValidatorUtil.isSpecialChar(rhs.userNickname.substring(0, 1));
        if (leftFlag && !rightFlag) {
            return 1;
        } else if (!leftFlag && rightFlag) {
            return -1;
        }
        return 0;
    }
}
