/*
 * Order confirmation screen for works passed as a parcelable array under "work". It lists each
 * work with its order count, shows the number of works and the total price, and lets the user
 * raise or lower a count with the row buttons. The shipping address can come from the server
 * callback started in onCreate, from the stored default in onResume, or from the address list
 * through onActivityResult. The address is shown only in the last row. Paying needs a non-empty
 * addressId, and back always restarts the main screen in a new task.
 */
package com.galvetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.Address.AddressDb;
import com.galvetor.api.ApiClient;
import com.galvetor.json.AddressListJson;
import com.galvetor.device.UserInfoStore;
import com.galvetor.work.Works;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 确认订单
 */
public class SumbitOrderActivity extends LoadingActivity implements View.OnClickListener {

    private TextView orderCountView;

    private TextView totalPriceView;

    private Works[] works;

    private ListView listView;

    /**
     * Package-private, like selectedAddress and addressId, so other classes in this package can
     * reach it.
     */
    OrderAdapter adapter;

    /**
     * Created on the main thread, so posted tasks run on the UI thread after the current click
     * handling has finished.
     */
    private Handler handler = new Handler();

    /**
     * The address shown in the last row. It stays null until one of the three sources fills it,
     * and while it is null the address texts are left untouched.
     */
    AddressListJson.AddressJson selectedAddress;

    /**
     * The id that payment requires. In this class it is set only from an address picked in the
     * list, not from the stored default.
     */
    String addressId;

