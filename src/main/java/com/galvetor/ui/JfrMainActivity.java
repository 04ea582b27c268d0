/*
 * Main screen with four tabs. Each tab fragment is created on its first show and afterwards only
 * hidden and shown, never replaced, so it keeps its state. current holds the shown index, which is
 * -1 before the first tab appears. The "showview" extra picks the tab both on create and when a
 * running instance gets a new intent, and onCreate also starts the update check.
 */
package com.galvetor.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramerel.view.PageKeys;
import com.cq.jfr.yy.R;
import com.galvetor.device.UserInfoStore;
import com.galvetor.fragment.HomePageFragment;
import com.galvetor.fragment.MyWorkFragment;
import com.galvetor.fragment.OrderListFramentLayout;
import com.galvetor.fragment.SelfFrameLayout;
import com.galvetor.update.UpdateManager;

/**
 * 主界面: 首页, 我的作品, 订单, 我 四个标签. extra "showview" = work / order 打开对应标签
 */
public class JfrMainActivity extends LoadingActivity {

	private final Fragment[] tabs = new Fragment[4];
	private final int[] tabViews = { R.id.tv_tab_home, R.id.tv_tab_work, R.id.tv_tab_order, R.id.tv_tab_self };
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfrmain);
		showView(getIntent());
		new UpdateManager(this).checkVersion();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showView(intent);
	}

	private void showView(Intent intent) {
		String view = intent.getStringExtra("showview");
		// Any other or missing value falls back to the home tab, 0.
		showTab(PageKeys.WORK.equals(view) ? 1 : PageKeys.ORDER.equals(view) ? 2 : 0);
	}

	private void showTab(int index) {
		// Showing the current tab again does nothing, so repeated clicks add no transaction.
		if (index == current)
			return;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (current >= 0)
			ft.hide(tabs[current]);
		if (tabs[index] == null) {
			tabs[index] = index == 0 ? new HomePageFragment() : index == 1 ? new MyWorkFragment()
					: index == 2 ? new OrderListFramentLayout() : new SelfFrameLayout();
			ft.add(R.id.layout_content, tabs[index]);
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
		// tabViews shares its indexes with tabs, so only the shown tab's button is marked
		// selected.
		for (int i = 0; i < tabViews.length; i++)
			findViewById(tabViews[i]).setSelected(i == index);
		current = index;
	}

	public void onHomeTabClick(View v) {
		showTab(0);
	}

	public void onWorkTabClick(View v) {
		showTab(1);
	}

	public void onOrderTabClick(View v) {
		showTab(2);
	}

	public void onSelfTabClick(View v) {
		showTab(3);
	}

	/** 退出登录 */
	public void onQuitClick(View v) {
		UserInfoStore store = new UserInfoStore();
		store.setUserId("");
		store.setTel("");
		// The fourth tab's onResume is called directly so it redraws with the cleared login.
		// tabs[3] must already exist, which holds once that tab has been shown.
		tabs[3].onResume();
	}
}
