/*
 * Fragment that lists the user's orders in a pull-to-refresh expandable list. Each order is a
 * group row with its time and paid state, and each order detail is a child row with names, price,
 * count, freight, total and first picture. onResume starts a style fetch, and loadOrderPage and
 * cancelOrder send requests through ApiClient with callback objects. showLoading, hideLoading,
 * showToast and notifyAdapter post their work through one Handler. Unpaid child rows offer pay and
 * cancel buttons. Tapping a child copies the order's fields into an OrderDetail and opens
 * OrderDetailActivity.
 */
package com.galvetor.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class OrderListFramentLayout extends Fragment
implements SwipeRefreshLayout.OnRefreshListener,
View.OnClickListener,
ExpandableListView.OnChildClickListener
{
    /**
     * Created in initViews and set to null in onDestroy.
     */
    OrderListAdapter adapter;
    /**
     * Must be non-null before any child row is bound or clicked, because bindChildView and
     * onChildClick loop over its data.
     */
    AlbumStyleJson albumStyle;
    private StyleStore.StyleCallback loadListener;
    private StyleStore dataLoader;
    private SimpleDateFormat dateFormat;
    Handler handler;
    /**
     * Selects which set of bottom labels updateLoadLabels shows.
     */
    boolean noMoreData;
    ProgressWaitDialog loadingDialog;
    OrderJsonStore orderDetailHelper;
    /**
     * Group positions from the list and from button tags index straight into this list.
     */
    ArrayList<OrderListJson.OrderJson> orders;
    /**
     * The list as last changed off the main thread. ApplyAdapterRunnable puts it in place of orders
     * there, with the new adapter, so the shown adapter's list never changes under it.
     */
    volatile ArrayList<OrderListJson.OrderJson> loadedOrders;
    /**
     * Page number sent to getOrderList. It starts at 1, and reloadFirstPage and onRefresh reset it
     * to 1.
     */
    int pageNo;
    PullToRefreshExpandableListView refreshList;

    public OrderListFramentLayout()
    {
        this.orders = new ArrayList();
        this.orderDetailHelper = new OrderJsonStore();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The Handler is tied to the looper of the thread that builds the fragment, so every
        // posted runnable runs there.
        this.handler = new Handler();
        this.pageNo = 1;
        this.noMoreData = false;
        this.dataLoader = new StyleStore();
        // One listener is built here and reused by every refreshOrders call.
        this.loadListener = new AlbumStyleCallback(this);
    }

    /**
     * Sums price times count over the details. For example, prices "12.5" and "3" with counts "2"
     * and "1" give 25 + 3 = 28.0. A price or count that is not a number throws
     * NumberFormatException out of the caller.
     */
    private float calcTotalPrice(OrderListJson.Detail[] details)
    {
        float total = 0.0F;
        for (OrderListJson.Detail detail : details)
        {
            float price = Float.parseFloat(detail.getprice());
            total += Integer.parseInt(detail.getnum()) * price;
        }
        return total;
    }

    // Lets the separate listener classes reach the private cancelOrder
    static void requestCancelOrder(OrderListFramentLayout layout, int position)
    {
        layout.cancelOrder(position);
    }

    /**
     * The request carries the stored user id and the id of the order at this position. The
     * callback also receives the position, so it must still index the same order when the reply
     * arrives.
     */
    private void cancelOrder(int position)
    {
        showLoading();
        UserInfoStore userInfoStore = new UserInfoStore();
        new ApiClient().deleteOrder(userInfoStore.getUserId(), this.orders.get(position).getId(), new OrderDeleteCallback(this, position));
    }

    /**
     * Asks before cancelling. Both buttons share one listener, which tells them apart by button id.
     */
    private void confirmCancel(int position)
    {
        // Built from getActivity(), so this needs the fragment to be attached.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        DeleteConfirmListener listener = new DeleteConfirmListener(this, position);
        dialog.setTitle(getActivity().getString(R.string.notice_calcen_order));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.btn_ok), listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(R.string.btn_cancel), listener);
        dialog.show();
    }

    /**
     * A new options object is built on each call. The same placeholder covers loading, empty URI
     * and failure, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions createImageOptions()
    {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_default).showImageForEmptyUri(R.drawable.ic_load_default).showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    // The server sends the time in seconds
    private String formatTime(String seconds)
    {
        // Multiplying by 1000 turns seconds into the milliseconds that SimpleDateFormat expects,
        // so "90" becomes 90000. Text that is not a number throws NumberFormatException.
        return this.dateFormat.format(Long.parseLong(seconds) * 1000L);
    }

    private void initViews(Context context)
    {
        // Views are found through the activity, so this has to run after onCreateView's layout is
        // in the activity's view tree.
        this.refreshList = ((PullToRefreshExpandableListView)getActivity().findViewById(R.id.lsv_order));
        this.adapter = new OrderListAdapter();
        // Mode BOTH enables pulls from the top and from the bottom of the list.
        this.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        this.refreshList.getRefreshableView().setAdapter(this.adapter);
        this.refreshList.getRefreshableView().setOnChildClickListener(this);
        this.refreshList.getRefreshableView().setChildIndicator(null);
        this.refreshList.getRefreshableView().setGroupIndicator(null);
        this.refreshList.getRefreshableView().setDividerHeight(0);
        // Pulls on this list go to OrderListRefreshListener, not to this fragment's onRefresh.
        this.refreshList.setOnRefreshListener(new OrderListRefreshListener(this));
    }

    private void showLoading()
    {
        // Posting makes show and dismiss requests run in the order they were made, whatever thread
        // calls them.
        this.handler.post(new ShowLoadingRunnable(this));
    }

    final void hideLoading()
    {
        this.handler.post(new DismissLoadingRunnable(this));
    }

    // Lets the separate callback classes reach the private showToast
    static void postToast(OrderListFramentLayout layout, String message)
    {
        layout.showToast(message);
    }

    private void showToast(String message)
    {
        this.handler.post(new ShowMessageRunnable(this, message));
    }

    /**
     * Fills the row for detail childPosition of order groupPosition. Both buttons carry the group
     * position in their tag so onClick can find the order.
     */
    private void bindChildView(ChildViewHolder holder, int groupPosition, int childPosition)
    {
        holder.payButton.setTag(groupPosition);
        holder.cancelButton.setTag(groupPosition);
        // childPosition stays within the details array because getChildrenCount reports its
        // length.
        OrderListJson.Detail detail = this.orders.get(groupPosition).getdetails()[childPosition];
        String isSend = this.orders.get(groupPosition).getIs_Send();
        // Status "0" is what the group row labels as unpaid. Such rows hide the status line.
        if (this.orders.get(groupPosition).getStatus().equals("0"))
        {
            holder.orderStatusView.setVisibility(View.GONE);
        }
        else
        {
            holder.orderStatusView.setVisibility(View.VISIBLE);
            // Set on every bind, as a recycled row may have shown another order.
            holder.orderStatusView.setText(isSend.equals("2") ? "发货成功" : "制作中");
        }
        // The raw freight text is set before the visibility check, so it is shown whenever it
        // parses above zero.
        holder.freightView.setText(detail.getfreight_price());
        try
        {
            // Freight is shown only when it parses to more than zero.
            holder.freightView.setVisibility(Float.parseFloat(detail.getfreight_price()) > 0.0F ? View.VISIBLE : View.GONE);
        }
        catch (Exception e)
        {
            // a freight price that is not a number leaves the visibility unchanged
        }
        OrderListJson.Goods goods = detail.getGoods();
        if (goods != null)
        {
            // The loop does not break, so if several styles share the id, the last one wins. With
            // no match, a recycled row keeps the names it showed before.
            for (AlbumStyleJson.AlbumInfo albumInfo : this.albumStyle.data)
            {
                if (goods.getimg_type().equals(albumInfo.id))
                {
                    holder.workNameView.setText(albumInfo.vname);
                    holder.productNameView.setText(albumInfo.name);
                }
            }
            // Price and count are only set when imgType exists. Otherwise a recycled row keeps its
            // old values.
            OrderListJson.ImgType imgType = detail.getGoods().getImgType();
            if (imgType != null)
            {
                holder.priceView.setText("￥" + imgType.getgoods_price());
                holder.countView.setText("x" + detail.getnum());
            }
        }
        OrderListJson.ImgList[] imgList = detail.getImgList();
        if (imgList != null)
        {
            holder.photoCountView.setText("页数:" + imgList.length + "P");
            // The total covers every detail of the order, so each child of one order shows the
            // same sum.
            holder.totalPriceView.setText(getActivity().getString(R.string.order_list_total_price) + calcTotalPrice(this.orders.get(groupPosition).getdetails()));
            if (imgList.length != 0)
            {
                // Picture paths are relative to the server root, not to the API script
                String baseUrl = getActivity().getString(R.string.imgurl).replace("index.php", "");
                ImageLoader.getInstance().displayImage(baseUrl + imgList[0].getpath(), holder.iconView, createImageOptions());
            }
            // The divider appears only under an order's last child: with 3 details, only child 2
            // shows it.
            holder.bottomDivider.setVisibility(childPosition == this.orders.get(groupPosition).getdetails().length - 1 ? View.VISIBLE : View.GONE);
        }
        // Pay and cancel are offered only for status "0", the same test that hides the status line
        // above.
        if (this.orders.get(groupPosition).getStatus().equals("0"))
        {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.payButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.cancelButton.setVisibility(View.GONE);
            holder.payButton.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry that starts again from page 1, like onRefresh.
     */
    public void reloadFirstPage()
    {
        this.pageNo = 1;
        loadOrderPage();
    }

    final void loadOrderPage()
    {
        showLoading();
        UserInfoStore userInfoStore = new UserInfoStore();
        // The page number is sent as text, and the reply is handled by OrderListHttpCallback.
        new ApiClient().getOrderList(userInfoStore.getUserId(), "" + this.pageNo, new OrderListHttpCallback(this));
    }

    final void notifyAdapter()
    {
        this.handler.post(new ApplyAdapterRunnable(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initViews runs here rather than in onCreateView because it looks views up through the
        // activity.
        initViews(getActivity());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_pay:
        {
            // The tag is the group position stored in bindChildView, unboxed from Integer.
            int position = (Integer)v.getTag();
            Intent intent = new Intent(getActivity(), PayDemoActivity.class);
            OrderListJson.OrderJson order = this.orders.get(position);
            intent.putExtra("orderid", order.getId());
            intent.putExtra("payid", order.getPay_id());
            getActivity().startActivity(intent);
            break;
        }
        case R.id.btn_cancel:
            // The order is only deleted after the user confirms in the dialog.
            confirmCancel((Integer)v.getTag());
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.activity_vieworder_detail, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // References are dropped so the destroyed fragment holds no views. Any later code that
        // uses refreshList or adapter must run before this.
        this.refreshList = null;
        this.adapter = null;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        OrderListJson.OrderJson order = this.orders.get(groupPosition);
        OrderListJson.Detail detail = order.getdetails()[childPosition];
        OrderDetail orderDetail = new OrderDetail();
        OrderListJson.Address address = order.getAddress();
        OrderListJson.ImgList[] imgList = detail.getImgList();
        // Names, address, area, receiver and phone are only filled in when the order has an
        // address.
        if (address != null)
        {
            // Every style is compared, as in bindChildView. Without goods or a match, the names
            // stay unset.
            for (AlbumStyleJson.AlbumInfo albumInfo : this.albumStyle.data)
            {
                if (detail.getGoods() != null && detail.getGoods().getimg_type().equals(albumInfo.id))
                {
                    orderDetail.workName = albumInfo.vname;
                    orderDetail.productName = albumInfo.name;
                }
            }
            orderDetail.address = address.getaddress();
            orderDetail.areaId = address.getarea_id();
            orderDetail.areaName = address.getarea_name();
            orderDetail.receiverName = address.getname();
            orderDetail.phone = address.getPhone();
        }
        if (detail != null)
        {
            orderDetail.freightPrice = detail.getfreight_price();
            orderDetail.count = detail.getnum();
            orderDetail.price = detail.getprice();
        }
        if (order != null)
        {
            orderDetail.orderSn = order.getOrderSn();
            orderDetail.orderTime = formatTime(order.getTime());
        }
        if (imgList != null)
        {
            // Only the relative paths are copied, without the base URL that bindChildView adds for
            // its thumbnail.
            orderDetail.imagePaths = new String[imgList.length];
            int i = 0;
            while (i < orderDetail.imagePaths.length)
            {
                orderDetail.imagePaths[i] = imgList[i].getpath();
                i += 1;
            }
        }
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("order", orderDetail);
        // Status, send state and post number travel as separate extras beside the OrderDetail.
        intent.putExtra("orderstatus", order.getStatus());
        intent.putExtra("is_send", order.getIs_Send());
        intent.putExtra("postsum", order.getPostNum());
        getActivity().startActivity(intent);
        // Returning false reports the click as not consumed to the list.
        return false;
    }

    @Override
    public void onRefresh()
    {
        this.pageNo = 1;
        loadOrderPage();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back from payment or detail screens starts a new fetch.
        refreshOrders();
    }

    final void refreshOrders()
    {
        // Only the style is requested here. Loading starts with the dialog, which a later
        // hideLoading call dismisses.
        showLoading();
        this.dataLoader.fetchStyle(this.loadListener);
    }

    /**
     * Sets the labels of the bottom loading layout only, since the proxy is for the end and not
     * the start. When noMoreData is true, all three read "数据加载完毕".
     */
    final void updateLoadLabels()
    {
        if (this.noMoreData)
        {
            this.refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("数据加载完毕");
            this.refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("数据加载完毕");
            this.refreshList.getLoadingLayoutProxy(false, true).setPullLabel("数据加载完毕");
            return;
        }
        // When more data exists, the string resources are restored, so setting noMoreData back to
        // false reverts the labels.
        this.refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        this.refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getString(R.string.pull_to_refresh_from_bottom_release_label));
        this.refreshList.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getString(R.string.pull_to_loadmore_from_bottom_pull_label));
    }

    /**
     * Views of one child row, looked up once in getChildView and kept in the row's tag.
     */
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

    /**
     * Views of one group row, kept in the row's tag the same way.
     */
    class GroupViewHolder
    {
        TextView statusView;
        TextView timeView;
    }

    /**
     * Reads the outer orders list directly. getChild and getGroup return null and all ids are 0,
     * so rows are identified only by position, which fits hasStableIds returning false.
     */
    class OrderListAdapter extends BaseExpandableListAdapter
    {
        OrderListAdapter()
        {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return 0L;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // An order with null details has no children, so bindChildView never indexes a null
            // array.
            if (orders.get(groupPosition).getdetails() == null)
                return 0;
            return orders.get(groupPosition).getdetails().length;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            ChildViewHolder holder;
            if (convertView == null)
            {
                // The click listeners are set only when a row is inflated. Recycled rows keep
                // them, and bindChildView renews the position tags on each bind.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_orderlist, null);
                holder = new ChildViewHolder();
                holder.cancelButton = (TextView) convertView.findViewById(R.id.btn_cancel);
                holder.payButton = (TextView) convertView.findViewById(R.id.btn_pay);
                holder.freightView = (TextView) convertView.findViewById(R.id.tv_freight);
                holder.workNameView = (TextView) convertView.findViewById(R.id.tv_workname);
                holder.productNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.photoCountView = (TextView) convertView.findViewById(R.id.tv_order_photos);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_order_price);
                holder.countView = (TextView) convertView.findViewById(R.id.tv_order_count);
                holder.totalPriceView = (TextView) convertView.findViewById(R.id.tv_totalprice);
                holder.orderStatusView = (TextView) convertView.findViewById(R.id.tv_order_status);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imv_order_icon);
                holder.bottomDivider = convertView.findViewById(R.id.view_orderlist_bottom);
                holder.cancelButton.setOnClickListener(OrderListFramentLayout.this);
                holder.payButton.setOnClickListener(OrderListFramentLayout.this);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildViewHolder)convertView.getTag();
            }
            bindChildView(holder, groupPosition, childPosition);
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return null;
        }

        @Override
        public int getGroupCount()
        {
            // A null list reads as no groups.
            if (orders == null)
                return 0;
            return orders.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return 0L;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            GroupViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_orderlist_parent, null);
                holder = new GroupViewHolder();
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_order_status);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_order_time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (GroupViewHolder)convertView.getTag();
            }
            holder.timeView.setText(formatTime(orders.get(groupPosition).getTime()));
            // Status "0" shows the unpaid label in the app's red, and any other status shows the
            // paid label in black.
            if (orders.get(groupPosition).getStatus().equals("0"))
            {
                holder.statusView.setText("未支付");
                holder.statusView.setTextColor(getResources().getColor(R.color.app_style_color_red));
            }
            else
            {
                holder.statusView.setText("支付成功");
                holder.statusView.setTextColor(Color.BLACK);
            }
            // A clickable group view handles its own taps, so tapping an order header does not
            // reach the list's group expand or collapse handling.
            convertView.setClickable(true);
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Returning true lets child taps reach onChildClick.
            return true;
        }
    }
}
