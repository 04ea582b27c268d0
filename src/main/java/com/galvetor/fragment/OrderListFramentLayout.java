package com.galvetor.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.PayDemoActivity;
import com.cq.jfr.yy.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.galvetor.Order.OrderDetail;
import com.galvetor.Order.OrderJsonStore;
import com.galvetor.album.StyleStore;
import com.galvetor.api.ApiClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.dialog.ProgressWaitDialog;
import com.galvetor.ui.OrderDetailActivity;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.OrderListJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists the user's orders in an expandable list, with each order as a group and each of its
 * details as a child row. Unpaid orders can be paid or cancelled, and tapping a child opens the
 * detail screen.
 */
public class OrderListFramentLayout extends Fragment
implements SwipeRefreshLayout.OnRefreshListener,
View.OnClickListener,
ExpandableListView.OnChildClickListener
{
    OrderListAdapter adapter;
    AlbumStyleJson albumStyle;
    private StyleStore.StyleCallback loadListener;
    private StyleStore dataLoader;
    private SimpleDateFormat dateFormat;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it. All view
     * changes from network callbacks go through it.
     */
    Handler handler;
    boolean hasMore;
    ProgressWaitDialog loadingDialog;
    OrderJsonStore orderDetailHelper;
    /**
     * Indexed by group position. Button tags and child clicks store these indices, so they are
     * only valid against the list the adapter last showed.
     */
    ArrayList<OrderListJson.OrderJson> orders;
    /**
     * The list as last changed off the main thread. ApplyAdapterRunnable puts it in place of orders
     * there, with the new adapter, so the shown adapter's list never changes under it.
     */
    volatile ArrayList<OrderListJson.OrderJson> loadedOrders;
    /**
     * 1-based page number sent with the order list request.
     */
    int pageNo;
    PullToRefreshExpandableListView refreshList;

    public OrderListFramentLayout()
    {
        this.orders = new ArrayList();
        this.orderDetailHelper = new OrderJsonStore();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.handler = new Handler();
        this.pageNo = 1;
        this.hasMore = false;
        this.dataLoader = new StyleStore();
        this.loadListener = new AlbumStyleCallback(this);
    }

    /**
     * Sums price times count over all details, e.g. 12.5 x 2 + 30 x 1 = 55.0. A non-numeric price
     * or count throws NumberFormatException.
     */
    private float calcTotalPrice(OrderListJson.Detail[] paramArrayOfDetail)
    {
        float f2 = 0.0F;
        for (OrderListJson.Detail localDetail : paramArrayOfDetail)
        {
            float f3 = Float.parseFloat(localDetail.getprice());
            f2 += Integer.parseInt(localDetail.getnum()) * f3;
        }
        return f2;
    }

    // Lets the separate listener classes reach the private cancelOrder
    static void requestCancelOrder(OrderListFramentLayout paramLayout, int paramInt)
    {
        paramLayout.cancelOrder(paramInt);
    }

    /**
     * Shows the wait dialog and asks the server to delete the order at this position. The callback
     * is given the same position.
     */
    private void cancelOrder(int paramInt)
    {
        showLoading();
        UserInfoStore localUserInfoStore = new UserInfoStore();
        new ApiClient().deleteOrder(localUserInfoStore.getUserId(), this.orders.get(paramInt).getId(), new OrderDeleteCallback(this, paramInt));
    }

    /**
     * Asks before cancelling. Both buttons share one listener, which tells them apart by button id
     * (-1 positive, -2 negative).
     */
    private void confirmCancel(int paramInt)
    {
        AlertDialog localAlertDialog = new AlertDialog.Builder(getActivity()).create();
        DeleteConfirmListener localDeleteConfirmListener = new DeleteConfirmListener(this, paramInt);
        localAlertDialog.setTitle(getActivity().getString(R.string.notice_calcen_order));
        localAlertDialog.setButton(-1, getActivity().getString(R.string.btn_ok), localDeleteConfirmListener);
        localAlertDialog.setButton(-2, getActivity().getString(R.string.btn_cancel), localDeleteConfirmListener);
        localAlertDialog.show();
    }

    private DisplayImageOptions createImageOptions()
    {
        // Uses the same placeholder while loading, for an empty URI and on failure. RGB_565 has no
        // alpha and takes half the memory of ARGB_8888.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_default).showImageForEmptyUri(R.drawable.ic_load_default).showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    // The server sends the time in seconds
    private String formatTime(String paramString)
    {
        // For example "1400000000" becomes 1400000000000 ms. The date is formatted in the device's
        // default time zone, and a non-numeric value throws NumberFormatException.
        Long localLong = new Long(Long.parseLong(paramString) * 1000L);
        return this.dateFormat.format(localLong);
    }

    private void initViews(Context paramContext)
    {
        // The list is looked up in the activity's layout, so this can only run once the activity's
        // views exist, as in onActivityCreated.
        this.refreshList = ((PullToRefreshExpandableListView)getActivity().findViewById(R.id.lsv_order));
        this.adapter = new OrderListAdapter();
        // BOTH allows pull-down to refresh at the top and pull-up at the bottom.
        this.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        ((ExpandableListView)this.refreshList.getRefreshableView()).setAdapter(this.adapter);
        ((ExpandableListView)this.refreshList.getRefreshableView()).setOnChildClickListener(this);
        ((ExpandableListView)this.refreshList.getRefreshableView()).setChildIndicator(null);
        ((ExpandableListView)this.refreshList.getRefreshableView()).setGroupIndicator(null);
        ((ExpandableListView)this.refreshList.getRefreshableView()).setDividerHeight(0);
        this.refreshList.setOnRefreshListener(new OrderListRefreshListener(this));
    }

    private void showLoading()
    {
        // Posted through the handler, so callers on other threads do not touch the dialog
        // directly.
        this.handler.post(new ShowLoadingRunnable(this));
    }

    final void hideLoading()
    {
        this.handler.post(new DismissLoadingRunnable(this));
    }

    // Lets the separate callback classes reach the private showToast
    static void postToast(OrderListFramentLayout paramLayout, String paramString)
    {
        paramLayout.showToast(paramString);
    }

    private void showToast(String paramString)
    {
        // Posted through the handler, so network callbacks can ask for a toast from any thread.
        this.handler.post(new ShowMessageRunnable(this, paramString));
    }

    /**
     * Fills the row for detail paramInt2 of order paramInt1. Both buttons carry the group position
     * in their tag so onClick can find the order.
     */
    private void bindChildView(ChildViewHolder paramChildViewHolder, int paramInt1, int paramInt2)
    {
        paramChildViewHolder.payButton.setTag(Integer.valueOf(paramInt1));
        paramChildViewHolder.cancelButton.setTag(Integer.valueOf(paramInt1));
        OrderListJson.Detail localDetail = this.orders.get(paramInt1).getdetails()[paramInt2];
        String str = this.orders.get(paramInt1).getIs_Send();
        // Status "0" is an unpaid order, shown as "未支付" in the group header; its row hides the
        // status label.
        if (this.orders.get(paramInt1).getStatus().equals("0"))
        {
            paramChildViewHolder.orderStatusView.setVisibility(8);
        }
        else
        {
            paramChildViewHolder.orderStatusView.setVisibility(0);
            // Set on every bind, as a recycled row may have shown another order.
            paramChildViewHolder.orderStatusView.setText(str.equals("2") ? "发货成功" : "制作中");
        }
        paramChildViewHolder.freightView.setText(localDetail.getfreight_price());
        try
        {
            // Freight is shown only when it parses to more than zero (0 is View.VISIBLE, 8 is
            // View.GONE).
            paramChildViewHolder.freightView.setVisibility(Float.parseFloat(localDetail.getfreight_price()) > 0.0F ? 0 : 8);
        }
        catch (Exception localException)
        {
            // a freight price that is not a number leaves the visibility unchanged
        }
        OrderListJson.Goods localGoods = localDetail.getGoods();
        if (localGoods != null)
        {
            // There is no break, so if several styles share the id, the last one sets the names.
            for (AlbumStyleJson.AlbumInfo localAlbumInfo : this.albumStyle.data)
            {
                if (localGoods.getimg_type().equals(localAlbumInfo.id))
                {
                    paramChildViewHolder.workNameView.setText(localAlbumInfo.vname);
                    paramChildViewHolder.productNameView.setText(localAlbumInfo.name);
                }
            }
            OrderListJson.ImgType localImgType = localDetail.getGoods().getImgType();
            if (localImgType != null)
            {
                paramChildViewHolder.priceView.setText("￥" + localImgType.getgoods_price());
                paramChildViewHolder.countView.setText("x" + localDetail.getnum());
            }
        }
        OrderListJson.ImgList[] arrayOfImgList = localDetail.getImgList();
        if (arrayOfImgList != null)
        {
            paramChildViewHolder.photoCountView.setText("页数:" + arrayOfImgList.length + "P");
            // The total covers every detail of the order, so every child row of one order shows
            // the same sum.
            paramChildViewHolder.totalPriceView.setText(getActivity().getString(R.string.order_list_total_price) + calcTotalPrice(this.orders.get(paramInt1).getdetails()));
            if (arrayOfImgList.length != 0)
            {
                // Picture paths are relative to the server root, not to the API script
                String localUrl = getActivity().getString(R.string.imgurl).replace("index.php", "");
                // Only the first picture is used as the thumbnail.
                ImageLoader.getInstance().displayImage(localUrl + arrayOfImgList[0].getpath(), paramChildViewHolder.iconView, createImageOptions());
            }
            // The divider is shown only under the last detail, closing the order's group.
            paramChildViewHolder.bottomDivider.setVisibility(paramInt2 == this.orders.get(paramInt1).getdetails().length - 1 ? 0 : 8);
        }
        // Pay and cancel are offered only while the order is unpaid.
        if (this.orders.get(paramInt1).getStatus().equals("0"))
        {
            paramChildViewHolder.cancelButton.setVisibility(0);
            paramChildViewHolder.payButton.setVisibility(0);
        }
        else
        {
            paramChildViewHolder.cancelButton.setVisibility(8);
            paramChildViewHolder.payButton.setVisibility(8);
        }
    }

    public void reloadFirstPage()
    {
        this.pageNo = 1;
        loadOrderPage();
    }

    /**
     * Requests page pageNo for the current user; the callback handles the result.
     */
    final void loadOrderPage()
    {
        showLoading();
        UserInfoStore localUserInfoStore = new UserInfoStore();
        new ApiClient().getOrderList(localUserInfoStore.getUserId(), "" + this.pageNo, new OrderListHttpCallback(this));
    }

    final void notifyAdapter()
    {
        this.handler.post(new ApplyAdapterRunnable(this));
    }

    @Override
    public void onActivityCreated(Bundle paramBundle)
    {
        super.onActivityCreated(paramBundle);
        initViews(getActivity());
    }

    @Override
    public void onClick(View paramView)
    {
        switch (paramView.getId())
        {
        case R.id.btn_pay:
        {
            // The tag set in bindChildView holds the group position.
            int position = (Integer)paramView.getTag();
            Intent localIntent = new Intent(getActivity(), PayDemoActivity.class);
            OrderListJson.OrderJson localOrderJson = this.orders.get(position);
            localIntent.putExtra("orderid", localOrderJson.getId());
            localIntent.putExtra("payid", localOrderJson.getPay_id());
            getActivity().startActivity(localIntent);
            break;
        }
        case R.id.btn_cancel:
            confirmCancel(((Integer)paramView.getTag()).intValue());
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        return paramLayoutInflater.inflate(R.layout.activity_vieworder_detail, paramViewGroup, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Released on destroy, so code that runs later finds null here.
        this.refreshList = null;
        this.adapter = null;
    }

    /**
     * Builds an OrderDetail for the tapped item and opens the detail screen. Returning false
     * reports the click as not consumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2, long paramLong)
    {
        OrderListJson.OrderJson localOrderJson = this.orders.get(paramInt1);
        OrderListJson.Detail localDetail = localOrderJson.getdetails()[paramInt2];
        OrderDetail localOrderDetail = new OrderDetail();
        OrderListJson.Address localAddress = localOrderJson.getAddress();
        localDetail.getGoods();
        OrderListJson.ImgList[] arrayOfImgList = localDetail.getImgList();
        // Without an address, the names and address fields stay unset.
        if (localAddress != null)
        {
            AlbumStyleJson.AlbumInfo[] arrayOfAlbumInfo = this.albumStyle.data;
            // Every style is compared, as in bindChildView. Without goods or a match, the names
            // stay unset.
            for (AlbumStyleJson.AlbumInfo localAlbumInfo : arrayOfAlbumInfo)
            {
                if (localDetail.getGoods() != null && localDetail.getGoods().getimg_type().equals(localAlbumInfo.id))
                {
                    localOrderDetail.workName = localAlbumInfo.vname;
                    localOrderDetail.productName = localAlbumInfo.name;
                }
            }
            localOrderDetail.address = localAddress.getaddress();
            localOrderDetail.areaId = localAddress.getarea_id();
            localOrderDetail.areaName = localAddress.getarea_name();
            localOrderDetail.receiverName = localAddress.getname();
            localOrderDetail.phone = localAddress.getPhone();
        }
        if (localDetail != null)
        {
            localOrderDetail.freightPrice = localDetail.getfreight_price();
            localOrderDetail.count = localDetail.getnum();
            localOrderDetail.price = localDetail.getprice();
        }
        if (localOrderJson != null)
        {
            localOrderDetail.orderSn = localOrderJson.getOrderSn();
            localOrderDetail.orderTime = formatTime(localOrderJson.getTime());
        }
        if (arrayOfImgList != null)
        {
            localOrderDetail.imagePaths = new String[arrayOfImgList.length];
            int i = 0;
            while (i < localOrderDetail.imagePaths.length)
            {
                localOrderDetail.imagePaths[i] = arrayOfImgList[i].getpath();
                i += 1;
            }
        }
        Intent localIntent = new Intent(getActivity(), OrderDetailActivity.class);
        localIntent.putExtra("order", localOrderDetail);
        localIntent.putExtra("orderstatus", localOrderJson.getStatus());
        localIntent.putExtra("is_send", localOrderJson.getIs_Send());
        localIntent.putExtra("postsum", localOrderJson.getPostNum());
        getActivity().startActivity(localIntent);
        return false;
    }

    @Override
    public void onRefresh()
    {
        // Pull to refresh always starts again from page 1.
        this.pageNo = 1;
        loadOrderPage();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads album styles each time the fragment is shown. bindChildView and onChildClick
        // read albumStyle, so it must be set before rows bind.
        refreshOrders();
    }

    final void refreshOrders()
    {
        showLoading();
        this.dataLoader.fetchStyle(this.loadListener);
    }

    /**
     * Sets the labels of the bottom loading layout only, since the proxy is for the end and not
     * the start. When hasMore is true, all three read "数据加载完毕".
     */
    final void updateLoadLabels()
    {
        if (this.hasMore)
        {
            this.refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("数据加载完毕");
            this.refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("数据加载完毕");
            this.refreshList.getLoadingLayoutProxy(false, true).setPullLabel("数据加载完毕");
            return;
        }
        this.refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        this.refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getString(R.string.pull_to_refresh_from_bottom_release_label));
        this.refreshList.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getString(R.string.pull_to_loadmore_from_bottom_pull_label));
    }

    class ChildViewHolder
    {
        TextView cancelButton;
        TextView countView;
        TextView freightView;
        ImageView iconView;
        TextView orderStatusView;
        TextView payButton;
        TextView photoCountView;
        TextView priceView;
        TextView productNameView;
        TextView totalPriceView;
        TextView workNameView;
        View bottomDivider;
    }

    class GroupViewHolder
    {
        TextView statusView;
        TextView timeView;
    }

    /**
     * Groups are orders and children are their details. getGroup and getChild return null, and
     * every id is 0 with hasStableIds false.
     */
    class OrderListAdapter extends BaseExpandableListAdapter
    {
        OrderListAdapter()
        {
        }

        @Override
        public Object getChild(int paramInt1, int paramInt2)
        {
            return null;
        }

        @Override
        public long getChildId(int paramInt1, int paramInt2)
        {
            return 0L;
        }

        @Override
        public int getChildrenCount(int paramInt)
        {
            // An order with no details has no child rows.
            if (OrderListFramentLayout.this.orders.get(paramInt).getdetails() == null)
                return 0;
            return OrderListFramentLayout.this.orders.get(paramInt).getdetails().length;
        }

        @Override
        public View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
        {
            OrderListFramentLayout.ChildViewHolder localChildViewHolder;
            if (paramView == null)
            {
                // Inflated with no parent, so the layout_ attributes on the row's root are not
                // applied.
                paramView = LayoutInflater.from(OrderListFramentLayout.this.getActivity()).inflate(R.layout.adapter_orderlist, null);
                localChildViewHolder = new OrderListFramentLayout.ChildViewHolder();
                localChildViewHolder.cancelButton = ((TextView)paramView.findViewById(R.id.btn_cancel));
                localChildViewHolder.payButton = ((TextView)paramView.findViewById(R.id.btn_pay));
                localChildViewHolder.freightView = ((TextView)paramView.findViewById(R.id.tv_freight));
                localChildViewHolder.workNameView = ((TextView)paramView.findViewById(R.id.tv_workname));
                localChildViewHolder.productNameView = ((TextView)paramView.findViewById(R.id.tv_product_name));
                localChildViewHolder.photoCountView = ((TextView)paramView.findViewById(R.id.tv_order_photos));
                localChildViewHolder.priceView = ((TextView)paramView.findViewById(R.id.tv_order_price));
                localChildViewHolder.countView = ((TextView)paramView.findViewById(R.id.tv_order_count));
                localChildViewHolder.totalPriceView = ((TextView)paramView.findViewById(R.id.tv_totalprice));
                localChildViewHolder.orderStatusView = ((TextView)paramView.findViewById(R.id.tv_order_status));
                localChildViewHolder.iconView = ((ImageView)paramView.findViewById(R.id.imv_order_icon));
                localChildViewHolder.bottomDivider = paramView.findViewById(R.id.view_orderlist_bottom);
                // The fragment handles both buttons, and onClick tells them apart by view id.
                localChildViewHolder.cancelButton.setOnClickListener(OrderListFramentLayout.this);
                localChildViewHolder.payButton.setOnClickListener(OrderListFramentLayout.this);
                paramView.setTag(localChildViewHolder);
            }
            else
            {
                localChildViewHolder = (OrderListFramentLayout.ChildViewHolder)paramView.getTag();
            }
            OrderListFramentLayout.this.bindChildView(localChildViewHolder, paramInt1, paramInt2);
            return paramView;
        }

        @Override
        public Object getGroup(int paramInt)
        {
            return null;
        }

        @Override
        public int getGroupCount()
        {
            if (OrderListFramentLayout.this.orders == null)
                return 0;
            return OrderListFramentLayout.this.orders.size();
        }

        @Override
        public long getGroupId(int paramInt)
        {
            return 0L;
        }

        @Override
        public View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
        {
            OrderListFramentLayout.GroupViewHolder localGroupViewHolder;
            if (paramView == null)
            {
                paramView = LayoutInflater.from(OrderListFramentLayout.this.getActivity()).inflate(R.layout.adapter_orderlist_parent, null);
                localGroupViewHolder = new OrderListFramentLayout.GroupViewHolder();
                localGroupViewHolder.statusView = ((TextView)paramView.findViewById(R.id.tv_order_status));
                localGroupViewHolder.timeView = ((TextView)paramView.findViewById(R.id.tv_order_time));
                paramView.setTag(localGroupViewHolder);
            }
            else
            {
                localGroupViewHolder = (OrderListFramentLayout.GroupViewHolder)paramView.getTag();
            }
            localGroupViewHolder.timeView.setText(OrderListFramentLayout.this.formatTime(OrderListFramentLayout.this.orders.get(paramInt).getTime()));
            if (OrderListFramentLayout.this.orders.get(paramInt).getStatus().equals("0"))
            {
                localGroupViewHolder.statusView.setText("未支付");
                localGroupViewHolder.statusView.setTextColor(OrderListFramentLayout.this.getResources().getColor(R.color.app_style_color_red));
            }
            else
            {
                localGroupViewHolder.statusView.setText("支付成功");
                // -16777216 is 0xFF000000, opaque black.
                localGroupViewHolder.statusView.setTextColor(-16777216);
            }
            // Makes the group row take taps itself instead of leaving them to the list's
            // group-click handling.
            paramView.setClickable(true);
            return paramView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int paramInt1, int paramInt2)
        {
            // Children must be selectable for onChildClick to be called.
            return true;
        }
    }
}