    private UserInfoStore userInfoStore = new UserInfoStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        orderCountView = (TextView) findViewById(R.id.tv_orders_bottom);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        listView = (ListView) findViewById(R.id.lsv_works);
        Parcelable[] extra = getIntent().getParcelableArrayExtra("work");
        works = new Works[extra.length];
        for (int i = 0; i < extra.length; i++) {
            // Each element is cast back to Works, so the extra must contain only Works instances.
            works[i] = (Works) extra[i];
        }
        if (works == null) {
            finish();
        }
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        updateTotals();
        loadAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to the stored default address only when no address is set, so a chosen
        // address survives resume. The server's default may arrive during the look-up; it is
        // kept, not overwritten.
        if(selectedAddress == null){
            UserInfoStore userStore = new UserInfoStore();
            AddressListJson.AddressJson storedDefault = AddressDb.getInstance().getDefault(userStore.getUserId());
            if(selectedAddress == null){
                selectedAddress = storedDefault;
            }
        }
    }

    private void updateTotals() {
        // This is the number of works, not the sum of their order counts: two works with counts 3
        // and 1 show 2.
        orderCountView.setText("" + works.length);
        // The float is appended with Java's float formatting, so a total of 20 shows as "￥20.0".
        totalPriceView.setText("￥" + computeTotalPrice());
    }

    private float computeTotalPrice() {
        float totalPrice = 0;
        for(Works w:works){
            // Each work adds its count times its price, with the price parsed from text. For
            // example, counts 2 and 1 with prices "9.9" and "20" give about 39.8. A price that
            // cannot be parsed throws NumberFormatException.
            totalPrice += w.orders * Float.parseFloat(w.price);
        }
        return totalPrice;
    }

    /**
     * Holds a row's views and is stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class OrderViewHolder {
        private ImageView iconView;

        private TextView workNameView;

        private TextView productNameView;

        private TextView priceView;

        private TextView photosView;

        private TextView ordersView;

        private TextView addressView;

        private TextView telView;

        private TextView addresseeView;

        private ImageView reduceButton;
        private ImageView addButton;

        private View addressRow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address list is started for a result here, so an OK result is read as an "id"
        // that is then looked up in the local AddressDb.
        if (resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("id");
            selectedAddress = AddressDb.getInstance().getById(id);
            // When the id is not found locally, selectedAddress becomes null and the method
            // returns before the redraw; addressId keeps its earlier value.
            if(selectedAddress == null){
                return;
            }
            addressId = selectedAddress.id;
        }
        adapter.notifyDataSetChanged();
    }

    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list is built from works by position, so item and id lookups below carry no
            // data.
            return works == null ? 0 : works.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SumbitOrderActivity.this).inflate(R.layout.adapter_sumbitorder, null);
                holder = new OrderViewHolder();
                holder.addressRow = convertView.findViewById(R.id.view_addr);
                // The address row, the add button and the reduce button all go to this activity's
                // onClick, which tells them apart by view id.
                holder.addressRow.setOnClickListener(SumbitOrderActivity.this);
                holder.workNameView = (TextView) convertView.findViewById(R.id.tv_workname);
                holder.productNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_order_price);
                holder.photosView = (TextView) convertView.findViewById(R.id.tv_order_photos);
                holder.ordersView = (TextView) convertView.findViewById(R.id.tv_orders);
                holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                holder.addresseeView = (TextView) convertView.findViewById(R.id.tv_addressee);
                holder.telView = (TextView) convertView.findViewById(R.id.tv_tel);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imv_order_icon);
                holder.reduceButton = (ImageView) convertView.findViewById(R.id.imv_order_reduce);
                holder.addButton = (ImageView) convertView.findViewById(R.id.imv_order_add);
                holder.addButton.setOnClickListener(SumbitOrderActivity.this);
                holder.reduceButton.setOnClickListener(SumbitOrderActivity.this);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // Set on every bind, as a recycled row may show another work: the tag carries the works
            // index that onClick reads to change that entry's count.
            holder.addressRow.setVisibility(position == works.length - 1 ? View.VISIBLE : View.GONE);
            holder.addButton.setTag(position);
            holder.reduceButton.setTag(position);
            holder.workNameView.setText(works[position].workname);
            holder.productNameView.setText("型号:"+works[position].productname);
            holder.priceView.setText("￥" + works[position].price);
            holder.photosView.setText("页数:" + works[position].filepaths.length + "P");
            holder.ordersView.setText("" + works[position].orders);
            // With no address set, a recycled row keeps the address texts it showed before.
            if(selectedAddress != null){
                holder.addressView.setText(selectedAddress.area_name + selectedAddress.address);
                holder.addresseeView.setText(selectedAddress.name);
                holder.telView.setText(selectedAddress.phone);
            }

            // Only the first photo is used as the icon. A work with no photos leaves the icon
            // unchanged, so a recycled row can keep another work's image.
            if (works[position].filepaths.length > 0) {
                ImageLoader.getInstance().displayImage("file://" + works[position].filepaths[0], holder.iconView, createImageOptions());
            }
            return convertView;
        }
    }

    public void onBuyWorkClick(View view) {
        // TextUtils.isEmpty treats null and "" alike, so nothing happens until an address has been
        // picked. Afterward this screen finishes, so back from payment does not return here.
        if(!TextUtils.isEmpty(addressId)){
            Intent intent = new Intent(SumbitOrderActivity.this, AplayActivity.class);
            intent.putExtra("works", works);
            intent.putExtra("addressid", addressId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A new options object is built on every bind. It uses the default drawable for every
     * placeholder state and caches images in memory and on disk.
     */
    private DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_default).showImageForEmptyUri(R.drawable.ic_load_default)
                .showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true).cacheOnDisk(true).build();
    }

    private void loadAddress() {
        showLoadingDialog();
        // The loading dialog is shown before the request, and the callback receives this activity.
        new ApiClient().getDefaultAddress(userInfoStore.getUserId(), new SumbitOrderAddressCallback(this));
    }

    @Override
    public void onClick(View v) {
        // The address row returns early, so only count changes reach the totals and the redraw.
        // The tag set in getView gives the works index: tapping add in the second row raises
        // works[1].orders. Reduce acts only above 1, so a count of 1 stays at 1.
        switch (v.getId()) {
            case R.id.view_addr:
                Intent intent = new Intent(this, AddressListActivity.class);
                intent.putExtra("result", true);
                startActivityForResult(intent, 0);
                return;
            case R.id.imv_order_add:
                int addIndex = (Integer) v.getTag();
                works[addIndex].orders ++;
                break;
            case R.id.imv_order_reduce:
                int reduceIndex = (Integer) v.getTag();
                if(works[reduceIndex].orders > 1){
                    works[reduceIndex].orders --;
                }
                break;
        }
        updateTotals();
        refreshList();
    }

    final void refreshList(){
        // The redraw is posted rather than run directly, so notifyDataSetChanged runs after this
        // click has been handled.
        handler.post(new SumbitOrderRefreshTask(this));
    }

    @Override
    public void onBackPressed() {
        onBackViewClick(null);
    }

    @Override
    public void onBackViewClick(View view) {
        // Both the back key and the back view clear the whole task and start the main screen as
        // its new root, so nothing stacked below this screen remains.
        Intent intent = new Intent(SumbitOrderActivity.this, JfrMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
