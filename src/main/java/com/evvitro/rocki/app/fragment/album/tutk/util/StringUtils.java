/*
 * String helpers that accept null: an equality check that treats two nulls as equal, and an
 * emptiness test.
 */
package com.evvitro.rocki.app.fragment.album.tutk.util;

public class StringUtils {
    /**
     * 两个字符串比较
     * @param s1
     * @param s2
     * @return
     */
    public static boolean contrast(String s1, String s2){
        if (s1 == null && s2 != null)
            return false;
        if (s1 != null && s2 == null)
            return false;
        if (s1 == null && s2 == null)
            return true;
        // Reached only when both strings are non-null. So contrast(null, null) is true,
        // contrast(null, "a") is false, and contrast("a", "a") is true.
        return s1.equals(s2);
    }

    /*
	 * 判断字符串为空
	 */
    public static boolean isStringNULL(String string) {
        // The literal text "null" also counts as empty, so isStringNULL("null") is true, while a
        // single space gives false.
        if (string == null || string.equals("") || string.equals("null"))
            return true;
        return false;
    }
}
