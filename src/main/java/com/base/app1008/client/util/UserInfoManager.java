/*
 * Holds the signed-in user in memory and mirrors it as JSON under user_info in the user
 * preferences file. init must run before saveUserInfo or cleanUserInfo, because those use
 * preferences. The save and clean methods change memory at once and write with apply, which
 * finishes in the background.
 */
package com.base.app1008.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the signed-in user in SharedPreferences, so a sign-in outlasts a restart.
 */
public class UserInfoManager {
    private static final String KEY_USER_INFO = "user_info";
    private static final UserInfoManager instance = new UserInfoManager();

    private SharedPreferences preferences;
    private UserInfo userInfo;

    public static UserInfoManager getInstance() {
        return instance;
    }

    public static String getUId() {
        UserInfo info = instance.getUserInfo();
        // Returns null when nobody is signed in instead of throwing.
        return info == null ? null : info.getId();
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // With no saved string, Gson receives null and returns null, so userInfo stays null.
        userInfo = new Gson().fromJson(preferences.getString(KEY_USER_INFO, null), UserInfo.class);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void saveUserInfo(UserInfo info) {
        userInfo = info;
        preferences.edit().putString(KEY_USER_INFO, new Gson().toJson(info)).apply();
    }

    public void cleanUserInfo() {
        userInfo = null;
        preferences.edit().remove(KEY_USER_INFO).apply();
    }
}
