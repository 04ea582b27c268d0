/*
 * Robolectric tests of ordering and paying: the submit-order screen, the pay screen and its round
 * trip through PayDemoActivity, the orders tab of JfrMainActivity, and the order detail with its
 * photo viewer. Test data is created on the shop server through ShopServerClient (a registered
 * user, a default address, saved works, posted orders), and the user id is stored in UserInfoStore
 * so that the screens act as that user. savedWork must run before submit or any order screen,
 * because it fills the userId and addressId fields those steps read. PayDemoActivity's paid flag
 * is static, so it is reset after each test to keep one test's answer out of the next.
 */
package com.galvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.PayDemoActivity;
import com.cq.jfr.yy.R;
import com.galvetor.Address.AddressDb;
import com.galvetor.AppTestBase;
import com.galvetor.Order.OrderStatusStore;
import com.galvetor.ShopServerClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.work.Works;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import lib.photo.view.widget.ZoomImageView;

public class OrderTest extends AppTestBase {

    /**
     * Both fields are set by savedWork; each call registers a fresh user and overwrites them.
     */
    String userId;
    String addressId;

    @After
    public void unpaid() {
        // Resetting after every test keeps the paid flag set in one test from turning the next
        // test's unpaid path into a paid one.
        PayDemoActivity.setPaid(false);
    }

