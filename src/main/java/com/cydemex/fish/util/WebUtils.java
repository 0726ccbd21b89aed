/*
 * Uses one pattern to decide whether text looks like a web address. getValidUrl turns any
 * non-matching text into an encoded search query, and isValidUrl only reports whether the text
 * matches.
 */
package com.cydemex.fish.util;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUtils {

    private static final String BAIDU_SEARCH = "http://www.baidu.com/s?wd=";
    /**
     * Needs at least one lowercase label ending in a dot, another label, and at least one more
     * character. matches() must cover the whole input, and uppercase hosts fail.
     */
    private static final String regex = "^(https?://)?([a-z0-9_]+\\.)?([a-z0-9_]+\\.)([a-z0-9_]+).+";

    public static String getValidUrl(String url) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        // Any input that does not match is sent, encoded, as a search term.
        if (!matcher.matches()) {
            url = BAIDU_SEARCH + Uri.encode(url);
        }
        return url;
    }

    public static boolean isValidUrl(String url) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

}
