/*
 * A callback whose onPhotoChanged does nothing unless a subclass overrides it.
 */
package com.galvetor.photoalbum;

public class PhotoCallback {
    public void onPhotoChanged(final String fileName, final String tempFileName, final int item) {

    }
}
