// Stand-in for the common library's BaseActivity (not served): an RxLifecycle activity with the helpers the screens call.
package com.lib.common.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.trello.rxlifecycle2.components.RxActivity;

public class BaseActivity extends RxActivity {
    protected BaseActivity currActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currActivity = this;
    }

    protected void setListener() {
    }

    protected void setTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
