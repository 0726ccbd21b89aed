/*
 * Constant names for the app's shared preferences file and one data key.
 */
package com.cydemex.fish.app.common;

public class StringDef {
    public final static String SHARED_PREFERENCE = "SP_FISH_APP";
    public final static String DATA_RECOMMEMD_STAGGER_LIST = "DATA_RECOMMEMD_STAGGER_LIST";
}
