/*
 * Walks the app from its start screen into the main screen and then across its four bottom tabs,
 * printing after each step every visible text on the screen and in any dialog still showing. print
 * gathers the texts through the recursive texts walk, and tour drives the screens, letting queued
 * work run between steps so each printout reflects what has loaded.
 */
package com.galvetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.ui.JfrMainActivity;
import com.galvetor.ui.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Not a test: the README's command that runs the app in Robolectric from StartActivity, with the
 * server stand-in running, and prints what each screen shows.
 */
public class AppTour extends AppTestBase {

    /**
     * Prints the activity's class name, the title and the texts; a dialog is printed only when the
     * latest one created is still showing, so a dismissed dialog from an earlier screen is left
     * out.
     */
    static void print(String title, Activity a) {
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        System.out.println("== " + a.getClass().getSimpleName() + " " + title + ":" + sb);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            StringBuilder db = new StringBuilder();
            texts(d.getWindow().getDecorView(), db);
            System.out.println("   dialog:" + db);
        }
    }

    static void texts(View v, StringBuilder sb) {
        // isShown is false when this view or any ancestor is hidden, so returning here skips the
        // whole hidden subtree; views with empty text add nothing either.
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void tour() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print("", start);
        // Advances the main looper's clock by three seconds so work the start screen posted with a
        // delay runs before the next screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        JfrMainActivity main = next(start, JfrMainActivity.class);
        settle(2000);
        print("首页", main);
        // The home tab comes last, so the tour ends where the main screen first opened; each title
        // printed is the tab's own label.
        int[] tabs = { R.id.tv_tab_work, R.id.tv_tab_order, R.id.tv_tab_self, R.id.tv_tab_home };
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            settle(2000);
            print(((TextView) main.findViewById(tab)).getText().toString(), main);
        }
    }
}
