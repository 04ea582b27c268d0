/*
 * Checks for, downloads and installs a newer build of the app. checkVersion asks ApiClient, and
 * the JSON reply becomes updateInfo; UpdateHandler then compares versions and shows the prompt.
 * Accepting starts DownloadTask on a new thread, which writes the APK to apkPath and reports
 * progress through the handler. When the file is complete, it checks that the file's signatures
 * match the installed app before opening the system installer. The handler binds to the
 * constructing thread, so the manager must be built on a thread with a Looper, such as the main
 * thread, for its dialogs.
 */
package com.galvetor.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvetor.api.ApiClient;
import com.galvetor.ui.MyApplication;
import com.galvetor.json.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager implements ApiClient.ResultCallback {

	public interface OnCancelListener {
		void onCancel();
	}

	public interface OnInstallListener {
		void onInstall();
	}

	public interface OnStartListener {
		void onStart();
	}

	public interface OnUpdateCheckListener {
		void onResult(boolean hasUpdate);
	}

	OnCancelListener cancelListener;
	private OnInstallListener installListener;
	private OnStartListener startListener;
	OnUpdateCheckListener checkListener;

	/**
	 * Set from the network reply or through setUpdateInfo; read by the handler and by the download
	 * thread.
	 */
	UpdateInfo updateInfo;

	/** 已下载大小 */
	int downloadedSize;

	/** 要下载的文件大小 */
	int contentLength;

	private String savePath = "";
	private String apkPath = "tempapk.apk";
	/**
	 * Time of the last progress message; the loop sends at most one per 200 ms, plus the final
	 * chunk.
	 */
	private long lastUpdateTime;
	private String packageName;
	String logTag = "升级程序";

	Context context;
	ProgressDialog progressDialog;
	private Handler handler;
	DownloadTask downloadTask = new DownloadTask();

	/**
	 * Message what codes read by UpdateHandler; they must stay distinct.
	 */
	int msgProgress = 1;
	int msgUpdate = 2;
	int msgError = 3;

	public UpdateManager(Context context) {

		packageName = MyApplication.getInstance().getPackageName();
		this.lastUpdateTime = 0;
		this.context = context;
		// Built once from the package name read above, so a later setPackageName does not move the
		// download path.
		this.apkPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + packageName + ".apk";
		initHandler();
	}

	public void checkVersion() {
		new ApiClient().checkUpdate(this);
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	private void initHandler() {
		handler = new UpdateHandler(this);
	}

	/** 新旧版本比较 */
	final boolean isNewerVersion(String serverversion, String localversion) {
		// Compares dot-separated numbers from the left, recursing on the rest while the leading
		// parts are equal. Examples: 1.2.3 against 1.2 gives true, 1.0 against 1 gives false, 2
		// against 1.9 gives true, and 1 against 1.5 gives false because that branch compares only
		// leading parts. Text that fails to parse, or a null, gives false.
		try {
			boolean firstNewsecondOld = true;
			int serverDot = serverversion.indexOf(".");
			int localDot = localversion.indexOf(".");

			if (serverDot != -1 && localDot != -1) {
				int server = Integer.parseInt(serverversion.substring(0, serverDot));
				int local = Integer.parseInt(localversion.substring(0, localDot));

				if (server > local)
					firstNewsecondOld = true;
				else if (local == server) {
					firstNewsecondOld = isNewerVersion(serverversion
							.substring(serverDot + 1, serverversion.length()),
							localversion.substring(localDot + 1, localversion
									.length()));
				} else
					firstNewsecondOld = false;
			} else if (serverDot != -1) {
				int server = Integer.parseInt(serverversion.substring(0, serverDot));
				int local = Integer.parseInt(localversion);
				// Equal major numbers: newer only if the server's rest is above 0 (1.1 over 1).
				if (server > local || (server == local && isNewerVersion(serverversion.substring(serverDot + 1), "0")))
					firstNewsecondOld = true;
				else
					firstNewsecondOld = false;
			} else if (localDot != -1) {
				int server = Integer.parseInt(serverversion);
				int local = Integer.parseInt(localversion.substring(0, localDot));
				if (server > local)
					firstNewsecondOld = true;
				else
					firstNewsecondOld = false;
			} else {

				int server = Integer.parseInt(serverversion);
				int local = Integer.parseInt(localversion);
				if (server > local)
					firstNewsecondOld = true;
				else
					firstNewsecondOld = false;
			}
			return firstNewsecondOld;
		} catch (Exception e) {
			return false;
		}
	}

	/** 显示版本更新对话框 */
	final void showUpdateDialog() {

		// One listener serves both buttons and branches on which; the dialog is not cancelable, so
		// the user must choose.
		DialogInterface.OnClickListener dialogOnclicListener = new UpdateDialogListener(this);

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setMessage("新版本:" + updateInfo.serverversion);
		dialog.setTitle("有新版本可以更新");
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "更新",
				dialogOnclicListener);
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消",
				dialogOnclicListener);
		dialog.show();
	}

	/** 显示进度对话框 */
	final void startDownload() {
		
		if (startListener != null)
			startListener.onStart();

		// A new dialog for each download; the handler, CancelUpdateListener and KeyCancelListener
		// all reach it through this field.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载更新软件");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new KeyCancelListener(this));
		progressDialog.show();

		// The same DownloadTask serves every download, so run clears an earlier stop.
		Thread th = new Thread(downloadTask);
		th.start();
	}

	/** 取消更新 */
	final void onUpdateCanceled() {

		Toast.makeText(context, "更新取消", Toast.LENGTH_SHORT).show();

		if (cancelListener != null)
			cancelListener.onCancel();
	}

	/** 显示取消对话框 */
	final void showCancelConfirm() {

		DialogInterface.OnClickListener confirmListener = new CancelUpdateListener(this);

		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);

		confirmDialog
				.setTitle("您确定要取消更新");
		confirmDialog
				.setPositiveButton("取消更新", confirmListener);
		confirmDialog.show();
	}

	private void installApk() {
		// Runs on the download thread. A missing file ends quietly; a file signed differently from
		// this app is deleted and reported as an error.
		File apkfile = new File(apkPath);
		if (!apkfile.exists())
			return;
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			handler.sendEmptyMessage(msgError);
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Hands the file to the system package installer.
		i.setDataAndType(Uri.parse("file:///" + apkPath),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		if (installListener != null)
			installListener.onInstall();
	}

	/**
	 * True only when the archive has signatures and the installed app's signature array equals it
	 * element by element, in order. An unreadable archive or a missing package gives false.
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0)
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setOnCheckListener(OnUpdateCheckListener listener) {
		checkListener = listener;
	}
	
	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	public void setOnInstallListener(OnInstallListener listener) {
		installListener = listener;
	}
	
	public void setOnStartListener(OnStartListener listener) {
		startListener = listener;
	}

	/**
	 * Takes the same path as a network reply: the handler compares versions and may show the
	 * prompt.
	 */
	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;

		handler.sendEmptyMessage(msgUpdate);
	}

	@Override
	public void onReceiveHttpRequestResult(boolean isSuccess,
			String response) {

		// A failed request or a null parse result sends nothing, so checkListener gets no answer.
		if (isSuccess) {
			Gson jp = new Gson();
			updateInfo = jp.fromJson(response, UpdateInfo.class);

			if (updateInfo != null)
				handler.sendEmptyMessage(msgUpdate);
		}

	}

	/**
	 * Download body, run on its own thread; running is the stop flag set by CancelUpdateListener.
	 */
	class DownloadTask implements Runnable {
		private boolean running = true;

		@Override
		public void run() {
			// A download started again after a cancel runs to its end.
			running = true;
			try {

				Log.e(logTag, updateInfo.urlpath);
				URL url = new URL(updateInfo.urlpath);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				contentLength = conn.getContentLength();

				// A response without a Content-Length is not downloaded, and is reported as an error.
				if (contentLength == -1) {
					is.close();
					conn.disconnect();
					handler.sendEmptyMessage(msgError);
					return;
				}
				
				File file = new File(savePath);
				if (!file.exists())	file.mkdirs();
				
				File apkfile = new File(apkPath);
				// Any earlier file at apkPath is replaced.
				if (apkfile.exists())	apkfile.delete();

				apkfile.createNewFile();
				FileOutputStream fos = new FileOutputStream(apkfile);
				int count = 0;
				// Reads in 1 KB chunks; downloadedSize mirrors count so the handler can read the
				// running total.
				byte buf[] = new byte[1024];
				downloadedSize = 0;

				int numread;
				do {
					numread = is.read(buf);
					if (numread != -1) {
						count += numread;
						downloadedSize = count;
						fos.write(buf, 0, numread);
						// The last chunk always reports, so the dialog sees the full size and closes.
						if (System.currentTimeMillis() - lastUpdateTime > 200 || count == contentLength) {
							handler.sendEmptyMessage(msgProgress);
							lastUpdateTime = System.currentTimeMillis();
						}
					} else {
						// Installs only when the byte count matches a nonzero declared length; a
						// short stream is reported as an error.
						if (contentLength == downloadedSize && contentLength != 0)
							installApk();
						else
							handler.sendEmptyMessage(msgError);
					}
				} while (numread != -1 && running);
				
				// A stopped download leaves the loop after its current chunk and reaches here with
				// neither an install nor an error message.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Bad addresses and read or write failures all end in the handler's error branch,
				// which closes the dialog.
				handler.sendEmptyMessage(msgError);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(msgError);
			}
		}
		
		/**
		 * Takes effect at the next loop check, after the chunk in progress.
		 */
		public void stop() {
			this.running = false;
		}
	}

}
