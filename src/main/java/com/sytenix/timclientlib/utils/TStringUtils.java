package com.sytenix.timclientlib.utils;

import com.sytenix.timclientlib.common.http.THttpParameterUtils;

public class TStringUtils {
    /** Null and "" are empty; " " is not. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** The SHA-256 of str's UTF-8 bytes as 64 lowercase hex digits. */
    public static String getSHA256StrJava(String str) {
        return THttpParameterUtils.getSHA256StrJava(str);
    }
}
