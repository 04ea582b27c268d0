/*
 * Rebuilds the list adapter from the fragment's current goodsList and albumStyle, dismisses the
 * progress dialog and ends the pull-to-refresh state.
 */
package com.galvetor.fragment;

import android.util.Log;

import com.galvetor.download.GoodsAdapter;

class RefreshAdapterRunnable implements Runnable {

	final MyWorkFragment fragment;

	RefreshAdapterRunnable(MyWorkFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void run() {
		// When the fragment is no longer attached, nothing is done, and the dialog and refresh
		// state stay as they are.
		if (fragment.isAdded()) {
			Log.d("", "1111111111111111");
			fragment.adapter = null;
			// A new adapter is required because GoodsListCallback swaps in a new goodsList instead
			// of changing the list the old adapter holds.
			fragment.adapter = new GoodsAdapter(fragment.getActivity(),
					fragment.goodsList, fragment, fragment.listView
							.getRefreshableView());
			fragment.adapter.setAlbumStyle(fragment.albumStyle);
			Log.d("", "22222222222222");
			fragment.listView.setAdapter(fragment.adapter);
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
			Log.d("", "333333333333333333333333333");
			fragment.listView.onRefreshComplete();
			Log.d("", "44444444444444444444");
		}
	}
}
