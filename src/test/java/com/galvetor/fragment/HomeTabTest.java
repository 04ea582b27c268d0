/*
 * Tests the home tab of the main screen: the home picture is downloaded to a local file and shown
 * in a pull-to-refresh WebView, pulling reloads it behind a progress bar, scrolling brings up a
 * tip that opens the album introduction, and an unreachable picture ends in a toast. Each step
 * waits on what the app has done, such as a file existing or the WebView's last loaded URL, rather
 * than on fixed delays.
 */
package com.galvetor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.AppTestBase;
import com.galvetor.ui.GoodsIntroduceActivity;
import com.galvetor.ui.JfrMainActivity;
import com.galvetor.ui.NewAlbumActivity;
import com.galvetor.util.FileHelper;
import com.galvetor.work.Works;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class HomeTabTest extends AppTestBase {

    @Test
    public void homeTabShowsDownloadedPictureAndTipLeadsToIntroduction() {
        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class).setup().get();
        File outside = new File(FileHelper.getOutsidePicPath(false));
        // The download has to finish before the WebView can be pointed at the file, so the wait is
        // on the file first.
        waitFor(outside::exists);
        PullToRefreshWebView refresh = main.findViewById(R.id.refreshscrollview);
        WebView web = refresh.getRefreshableView();
        waitFor(() -> ("file://" + outside.getAbsolutePath()).equals(shadowOf(web).getLastLoadedUrl()));

        View progress = main.findViewById(R.id.progressBar1);
        waitFor(() -> progress.getVisibility() == View.GONE);
        pull(refresh, PullToRefreshBase.Mode.PULL_FROM_START);
        // Checked at once after the pull, the progress bar is already showing; it hides again when
        // the reload is done.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);

        TextView tip = main.findViewById(R.id.tv_newalbum);
        web.scrollTo(0, 50);
        // The tip is still hidden at the moment of scrolling and shows only once queued work has
        // run.
        assertEquals(View.GONE, tip.getVisibility());
        waitFor(() -> tip.getVisibility() == View.VISIBLE);

        tip.performClick();
        GoodsIntroduceActivity intro = next(main, GoodsIntroduceActivity.class);
        Works w = intro.getIntent().getParcelableExtra("work");
        assertEquals(Works.style_album, w.productname);
        // The introduction gets the album style and a URL on the server's home path, then shows
        // that picture from the local file named by the work's goods id.
        assertTrue(intro.getIntent().getStringExtra("url").endsWith("/Public/home/inside.jpg"));
        WebView introWeb = ((PullToRefreshWebView) intro.findViewById(R.id.refreshscrollview)).getRefreshableView();
        String picture = FileHelper.getPicPath(w.goods_id);
        waitFor(() -> ("file://" + picture).equals(shadowOf(introWeb).getLastLoadedUrl()));
        intro.onNewAlbumClick(null);
        next(intro, NewAlbumActivity.class);
    }

    @Test
    public void unreachableHomePictureEndsInNotice() {
        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class).setup().get();
        HomePageFragment home = (HomePageFragment) main.getFragmentManager().findFragmentById(R.id.layout_content);
        // Settling first lets the fragment's start-up work run before its stored URL is replaced.
        settle(500);
        // Points the stored home picture at a path the server does not serve, so the download
        // started next fails.
        home.homeDataStore.saveOutsideImage("http://127.0.0.1:18080/Public/home/none.jpg");
        home.startImageDownload();
        waitFor(() -> main.getString(R.string.img_load_failed).equals(lastToast()));
    }

}
