/*
 * Base activity that shows, hides and retitles a loading dialog. Each call posts a task to a
 * handler created with the activity, so dialog changes run on that handler's thread in the order
 * they were posted.
 */
package com.galvetor.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.galvetor.dialog.ProgressWaitDialog;

/**
 * 加载提示的基类
 */
public class LoadingActivity extends Activity {

	ProgressWaitDialog loadingDialog;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void showLoadingDialog() {
		handler.post(new ShowLoadingDialogTask(this));
	}

	public void onBackViewClick(View view) {
		finish();
	}

	protected void dismissLoadingDialog() {
		handler.post(new HideLoadingDialogTask(this));
	}

	// 更新加载弹窗的文字显示
	public void updateLoadingMessage(String message) {
		handler.post(new UpdateLoadingMessageTask(this, message));
	}

	private Handler handler = new Handler();
}
