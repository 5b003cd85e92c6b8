// Stand-in for the util library's DialogUtils (not served): plain AlertDialogs.
package com.devin.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static Dialog createItemsDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        return createBuilder(context).setItems(items, listener).create();
    }

    public static Dialog createDialog(Context context, String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                                      String negativeText, DialogInterface.OnClickListener negativeListener) {
        return createBuilder(context).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
