package fi.norvotra.curl;

import android.graphics.Bitmap;

/**
 * One sheet of a CurlView: side 1 (front) and side 2 (back), each a picture or a plain colour;
 * side 3 sets both.
 */
public class f {
	final Bitmap[] bitmaps = new Bitmap[2];
	final int[] colors = new int[2];

	public void a(Bitmap bitmap, int side) {
		for (int i = 0; i < 2; i++)
			if ((side & (i + 1)) != 0)
				bitmaps[i] = bitmap;
	}

	public void a(int color, int side) {
		for (int i = 0; i < 2; i++)
			if ((side & (i + 1)) != 0) {
				bitmaps[i] = null;
				colors[i] = color;
			}
	}
}
