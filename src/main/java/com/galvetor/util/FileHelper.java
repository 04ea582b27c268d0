/*
 * Builds fixed file paths under the app's folder on external storage, a folder named by the
 * application's package name, and copies, moves and deletes files there. Every path method joins
 * the external storage root, the package name and a fixed subfolder and file pattern, calling
 * MyApplication.getInstance() each time. The copy and move methods delete any existing destination
 * before writing and report success only when the input was read to its end without an exception.
 */
package com.galvetor.util;

import android.os.Environment;
import android.util.Log;

import com.galvetor.ui.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/***
 * 附带日志处理 文件 操作类
 */
public class FileHelper {

	public static String TAG = FileHelper.class.getSimpleName();

	/**
	 * ~外部图片~
	 */
	public synchronized static String getOutsidePicPath(boolean isFirstPortrait) {
		// Example: true gives ".../<package>/outsidepic0.jpg", false gives "outsidepic1.jpg".
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + MyApplication.getInstance().getPackageName() + "/outsidepic"
				+ (isFirstPortrait ? 0 : 1) + ".jpg";
	}

	/**
	 * ~内存卡图片~
	 */
	public synchronized static String getInsidePicPath(boolean isFirstPortrait) {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + MyApplication.getInstance().getPackageName() + "/insidepic"
				+ (isFirstPortrait ? 0 : 1) + ".jpg";
	}

	/**
	 * 获取正式使用的图片
	 * 
	 * @param picId
	 *            图片编号
	 */
	public synchronized static String getPicPath(String picId) {
		// Builds the same path as getPicFilePath; with picId "7" it ends in "/PicFolder/img7.jpg".
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/"
				+ MyApplication.getInstance().getPackageName()
				+ "/PicFolder/"
				+ "img"
				+ picId + ".jpg";
	}