    /** A logged-in user with a default address and one saved work of two pictures. */
    Works savedWork() {
        // A new phone number is used on every call, so each work belongs to its own new account.
        userId = ShopServerClient.register(ShopServerClient.newPhone(), "pw");
        new UserInfoStore().setUserId(userId);
        // The address is saved on the server as the user's default, and the order screens are
        // expected to pick it up from there.
        addressId = ShopServerClient.savedAddress(userId, "收货人甲");
        Works work = new Works();
        work.goods_id = ShopServerClient.savedWork(userId, "我的相册", 2);
        work.workname = "我的相册";
        work.productname = Works.style_album;
        work.price = "98.00";
        // The two local paths match the two pictures saved on the server for this work.
        work.filepaths = new String[] { "a", "b" };
        return work;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Places an order of work through the app's pay screen; returns the pay screen. */
    AplayActivity submit(Works work) {
        // Both extras are read by the pay screen: the works being bought and the address to
        // deliver to.
        AplayActivity pay = Robolectric.buildActivity(AplayActivity.class,
                new Intent().putExtra("works", new Works[] { work }).putExtra("addressid", addressId)).setup().get();
        // The click creates the order on the server and starts PayDemoActivity for a result;
        // callers wait for that start before going on.
        pay.onAlipyClick(null);
        return pay;
    }

    @Test
    public void orderScreenCountsAndBuysWithTheDefaultAddress() throws InterruptedException {
        Works work = savedWork();
        ActivityController<SumbitOrderActivity> screen = Robolectric.buildActivity(SumbitOrderActivity.class,
                new Intent().putExtra("work", new Works[] { work }));
        // onResume's local look-up waits on AddressDb until the server's default has arrived, as
        // when the database opens slowly on a first start.
        CountDownLatch held = new CountDownLatch(1);
        // The thread holds AddressDb's class lock until the order screen has a selected address,
        // or for at most 100 x 50 ms = 5 s.
        new Thread(() -> {
            synchronized (AddressDb.class) {
                held.countDown();
                for (int i = 0; i < 100 && screen.get().selectedAddress == null; i++)
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        }).start();
        // Waiting on the latch guarantees the lock is taken before setup runs onResume; otherwise
        // the slow-database case would not be exercised.
        held.await();
        SumbitOrderActivity order = screen.setup().get();
        // The addressee is filled in asynchronously from the server's default address.
        waitFor(() -> text(order, R.id.tv_addressee).equals("收货人甲"));
        View add = order.findViewById(R.id.imv_order_add), reduce = order.findViewById(R.id.imv_order_reduce);
        add.performClick();
        settle(50);
        // One add click raises the count from 1 to 2, and the total becomes 2 x 98.00 = ￥196.0.
        assertEquals("2", text(order, R.id.tv_orders));
        assertEquals("￥196.0", text(order, R.id.tv_total_price));
        reduce.performClick();
        // Two reduce clicks from 2 end at 1, not 0, so the count does not go below one.
        reduce.performClick();
        settle(50);
        assertEquals("1", text(order, R.id.tv_orders));
        assertEquals("￥98.0", text(order, R.id.tv_total_price));

        order.onBuyWorkClick(null);
        AplayActivity pay = next(order, AplayActivity.class);
        // The order screen forwards the selected address id and the work's goods_id to the pay
        // screen.
        assertEquals(addressId, pay.getIntent().getStringExtra("addressid"));
        Parcelable[] works = pay.getIntent().getParcelableArrayExtra("works");
        assertEquals(work.goods_id, ((Works) works[0]).goods_id);

        order.onBackViewClick(null);
        // Going back from the order screen starts the main screen.
        assertEquals(JfrMainActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recycledOrderRowCountsItsOwnWork() {
        Works first = savedWork(), second = savedWork();
        SumbitOrderActivity order = Robolectric.buildActivity(SumbitOrderActivity.class,
                new Intent().putExtra("work", new Works[] { first, second })).setup().get();
        ListView list = order.findViewById(R.id.lsv_works);
        // The row built for position 0 is passed as convertView for position 1, as a ListView does
        // when it recycles rows. The recycled row must rebind to the second work.
        View row = order.adapter.getView(1, order.adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_addr).getVisibility());
        // Clicking add on the recycled row must raise only the second work's count: position 1
        // reads 2 and position 0 stays at 1.
        row.findViewById(R.id.imv_order_add).performClick();
        settle(50);
        assertEquals("2", ((TextView) order.adapter.getView(1, null, list).findViewById(R.id.tv_orders)).getText().toString());
        assertEquals("1", ((TextView) order.adapter.getView(0, null, list).findViewById(R.id.tv_orders)).getText().toString());
    }

    @Test
    public void unpaidAnswerStaysOnThePayScreen() {
        Works work = savedWork();
        AplayActivity pay = submit(work);
        // The SDK screen is started asynchronously, after the order has been created.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent payIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PayDemoActivity.class.getName(), payIntent.getComponent().getClassName());
        String orders = ShopServerClient.post("/Order/lists", "user_id", userId, "page", "1");
        // The server's newest order must be the one handed to the SDK, and status "0" means it is
        // still unpaid there.
        assertEquals(payIntent.getStringExtra("orderid"), ShopServerClient.field(orders, "id"));
        assertEquals("0", ShopServerClient.field(orders, "status"));

        PayDemoActivity sdk = Robolectric.buildActivity(PayDemoActivity.class, payIntent).setup().get();
        // Feeds PayDemoActivity's result code back to the pay screen as its activity result.
        shadowOf(pay).receiveResult(payIntent, shadowOf(sdk).getResultCode(), null);
        assertFalse(pay.isFinishing());
        assertEquals(PayDemoActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // Only one start is recorded, the one to PayDemoActivity, so the unpaid answer opens no
        // other screen and leaves the pay screen open.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paidAnswerLeadsToSuccessAndTheOrdersTab() {
        Works work = savedWork();
        // Set before submit, so the SDK screen built below answers with a paid result.
        PayDemoActivity.setPaid(true);
        AplayActivity pay = submit(work);
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent payIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        PayDemoActivity sdk = Robolectric.buildActivity(PayDemoActivity.class, payIntent).setup().get();
        shadowOf(pay).receiveResult(payIntent, shadowOf(sdk).getResultCode(), null);
        AplaySucessActivity paid = next(pay, AplaySucessActivity.class);
        // Success is also recorded in OrderStatusStore.
        assertTrue(new OrderStatusStore().isStatus());
        paid.onViewOrderClick(null);
        JfrMainActivity main = next(paid, JfrMainActivity.class);
        // The "view order" path must open the main screen with the orders list visible.
        assertTrue(main.findViewById(R.id.lsv_order).isShown());
    }

    static ExpandableListView orders(JfrMainActivity main) {
        // The pull-to-refresh wrapper holds the real ExpandableListView, and the adapter is
        // reached through it.
        return ((PullToRefreshExpandableListView) main.findViewById(R.id.lsv_order)).getRefreshableView();
    }

    /** The row of the first detail of order group, as the list shows it. */
    static View detailRow(JfrMainActivity main, int group) {
        ExpandableListView lv = orders(main);
        // A null convertView builds a fresh row each time, so it reflects the adapter's current
        // data rather than an earlier row.
        return lv.getExpandableListAdapter().getChildView(group, 0, true, null, lv);
    }

    @Test
    public void ordersTabPagesPaysAndCancels() {
        Works work = savedWork();
        // Posts 11 orders; the last one (i == 10) has a quantity of 2, which identifies it in the
        // list.
        for (int i = 0; i < 11; i++)
            ShopServerClient.post("/Order/add", "user_id", userId, "price", "98", "pay_id", "1", "address_id", addressId,
                    "order_list", "[{\"goods_id\":\"" + work.goods_id + "\",\"num\":\"" + (i == 10 ? 2 : 1) + "\",\"price\":\"98.00\",\"freight_price\":\"0\"}]");
        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class, new Intent().putExtra("showview", "order")).setup().get();
        // The first page shows 10 of the 11 orders.
        waitFor(() -> orders(main).getExpandableListAdapter() != null && orders(main).getExpandableListAdapter().getGroupCount() == 10);
        ExpandableListView lv = orders(main);
        View group = lv.getExpandableListAdapter().getGroupView(0, true, null, lv);
        // Group 0 is the order with quantity 2, the last one posted, so the newest order is listed
        // first.
        assertEquals("未支付", ((TextView) group.findViewById(R.id.tv_order_status)).getText().toString());
        View row = detailRow(main, 0);
        assertEquals("相册", ((TextView) row.findViewById(R.id.tv_workname)).getText().toString());
        assertEquals("经典相册", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("页数:2P", ((TextView) row.findViewById(R.id.tv_order_photos)).getText().toString());
        assertEquals("x2", ((TextView) row.findViewById(R.id.tv_order_count)).getText().toString());
        // The row total is quantity times price: 2 x 98.00 = ￥196.0.
        assertEquals("合计:￥196.0", ((TextView) row.findViewById(R.id.tv_totalprice)).getText().toString());

        PullToRefreshExpandableListView pull = main.findViewById(R.id.lsv_order);
        // Pulling from the end loads the next page, bringing the list to all 11 orders.
        pull(pull, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> orders(main).getExpandableListAdapter().getGroupCount() == 11);

        // The row built before the reload still starts the payment screen when clicked.
        row.findViewById(R.id.btn_pay).performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A fresh row is built after the reload, so the cancel button belongs to the current group
        // 0.
        detailRow(main, 0).findViewById(R.id.btn_cancel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> orders(main).getExpandableListAdapter().getGroupCount() == 10);
        // Counts occurrences of "order_sn" in the server's first page: the split yields one more
        // piece than there are matches.
        assertEquals(10, ShopServerClient.post("/Order/lists", "user_id", userId, "page", "1").split("order_sn").length - 1);
    }

    @Test
    public void detailShowsTheOrderAndItsPhotosZoom() {
        savedWork();
        // A calendar: its style is not the first in the list.
        String calendarId = ShopServerClient.savedWork(userId, "我的台历", 2, "3");
        ShopServerClient.post("/Order/add", "user_id", userId, "price", "98", "pay_id", "1", "address_id", addressId,
                "order_list", "[{\"goods_id\":\"" + calendarId + "\",\"num\":\"3\",\"price\":\"98.00\",\"freight_price\":\"0\"}]");
        JfrMainActivity main = Robolectric.buildActivity(JfrMainActivity.class, new Intent().putExtra("showview", "order")).setup().get();
        waitFor(() -> orders(main).getExpandableListAdapter() != null && orders(main).getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListView lv = orders(main);
        // Converts the packed (group 0, child 0) position into a flat list position so that
        // performItemClick reaches the child row.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        assertTrue(text(detail, R.id.tv_orderid).startsWith(detail.getString(R.string.order_id)));
        // The address and addressee come from the default address saved by savedWork.
        assertEquals("收货地址:北京北京市海淀区学院路9号", text(detail, R.id.tv_address));
        assertEquals("收货人:收货人甲", text(detail, R.id.tv_addressee));
        assertEquals("台历", text(detail, R.id.tv_workname));
        assertEquals("页数:2P", text(detail, R.id.tv_order_photos));
        assertEquals("总价:￥174.0", text(detail, R.id.tv_total_price));
        assertEquals("订单状态:未支付", text(detail, R.id.tv_orderstatus));

        detail.onViewPicClick(null);
        OrderPhotoVeiwActivity grid = next(detail, OrderPhotoVeiwActivity.class);
        GridView photos = grid.findViewById(R.id.gridView);
        // The grid lists the work's two pictures.
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(null, 1, 0);
        OrderPhotoVeiwLargeActivity large = next(grid, OrderPhotoVeiwLargeActivity.class);
        ViewPager pager = large.findViewById(R.id.view_pager_photo);
        assertTrue(pager instanceof com.bramerel.view.PhotoViewPager);
        // The large viewer opens at the tapped picture, index 1.
        assertEquals(1, pager.getCurrentItem());
        settle(50);
        ZoomImageView page = (ZoomImageView) pager.getChildAt(0);
        // Scaling to 2 and then back to the minimum checks that zoom works both ways and that the
        // minimum is 1.
        page.setScale(2f);
        assertEquals(2f, page.getScale(), 0.01);
        page.setScale(page.getMinimumScale());
        assertEquals(1f, page.getScale(), 0.01);
    }
}
