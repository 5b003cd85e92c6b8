// Stand-in for the util library's ToastUtils (not served): a short toast with the application context.
package com.devin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
