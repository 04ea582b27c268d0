package fi.norvotra.curl;

import android.graphics.Bitmap;

/**
 * One sheet of a CurlView: its front and back side, each a picture or a plain colour.
 */
public class CurlPage {
	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;
	public static final int SIDE_BOTH = 3;

	final Bitmap[] bitmaps = new Bitmap[2];
	final int[] colors = new int[2];

	public void setTexture(Bitmap bitmap, int side) {
		for (int i = 0; i < 2; i++)
			if ((side & (i + 1)) != 0)
				bitmaps[i] = bitmap;
	}

	public void setColor(int color, int side) {
		for (int i = 0; i < 2; i++)
			if ((side & (i + 1)) != 0) {
				bitmaps[i] = null;
				colors[i] = color;
			}
	}
}
