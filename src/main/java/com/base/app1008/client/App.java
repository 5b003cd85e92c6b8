/*
 * Runs once per process, before any screen, so toasts work and the saved sign-in is loaded before
 * any activity reads it.
 */
package com.base.app1008.client;

import android.app.Application;

import com.base.app1008.client.util.UserInfoManager;
import com.devin.util.ToastUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        UserInfoManager.getInstance().init(this);
    }
}
