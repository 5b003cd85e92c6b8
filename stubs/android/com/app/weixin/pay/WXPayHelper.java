// Stand-in for the WeChat Pay helper (billing, not rebuilt): takes no money and sends the local broadcast WX_PAY_COMPLETE, as WeChat's return would.
package com.app.weixin.pay;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WXPayHelper {

    public static void startWxPay(Context context, String payInfo) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("WX_PAY_COMPLETE"));
    }
}
