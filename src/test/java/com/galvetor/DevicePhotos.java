/*
 * Lets tests place photos on the emulated device: add draws a solid-colour JPEG into the DCIM
 * folder of external storage and records it in an in-memory SQLite table, and the provider
 * registered by install answers queries from that table. The table lives in a static field shared
 * by every provider instance, so install has to run before add or any query, and running it again
 * starts from an empty table.
 */
package com.galvetor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Photos on the device: JPEG files on its storage and their rows in the media provider. */
public class DevicePhotos extends ContentProvider {
    private static SQLiteDatabase db;

    public static void install() {
        // Closing the previous database drops every earlier row, since an SQLite database created
        // with a null path exists only in memory.
        if (db != null)
            db.close();
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key autoincrement, _display_name text, _data text, width integer, height integer)");
        // Registers this class for the authority "media", so queries the app sends to that
        // authority reach query below.
        Robolectric.setupContentProvider(DevicePhotos.class, "media");
    }

    /** Writes a width x height photo in the given colour and lists it in the media store. */
    public static String add(String name, int width, int height, int rgb) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        // TYPE_INT_RGB has no alpha channel; rgb is read by Color(int) as 0xRRGGBB, so 0xFF0000
        // fills the picture red.
        BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(im, "jpg", file);
        ContentValues v = new ContentValues();
        v.put("_display_name", name);
        v.put("_data", file.getAbsolutePath());
        v.put("width", width);
        v.put("height", height);
        // _id is left out so SQLite assigns the next number; width and height are stored as given,
        // not read back from the file.
        db.insert("images", null, v);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The uri is ignored: every query reads the images table, with the caller's projection,
        // selection, arguments and sort passed straight through.
        return db.query("images", projection, selection, args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes through the provider are not kept; only add puts rows in the table.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
