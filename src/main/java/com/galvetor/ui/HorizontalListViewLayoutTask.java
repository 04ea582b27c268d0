/*
 * Runnable that only requests a new layout pass of the horizontal list.
 */
package com.galvetor.ui;

class HorizontalListViewLayoutTask implements Runnable {
	final HorizontalListView listView;

	HorizontalListViewLayoutTask(HorizontalListView listView) {
		this.listView = listView;
	}
	@Override
	public void run() {
		listView.requestLayout();
	}
}
