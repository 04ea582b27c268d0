/*
 * Robolectric tests of the main screen's update prompt and of WebActivity. The first test opens
 * the main screen twice. It takes the positive button on the first prompt and the neutral one on
 * the second, and checks the toast each gives. The second test sets the installed version name to
 * the offered one and expects no prompt. The third test checks the URL the web view loaded and the
 * title shown, both taken from the launch extras. updateDialog is the shared probe for the prompt.
 */
package com.galvetor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.AppTestBase;
import com.galvetor.ui.JfrMainActivity;
import com.galvetor.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTestBase {

    static AlertDialog updateDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when there is no alert dialog, when it is not showing, or when its title is
        // not the update title. So a caller can wait for the prompt by testing the result against
        // null.
        return d != null && d.isShowing() && "有新版本可以更新".contentEquals(shadowOf(d).getTitle()) ? d : null;
    }

    @Test
    public void newerVersionAsksAndRefusesTheUnsignedPackage() {
        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        assertEquals("新版本:1.1", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载文件出错".equals(lastToast()));
        assertFalse(dialog.isShowing());

        JfrMainActivity again = Robolectric.buildActivity(JfrMainActivity.class).setup().get();
        // The first dialog has already closed. Comparing by identity with dialog makes the wait
        // end only when the second activity has put up a dialog object of its own.
        waitFor(() -> updateDialog() != null && updateDialog() != dialog);
        updateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> "更新取消".equals(lastToast()));
        assertNull(updateDialog());
    }

    @Test
    public void sameVersionShowsNothing() {
        // Sets the installed package's version name to 1.1, the same version the first test's
        // prompt message names.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
        Robolectric.buildActivity(JfrMainActivity.class).setup();
        settle(1500);
        assertNull(updateDialog());
    }

    @Test
    public void webPageShowsItsUrlAndTitle() {
        String url = "http://127.0.0.1:18080/Public/page/help.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "帮助")).setup().get();
        // The WebView shadow records the last URL passed to loadUrl, so this shows that the
        // activity loaded the url extra unchanged.
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("帮助", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(web.findViewById(R.id.webView).isShown());
    }
}
