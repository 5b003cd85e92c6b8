// Stand-in for the common library's BaseFragment (not served): inflates getLayoutId() into flContainer and runs onLoadData() once, after the fragment is first shown.
package com.lib.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.trello.rxlifecycle2.components.RxFragment;

public abstract class BaseFragment extends RxFragment {
    protected Activity currActivity;
    protected FrameLayout flContainer;
    protected boolean isInitializedData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currActivity = getActivity();
        flContainer = new FrameLayout(currActivity);
        inflater.inflate(getLayoutId(), flContainer, true);
        return flContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInitializedData && !isHidden()) {
            flContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (!isInitializedData && isResumed()) {
                        isInitializedData = true;
                        onLoadData();
                    }
                }
            });
        }
    }

    protected abstract int getLayoutId();

    protected abstract void onLoadData();

    protected void setListener() {
    }
}