	/**
	 * ~外部Temp img~
	 */
	public synchronized static String getTempDirPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ MyApplication.getInstance().getPackageName() + "/temp/";
	}

	/**
	 * 获取图片路径
	 * 
	 * @param picId
	 *            图片编号
	 */
	public synchronized static String getPicFilePath(String picId) {

		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/"
				+ MyApplication.getInstance().getPackageName()
				+ "/PicFolder/"
				+ "img"
				+ picId + ".jpg";
	}

	/**
	 * 图片临时路径
	 */
	public synchronized static String getTempPicPath(String picId) {

		// Same folder and prefix as getPicFilePath with "+temp+" before the extension, so picId
		// "7" gives "img7+temp+.jpg" beside "img7.jpg".
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/"
				+ MyApplication.getInstance().getPackageName()
				+ "/PicFolder/"
				+ "img"
				+ picId + "+temp+" + ".jpg";
	}

	/**
	 * 获取.yy文件路径
	 * 
	 * @param curPackageName
	 *            子目录名
	 * @param fileId
	 *            文件编号
	 */
	public synchronized static String getYyFilePath(String curPackageName,
			String fileId) {
		// curPackageName becomes a subfolder of the app folder: with "a" and fileId "3" the path
		// ends in "<package>/a/img3.yy".
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + MyApplication.getInstance().getPackageName() + "/"
				+ curPackageName + "/img" + fileId + ".yy";
	}

	/**
	 * Removes every file under PicFolder at any depth, while the folder and its subfolders remain.
	 */
	public synchronized static void clearPicFolder() {
		deleteRecursively(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ MyApplication.getInstance().getPackageName()
				+ "/PicFolder/"));
	}

	/**
	 * 递归删除文件夹中的文件(文件夹本身保留)
	 * 
	 * @param file
	 *            a File
	 */
	private static void deleteRecursively(File file) {
		File[] files;

		// Only plain files are deleted; directories are walked but kept, and a directory whose
		// listing is null or empty is skipped.
		if (file.isFile()) {
			file.delete();
		} else if ((files = file.listFiles()) != null && files.length != 0) {
			for (File f : files)
				deleteRecursively(f);
		}

	}

	/**
	 * 根据路径拷贝文件
	 */
	public synchronized static boolean copyFileByPath(String srcPathName,
			String destPathName) {
		// Every "file///" in the source path is removed before use; the destination is taken as
		// given.
		srcPathName = srcPathName.replace("file///", "");

		File tf = new File(srcPathName);

		boolean rf = false;

		if (tf.exists()) {
			// The source must exist; any existing destination is deleted, and its parent
			// directories are created before the empty file is made.
			tf = new File(destPathName);
			if (tf.exists())
				tf.delete();

			try {
				tf.getParentFile().mkdirs();
				tf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			InputStream is = null;
			OutputStream os = null;
			int read = 0;

			try {
				is = new FileInputStream(srcPathName);
				os = new FileOutputStream(destPathName);
				byte[] b = new byte[1024];
				while ((read = is.read(b, 0, 1024)) != -1)
					os.write(b, 0, read);

				// read is -1 here whenever the loop finished without an exception, so rf is true
				// only for a full copy; the streams are closed in finally either way.
				if (read == -1)
					rf = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rf;
	}

	/**
	 * 移动文件(包括文件夹)
	 * 
	 * @param srcPathName
	 *            源文件
	 * @param destPathName
	 *            目标文件
	 * @return 是否移动成功
	 */
	public static boolean moveRecursive(String srcPathName, String destPathName) {

		boolean rf = false;

		// A missing source returns false without touching the destination.
		File tf = new File(srcPathName);
		if (!tf.exists())
			return rf;

		if (tf.isDirectory()) {
			for (File f : tf.listFiles()) {
				// Each child's destination is its path with srcPathName removed, appended to
				// destPathName: moving "/a/b" to "/c" sends "/a/b/x.jpg" to "/c/x.jpg".
				moveRecursive(f.getAbsolutePath(),
						destPathName + f.getAbsolutePath().replace(srcPathName, ""));
			}
			// The directory is deleted after its children are moved; File.delete removes only an
			// empty directory.
			tf.delete();
			return rf;
		}

		tf = new File(destPathName);
		if (tf.exists())
			tf.delete();

		tf.getParentFile().mkdirs();

		try {
			tf.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		InputStream is = null;
		OutputStream os = null;
		int read = 0;

		try {
			is = new FileInputStream(srcPathName);
			os = new FileOutputStream(tf);
			byte[] b = new byte[10 * 1024];
			while ((read = is.read(b, 0, 1024)) != -1)
				os.write(b, 0, read);

			// The source file is deleted only after the whole copy and both closes succeed, so a
			// failed copy leaves it in place.
			if (read == -1) {
				is.close();
				os.close();
				File f = new File(srcPathName);
				f.delete();
				rf = true;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rf;
	}

	/**
	 * 根据文件拷贝文件
	 */
	public synchronized static boolean copyFile(File srcPathN, File destPathN) {

		File tf = srcPathN;

		boolean rf = false;

		if (tf.exists()) {
			tf = destPathN;
			if (tf.exists())
				tf.delete();

			try {
				// Unlike copyFileByPath, no parent directories are created; if the destination's
				// folder is missing, createNewFile throws and false is returned.
				tf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			InputStream is = null;
			OutputStream os = null;
			int read = 0;
			try {
				is = new FileInputStream(srcPathN);
				os = new FileOutputStream(destPathN);
				byte[] b = new byte[1024];
				while ((read = is.read(b, 0, 1024)) != -1)
					os.write(b, 0, read);

				if (read == -1) {
					is.close();
					os.close();
					rf = true;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rf;
	}

	/**
	 * 删除文件并打印日志
	 * 
	 * @param path
	 *            文件路径，为null时不做处理
	 */
	public synchronized static void deleteFileLogged(String path) {
		if (path != null) {

			File file = new File(path);

			if (file.exists()) {
				if (file.delete()) {
					Log.d("删除文件 存在  成功", path);
				} else
					Log.d("删除文件 存在  失败", path);
			} else
				Log.d("删除文件 不存在", path);
		}
	}

	/**
	 * File.mkdirs returns false when the directories already exist, so false here does not mean
	 * the parent is missing; this is also the only instance method of the class.
	 */
	public boolean createParentFile(File file) {
		// 创建父目录
		try {
			return file.getParentFile().mkdirs();
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}

	}

}
