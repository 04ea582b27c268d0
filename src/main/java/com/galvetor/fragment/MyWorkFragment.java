/*
 * Shows the user's goods in a pull-to-refresh list, with select-all, per-item delete and a settle
 * button that sends the checked goods to the order screen. Each resume fetches the album style
 * first, and its callback resets to page 1 and requests goods. The page callback merges the
 * results into goodsList, updates the footer labels, then posts a rebuild of the adapter. Showing
 * and hiding progress are both posted to the handler. The fields page, noMoreData, goodsList and
 * albumStyle are shared with this package's callback and runnable classes.
 */
package com.galvetor.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvetor.album.StyleStore;
import com.galvetor.album.StyleStore.StyleCallback;
import com.galvetor.api.ApiClient;
import com.galvetor.api.ApiClient.ResultCallback;
import com.galvetor.device.UserInfoStore;
import com.galvetor.dialog.ProgressWaitDialog;
import com.galvetor.download.GoodsAdapter;
import com.galvetor.download.GoodsAdapter.OnItemActionListener;
import com.galvetor.ui.SumbitOrderActivity;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.GoodsListJson.GoodItem;
import com.galvetor.work.Works;

import java.util.ArrayList;
import java.util.List;

public class MyWorkFragment extends Fragment implements OnClickListener,
		OnItemClickListener, OnItemActionListener {

	PullToRefreshListView listView;
	GoodsAdapter adapter;
	private CheckBox selectAllBox;
	private TextView settleButton;
	private TextView footerView;
	ProgressWaitDialog progressDialog;
	/**
	 * It is created with the constructing thread's looper. Dialog and list work posted through it
	 * therefore runs there, not on the network callback's thread.
	 */
	private Handler handler = new Handler();

	AlbumStyleJson albumStyle;
	/**
	 * GoodsListCallback replaces this with a new list rather than changing it in place. Each
	 * adapter is built from whichever list the field holds at that moment.
	 */
	ArrayList<GoodItem> goodsList = new ArrayList<GoodItem>();
	/**
	 * A 1-based page number sent with the goods request. The footer click and an end pull
	 * increment it; a start pull, a style load or a finished delete reset it to 1.
	 */
	int page = 1;
	/**
	 * The page callback sets this when a response has no items. While it holds, an end pull only
	 * hides progress, and the footer shows the finished text.
	 */
	boolean noMoreData = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity, so this runs only once the activity's content,
		// including this fragment's layout, exists.
		initViews(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mywork, container,
				false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listView = null;
		adapter = null;
		selectAllBox = null;
		settleButton = null;
		footerView = null;
	}

	public void initViews(Context context) {
		listView = (PullToRefreshListView) getActivity().findViewById(
				R.id.lsv);
		listView.setMode(Mode.BOTH);
		ListView lv = listView.getRefreshableView();
		lv.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new MyWorkRefreshListener(this));

		selectAllBox = (CheckBox) getActivity().findViewById(
				R.id.checkbox_selectall);
		selectAllBox.setOnClickListener(this);
		settleButton = (TextView) getActivity().findViewById(
				R.id.btn_buywork);
		settleButton.setOnClickListener(this);
		settleButton.setText("结算  (0) ");
		footerView = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.view_lsv_footer, null);
		footerView.setOnClickListener(this);
		// The footer is clickable, and a click loads the next page just as an end pull does.
		lv.addFooterView(footerView);

		// The adapter is built from the current goodsList and albumStyle, which may still be empty
		// and null. RefreshAdapterRunnable rebuilds it after each load.
		adapter = new GoodsAdapter(getActivity(), goodsList, this,
				listView.getRefreshableView());
		if (adapter != null) {
			adapter.setAlbumStyle(albumStyle);
		}
		listView.setAdapter(adapter);
	}

	StyleStore styleStore = new StyleStore();

	/**
	 * Starts the reload chain: the style first, then, from StyleLoadCallback, page 1 of goods.
	 */
	final void refresh() {
		showProgress();
		styleStore.fetchStyle(styleCallback);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the fragment reloads from page 1. The page callback then clears the
		// earlier pages.
		refresh();
	}

	/**
	 * One instance of each callback serves all requests. They keep no state of their own and act
	 * on this fragment's fields.
	 */
	private StyleCallback styleCallback = new StyleLoadCallback(this);
	private ResultCallback itemCallback = new ReloadCallback(this);
	private ResultCallback pageCallback = new GoodsListCallback(this);

	@Override
	public void onClick(View v) {
		if (v == footerView) {
			// Unlike an end pull, the footer click does not consult noMoreData.
			page++;
			loadGoodsPage();
		} else if (v == settleButton) {
			submitOrder();
		} else if (selectAllBox == v) {
			// Copies the box's new state onto every loaded item, then redraws the list and
			// recounts.
			for (GoodItem good : goodsList) {
				good.check = selectAllBox.isChecked();
			}
			adapter.notifyDataSetChanged();
			updateSettleCount();
		}
	}

	protected void showProgress() {
		handler.post(new ProgressRunnable(this));
	}

	// Rebuilds the list adapter and dismisses the progress dialog
	protected void hideProgress() {
		handler.post(new RefreshAdapterRunnable(this));
	}

	private void submitOrder() {
		List<Works> works = new ArrayList<Works>();
		// Only checked items become Works, carrying type, name, price, id and picture URLs. With
		// none checked, the order screen is not opened.
		for (GoodItem good : goodsList) {
			if (good.check) {
				Works work = new Works();
				work.productname = good.img_type;
				work.workname = good.name;
				work.price = good.goods_price;
				work.goods_id = good.id;
				work.filepaths = good.getPicUrls();
				works.add(work);
			}
		}

		if (works.size() == 0) {
			return;
		}
		Intent intent = new Intent(getActivity(), SumbitOrderActivity.class);
		Works[] worksArray = works.toArray(new Works[works.size()]);
		intent.putExtra("work", worksArray);
		getActivity().startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void removeItem(int position) {
		showProgress();
		UserInfoStore store = new UserInfoStore();
		ApiClient api = new ApiClient();
		// position indexes goodsList as the adapter reports it. After the delete response,
		// ReloadCallback reloads from page 1.
		GoodItem goodsItem = goodsList.get(position);
		api.deleteGoods(store.getUserId(), goodsItem.id, itemCallback);
	}

	public void loadGoodsPage() {
		showProgress();

		UserInfoStore store = new UserInfoStore();
		ApiClient api = new ApiClient();
		// The page goes out as a string. pageCallback hides the progress whether or not the
		// request succeeded.
		api.getGoodsListByPage(store.getUserId(), "" + page, pageCallback);
	}

	@Override
	public void onItemDelete(int position) {
		removeItem(position);
	}

	@Override
	public void onAllChecked(boolean isAllChecked) {
		// Keeps the select-all box in step when the adapter reports whether all items are checked.
		selectAllBox.setChecked(isAllChecked);
		updateSettleCount();
	}

	private void updateSettleCount() {
		int count = 0;
		for (GoodItem good : goodsList) {
			if (good.check) {
				count++;
			}
		}
		// The count goes in the parentheses; for example, three checked items show 3.
		settleButton.setText("结算  (" + count + ") ");
	}

	/**
	 * The three labels of the end loading layout show the finished text while noMoreData holds, and
	 * otherwise the string resources.
	 */
	final void updateFooterLabels() {
		// The proxy is requested for the end only (start false, end true), so the start pull
		// labels are left unchanged.
		if (noMoreData) {
			listView.getLoadingLayoutProxy(false,
					true).setRefreshingLabel("数据加载完毕");
			listView.getLoadingLayoutProxy(false,
					true).setReleaseLabel("数据加载完毕");
			listView.getLoadingLayoutProxy(false,
					true).setPullLabel("数据加载完毕");
		} else {
			listView.getLoadingLayoutProxy(false,
					true).setRefreshingLabel(
					getActivity().getString(
							R.string.pull_to_refresh_from_bottom_refreshing_label));
			listView.getLoadingLayoutProxy(false,
					true).setReleaseLabel(
					getActivity().getString(
							R.string.pull_to_refresh_from_bottom_release_label));
			listView.getLoadingLayoutProxy(false,
					true).setPullLabel(
					getActivity()
							.getString(
									R.string.pull_to_loadmore_from_bottom_pull_label));
		}
	}
}
