/*
 * Gives each install a short random user id. The id is created and saved in shared preferences on
 * first request, and the stored value is returned afterwards. BmobCenter tags its rows with it.
 */
package com.cydemex.fish.thirdparty.bmob;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydemex.fish.app.common.StringDef;

import java.util.UUID;

/**
 * The anonymous user of this install: an id made on first use and kept in the app's preferences.
 */
public class UserCenter {
    private static final String KEY_USER_ID = "USER_ID";

    private static UserCenter sInstance;

    private final Context mContext;

    private UserCenter(Context context) {
        mContext = context;
    }

    public static synchronized UserCenter getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new UserCenter(app);
        }
        return sInstance;
    }

    public String getUserId() {
        // Locks on the class so two threads asking at once cannot each create and save a different
        // id.
        synchronized (UserCenter.class) {
            SharedPreferences sp = mContext.getSharedPreferences(StringDef.SHARED_PREFERENCE, Context.MODE_PRIVATE);
            String userId = sp.getString(KEY_USER_ID, null);
            if (TextUtils.isEmpty(userId)) {
                // Keeps the first eight characters of a random UUID, which are hex digits; an
                // empty stored string counts as missing and is replaced.
                userId = UUID.randomUUID().toString().substring(0, 8);
                sp.edit().putString(KEY_USER_ID, userId).apply();
            }
            return userId;
        }
    }
}
