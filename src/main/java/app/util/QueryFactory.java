/*
 * Joins two parts with an underscore, e.g. "hot" and "day" give "hot_day"; an empty or null second
 * part returns the first unchanged.
 */
package app.util;

import android.text.TextUtils;

public abstract class QueryFactory {

    public static String joinWithUnderscore(String a, String b) {
        if (TextUtils.isEmpty(b)) return a;
        return a + "_" + b;
    }
}
