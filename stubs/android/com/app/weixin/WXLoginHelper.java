// Stand-in for WeChat sign-in (sign-in service, not rebuilt): hands back a fresh auth code in the local broadcast WX_LOGIN_COMPLETE, as WeChat's return would.
package com.app.weixin;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

public class WXLoginHelper {
    public static final String ACTION_LOGIN_COMPLETE = "WX_LOGIN_COMPLETE";

    public static void startWxLogin(Context context) {
        Intent intent = new Intent(ACTION_LOGIN_COMPLETE).putExtra("code", UUID.randomUUID().toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
