/*
 * Tests the address screens against the local server and the app's region table: filling the table
 * at start-up, the three-level province, city and county picker, adding addresses with input
 * checks, marking and deleting them in the list, editing one, and choosing one for the order
 * screen. Screens are built one at a time, so when one starts another the test takes the started
 * intent, builds that screen itself and hands its result back with receiveResult. Each test
 * registers its own user through login, so its address list holds only what it adds.
 */
package com.galvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.Address.CityDb;
import com.galvetor.Address.Region;
import com.galvetor.AppTestBase;
import com.galvetor.ShopServerClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.work.Works;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AddressTest extends AppTestBase {

    String userId;

    void login() {
        userId = ShopServerClient.register(ShopServerClient.newPhone(), "pw");
        new UserInfoStore().setUserId(userId);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean pickerShowing() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing and hold the province picker, so no other dialog
        // counts as the region picker.
        return d != null && d.isShowing() && d.findViewById(R.id.lsv_provice) != null;
    }

    /** Turns the pickers of the picker dialog that is showing (0 province, 1 city, 2 county) to values, in turn, then confirms. */
    static void turn(int[] pickerIds, int... values) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < values.length; i++) {
            // pickerIds chooses among province, city and county in that order, and the same picker
            // may be turned more than once.
            NumberPicker p = picker.findViewById(new int[] { R.id.lsv_provice, R.id.lsv_city, R.id.lsv_county }[pickerIds[i]]);
            p.setValue(values[i]);
            // NumberPicker.setValue does not call the change listener, so it is called by hand;
            // the old value passed is always 0.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, 0, values[i]);
        }
        // The confirm button is clicked only after every value has been set.
        picker.findViewById(R.id.btn_changearea).performClick();
    }

    /** Picks the region in the picker dialog that is showing: province p, city c, county k. */
    static void pick(int p, int c, int k) {
        turn(new int[] { 0, 1, 2 }, p, c, k);
    }

    /** Adds an address through AddAddressActivity opened from the list, and returns to the list. */
    static void add(AddressListActivity list, String name, String phone, String street, int p, int c, int k) {
        list.onAddAddressClick(null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        type(add, R.id.edt_addressee, name);
        type(add, R.id.edt_tel, phone);
        type(add, R.id.edt_street, street);
        // The region field is passed as the clicked view, as a tap on it would pass it.
        add.onSelectCityClick(add.findViewById(R.id.edt_city));
        // The picker may open only once regions are loaded, so the test waits for it rather than
        // picking at once.
        waitFor(AddressTest::pickerShowing);
        pick(p, c, k);
        add.onAddAddressClick(null);
        waitFor(add::isFinishing);
        // Results are not carried between screens built separately, so the add screen's result is
        // delivered to the list by hand with the intent that started it.
        shadowOf(list).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    static ListView rows(AddressListActivity list) {
        return list.listView.getRefreshableView();
    }

    static View row(AddressListActivity list, int i) {
        settle(50);
        // Children are counted from the top past the header views, with no offset for scrolling,
        // so i must be a row already on screen.
        return rows(list).getChildAt(i + rows(list).getHeaderViewsCount());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startFillsTheRegionTable() {
        // Emptying the table first makes the start screen load the regions afresh.
        CityDb.getInstance().replaceAll(new Region[0]);
        Robolectric.buildActivity(StartActivity.class).setup();
        // Waits until parent 1 has three regions, the third being 广东; counts under parents 4 and
        // 55 are checked after.
        waitFor(() -> CityDb.getInstance().listByParent("1").size() == 3);
        assertEquals("广东", CityDb.getInstance().listByParent("1").get(2).regionName);
        assertEquals(3, CityDb.getInstance().listByParent("4").size());
        assertEquals(1, CityDb.getInstance().listByParent("55").size());
    }

    @Test
    public void regionPickerFollowsTheChosenCity() {
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> CityDb.getInstance().listByParent("1").size() == 3);
        Region[] picked = new Region[3];
        // The dialog is shown on a bare Activity, so only the picker and the region table are
        // involved.
        com.galvetor.Address.AddressPickerDialog dialog = new com.galvetor.Address.AddressPickerDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setListener((p, c, k) -> { picked[0] = p; picked[1] = c; picked[2] = k; });
        dialog.show();
        // 广东, 广州市, 越秀区 (the second county), then 深圳市, which has one county.
        turn(new int[] { 0, 1, 2, 1 }, 2, 0, 1, 1);
        // Turning the city after the county shows that the county picker is refilled for the new
        // city.
        assertEquals("深圳市", picked[1].regionName);
        assertEquals("南山区", picked[2].regionName);
    }

    @Test
    public void addRefusesBadInputThenSaves() {
        login();
        CityDb.getInstance().replaceAll(new Region[0]);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(add, R.id.edt_addressee, "张三");
        // With both a bad phone and no region, the phone error is the one reported.
        type(add, R.id.edt_tel, "12345");
        type(add, R.id.edt_street, "解放路1号");
        add.onAddAddressClick(null);
        waitFor(() -> add.getString(R.string.notice_tel_error).equals(lastToast()));
        type(add, R.id.edt_tel, "13812345678");
        add.onAddAddressClick(null);
        // With a valid phone, the missing region is the next thing refused.
        waitFor(() -> add.getString(R.string.notice_select_addr).equals(lastToast()));

        // With no regions yet, the picker opens once they have arrived.
        add.onSelectCityClick(add.findViewById(R.id.edt_city));
        waitFor(AddressTest::pickerShowing);
        // A city without districts is its own county.
        pick(2, 2, 0);
        // The label joins province, city and county with spaces, so the city name appears twice
        // here.
        assertEquals("广东 东莞市 东莞市", ((TextView) add.findViewById(R.id.edt_city)).getText().toString());
        add.onSelectCityClick(add.findViewById(R.id.edt_city));
        pick(2, 1, 0);
        // Opening the picker again and choosing another city replaces the whole label.
        assertEquals("广东 深圳市 南山区", ((TextView) add.findViewById(R.id.edt_city)).getText().toString());
        add.onAddAddressClick(null);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        String list = ShopServerClient.post("/Address/lists", "user_id", userId);
        // The server keeps the three names joined without spaces, along with the area id of the
        // county picked.
        assertEquals("广东深圳市南山区", ShopServerClient.field(list, "area_name"));
        assertEquals("530", ShopServerClient.field(list, "area_id"));
    }

    @Test
    public void listMarksDefaultAndSetsDefaultAndDeletes() {
        login();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        waitFor(() -> list.adapter != null);
        // Both addresses are added through the screens, each result handed back to the list before
        // the next add begins.
        add(list, "李四", "13800000001", "一路1号", 0, 0, 0);
        add(list, "王五", "13800000002", "二路2号", 1, 0, 1);
        waitFor(() -> list.adapter.getCount() == 2);
        // Only the first address added is marked as default.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_default_address).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_default_address).getVisibility());

        // Setting the second as default moves the mark; the wait covers the server round trip
        // before the first row is checked.
        row(list, 1).findViewById(R.id.tv_set_default_address).performClick();
        waitFor(() -> row(list, 1).findViewById(R.id.tv_default_address).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_default_address).getVisibility());

        // Deleting the first row leaves only the second address.
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.adapter.getCount() == 1);
        assertEquals("王五", text(row(list, 0), R.id.tv_addressee));
    }

    @Test
    public void editKeepsTheRegionUnlessANewOneIsPicked() {
        login();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        add(list, "赵六", "13800000003", "三路3号", 0, 0, 1);
        waitFor(() -> list.adapter.getCount() == 1);
        row(list, 0).findViewById(R.id.tv_manage).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        AddressManageActivity edit = Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
        // The edit screen shows the saved region names joined without spaces.
        assertEquals("北京北京市海淀区", ((TextView) edit.findViewById(R.id.edt_city)).getText().toString());
        type(edit, R.id.edt_street, "四路4号");
        edit.onEditAddressClick(null);
        waitFor(() -> "地址已修改".equals(lastToast()));
        edit.onBackPressed();
        // Back finishes the edit screen; only its result code is passed to the list, with no data,
        // and the list then shows the new street.
        shadowOf(list).receiveResult(intent, shadowOf(edit).getResultCode(), null);
        waitFor(() -> text(row(list, 0), R.id.tv_pick_up_address).equals("北京北京市海淀区四路4号"));
    }

    @Test
    public void chosenAddressShowsOnTheOrderScreen() {
        login();
        Works work = new Works();
        work.workname = "相册";
        work.price = "98.00";
        work.filepaths = new String[0];
        SumbitOrderActivity order = Robolectric.buildActivity(SumbitOrderActivity.class,
                new Intent().putExtra("work", new Works[] { work })).setup().get();
        // A new user has no default address, so the order screen says so as it opens.
        waitFor(() -> order.getString(R.string.notice_no_default_addr).equals(lastToast()));
        order.findViewById(R.id.view_addr).performClick();
        Intent intent = shadowOf(order).getNextStartedActivity();
        // The address list is opened with the result extra set to true, so a row tap chooses that
        // address and ends the list.
        assertTrue(intent.getBooleanExtra("result", false));
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        add(list, "孙七", "13800000004", "五路5号", 1, 0, 0);
        add(list, "周八", "13800000005", "六路6号", 1, 0, 1);
        waitFor(() -> list.adapter.getCount() == 2);
        // Tapping row 1 picks 周八 and finishes the list at once, with no wait needed.
        rows(list).performItemClick(row(list, 1), 2, 0);
        assertTrue(list.isFinishing());
        // The chosen address is handed back to the order screen by hand, which then shows its
        // addressee and full address.
        shadowOf(order).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle(50);
        assertEquals("周八", ((TextView) order.findViewById(R.id.tv_addressee)).getText().toString());
        assertEquals("重庆重庆市江北区六路6号", ((TextView) order.findViewById(R.id.tv_address)).getText().toString());
    }
}
