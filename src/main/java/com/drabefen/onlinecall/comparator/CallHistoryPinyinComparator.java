package com.drabefen.onlinecall.comparator;

import com.drabefen.onlinecall.bean.CalledHistoryInfo;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders favourites by display name: a name starting with an ASCII letter sorts before one that
 * doesn't, and otherwise names compare by String.compareTo.
 */
public class CallHistoryPinyinComparator implements Comparator<CalledHistoryInfo> {
    /**
     * The comma inside the class is literal, so a name starting with ',' also counts as
     * letter-led.
     */
    private final Pattern pattern = Pattern.compile("^[a-z,A-Z].*$");

    @Override
    public int compare(CalledHistoryInfo o1, CalledHistoryInfo o2) {
        // names starting with a letter come first, then ordered by String.compareTo
        if (o1 != null && o2 != null) {
            if (o1 == o2) {
                return 0;
            }

            String str1 = o1.getCallContractName();
            String str2 = o2.getCallContractName();

            Matcher matcher1 = pattern.matcher(str1);
            Matcher matcher2 = pattern.matcher(str2);
            // Two names that are not letter-led also compare by String.compareTo.
            if (!matcher2.matches()) {
                return matcher1.matches() ? -1 : str1.compareTo(str2);
            } else if (!matcher1.matches()) {
                return 1;
            } else return str1.compareTo(str2);
        }
        return -1;
    }
}
