/*
 * Prints the backend server's URL, finds the launcher activity through the package manager and
 * launches it with that intent, drains the main looper once, then prints the title and the text of
 * every visible TextView, depth first. It asserts nothing; it is for reading the first screen.
 */
package com.base.app1008.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: runs the backend stand-in, launches the launcher activity as the launcher intent would, prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + Helpers.server().url);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity activity = Helpers.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // A condition already true makes waitUntil run exactly one idle pass, so work posted
        // during launch runs before printing.
        Helpers.waitUntil(() -> true);
        StringBuilder screen = new StringBuilder("[" + activity.getTitle() + "]\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    private static void print(View view, StringBuilder screen) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text prints the hint in brackets, or [null] when no hint is set.
            screen.append(textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]").append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
