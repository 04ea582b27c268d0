/*
 * Relays adapter changes to the horizontal list. A change sets the data-changed flag under the
 * list's lock, an invalidation resets the list, and both then redraw and relayout.
 */
package com.galvetor.ui;

import android.database.DataSetObserver;

class HorizontalListViewDataObserver extends DataSetObserver {

	final HorizontalListView listView;
	HorizontalListViewDataObserver(HorizontalListView lv) {
		this.listView = lv;
	}

	@Override
	public void onChanged() {
		synchronized (listView) {
			listView.dataChanged = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}
}
