/*
 * Builds a temporary JPEG path for an index from the external storage root, the package name and
 * "PicFolder". "temp_", the index as given and ".jpg" are appended directly after it.
 */
package com.galvetor.photoalbum;

import android.os.Environment;

import com.galvetor.ui.MyApplication;

public class PhotoPathHelper {
    public static synchronized String buildTempPath(String index) {
        StringBuilder path = new StringBuilder(Environment
                .getExternalStorageDirectory().getAbsolutePath());
        path.append("/").append(MyApplication.getInstance().getPackageName())
                .append("/PicFolder");
        path.append("temp_").append(index).append(".jpg");

        return path.toString();
    }
}
