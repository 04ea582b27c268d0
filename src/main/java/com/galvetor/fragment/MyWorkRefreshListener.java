package com.galvetor.fragment;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

/**
 * One listener serves both pull directions.
 */
class MyWorkRefreshListener implements
OnRefreshListener<ListView> {

final MyWorkFragment fragment;

MyWorkRefreshListener(MyWorkFragment fragment) {
this.fragment = fragment;
}

@Override
public void onRefresh(
    PullToRefreshBase<ListView> refreshView) {
// Update the LastUpdatedLabel
String label = DateUtils.formatDateTime(fragment.getActivity(),
        System.currentTimeMillis(),
        DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

// A pull from the start reloads style and goods from page 1. Otherwise a page request follows.
if (fragment.listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
    fragment.page = 1;
    fragment.refresh();
} else {
    if (fragment.listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
        // No request is sent once paging has ended. hideProgress still rebuilds the adapter.
        if (fragment.noMoreData) {
            fragment.hideProgress();
            return;
        }
        fragment.page++;
    }

    // A pull from neither end requests the current page again.
    fragment.loadGoodsPage();
}
}
}
