/*
 * On start, the application object records itself in a static so getInstance and getContext work
 * from anywhere. It also sets up the image loader with its default configuration and registers the
 * toast broadcast receiver for the app's lifetime. It also offers the version name and clears the
 * order payment flag between works.
 */
package com.galvetor.ui;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvetor.Order.OrderStatusStore;
import com.galvetor.ToastReceiver.ToastBroascastReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before the rest of startup so that getContext works there too. Before
		// onCreate runs it is null.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		IntentFilter filter = new IntentFilter(ToastBroascastReceiver.ACTION_SHOW_TOAST);
		// From Android 13, a receiver registered at runtime must state whether it is exported;
		// this one takes only the app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(new ToastBroascastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new ToastBroascastReceiver(), filter);
		}
	}

	/** 本应用的 versionName, UpdateHandler 用它和服务器版本比较 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * 一个作品的制作结束 (上传已开始, 或订单已支付后返回): 清除支付标记, 下一个作品重新开始
	 */
	public void resetWork() {
		new OrderStatusStore().setStatus(false);
	}

	/** 订单详情打开时调用; 应用中没有需要随之刷新的状态 */
	public void update() {
	}
}
