/*
 * Background thread that empties the image loader's memory cache and then has a fresh
 * CollageRenderer compose the photo activity's work, passing the activity as context, all off the
 * UI thread.
 */
package com.galvetor.ui;

import com.galvetor.collage.CollageRenderer;
import com.nostra13.universalimageloader.core.ImageLoader;

class CacheClearThread extends Thread {

    final PhotoActivity activity;

    CacheClearThread(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().clearMemoryCache();
        CollageRenderer collageRenderer = new CollageRenderer();
        collageRenderer.composeAdaptive(activity.work, activity);
    }
}
