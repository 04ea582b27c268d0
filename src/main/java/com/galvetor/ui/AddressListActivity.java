/*
 * Lists the user's saved addresses in a pull-to-refresh list and lets each row be edited, deleted
 * or made default. loadAddresses fetches the list from ApiClient; onReceiveHttpRequestResult
 * stores it in addresses, writes it into AddressDb and signals handler with msgSuccess or
 * msgFailure. Edit and add open other screens for a result, and any RESULT_OK reply reloads the
 * list. When the screen is started with the boolean extra "result" set, tapping a row returns that
 * address id to the caller.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvetor.Address.AddressDb;
import com.galvetor.Address.UserAddress;
import com.galvetor.api.ApiClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.json.AddressListJson;
import com.galvetor.util.ToastUtils;

public class AddressListActivity extends LoadingActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ApiClient.ResultCallback {

	PullToRefreshListView listView;
	AddressListAdapter adapter;
	/**
	 * Shared by the adapter, row buttons and item selection; it is null until the first reply and
	 * replaced whole on each load.
	 */
	private AddressListJson.AddressJson[] addresses;
	final int msgSuccess = 1;
	private final int msgFailure = 2;
	private boolean selectMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		Intent intent = getIntent();
		selectMode = intent.getBooleanExtra("result", false);
		listView = (PullToRefreshListView) findViewById(R.id.lsv_address);
		listView.getRefreshableView().setDividerHeight(0);
		adapter = new AddressListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new AddressListRefreshListener(this));
		// Initial load; onActivityResult loads again after any RESULT_OK reply.
		loadAddresses();
	}

	final void loadAddresses() {
		showLoadingDialog();
		UserInfoStore us = new UserInfoStore();
		ApiClient client = new ApiClient();
		client.getAddressList(us.getUserId(), this);
	}

	@Override
	public void onReceiveHttpRequestResult(boolean flag, String jsonStr) {
		// Every failure path (flag false, bad JSON or an exception while storing) ends in
		// msgFailure, and only a fully stored list sends msgSuccess. An exception also shows a
		// network-error toast.
		if (flag) {
			try {
				Gson parser = new Gson();
				AddressListJson json = parser.fromJson(jsonStr, AddressListJson.class);
				addresses = json.list;
				// 更新数据库保存地址数据
				UserInfoStore us = new UserInfoStore();
				AddressDb addrDb = AddressDb.getInstance();
				// Stored before msgSuccess is sent so the database already holds the new list when
				// the handler reacts.
				addrDb.replaceAll(addresses, us.getUserId());
				handler.sendEmptyMessage(msgSuccess);
				return;
			} catch (Exception e) {
				ToastUtils.showToast(getString(R.string.notice_net_error));
			}
		}
		handler.sendEmptyMessage(msgFailure);
	}

	/**
	 * Receives msgSuccess and msgFailure from onReceiveHttpRequestResult.
	 */
	Handler handler = new AddressListHandler(this);

	class AddressListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null addresses count as an empty list, so the list can be drawn before the first
			// reply.
			return addresses == null ? 0 : addresses.length;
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
			ViewHolder holder;
			AddressListJson.AddressJson addr = addresses[position];
			// A new row view has its child views looked up and click listeners set once; a
			// recycled view reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.adapter_address, null);
				holder = new ViewHolder();
				holder.tvAddressee = (TextView) convertView.findViewById(R.id.tv_addressee);
				holder.tvPickUpAddress = (TextView) convertView.findViewById(R.id.tv_pick_up_address);
				holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.tvManage = (TextView) convertView.findViewById(R.id.tv_manage);
				holder.tvSetDefault = (TextView) convertView.findViewById(R.id.tv_set_default_address);
				holder.tvDefaultAddress = (TextView) convertView.findViewById(R.id.tv_default_address);
				holder.tvAddrTel = (TextView) convertView.findViewById(R.id.tv_addr_tel);
				holder.imvLocStatus = (ImageView) convertView.findViewById(R.id.imv_loc_status);
				// All three buttons share the activity as listener; onClick tells them apart by
				// view id and reads the address from the view's tag.
				holder.tvDelete.setOnClickListener(AddressListActivity.this);
				holder.tvManage.setOnClickListener(AddressListActivity.this);
				holder.tvSetDefault.setOnClickListener(AddressListActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 添加数据
			holder.tvAddressee.setText(addr.name);
			// Area name and street are joined with no separator, and a null area_name shows as
			// "null".
			holder.tvPickUpAddress.setText(new StringBuilder(String.valueOf(addr.area_name)).append(addr.address).toString());
			holder.tvAddrTel.setText(addr.phone);

			// Only "1" marks the default row: it shows the default label, uses the red icon
			// background and hides the set-default button.
			if (addr.is_default.equals("1")) {
				holder.tvSetDefault.setText(getString(R.string.address_default));
				holder.tvDefaultAddress.setVisibility(View.VISIBLE);
				holder.tvSetDefault.setVisibility(View.GONE);
				holder.imvLocStatus.setImageResource(R.drawable.ic_addr_default);
				holder.imvLocStatus.setBackgroundColor(getResources().getColor(R.color.activity_title_bg_red));
			} else {
				holder.tvSetDefault.setText(getString(R.string.set_address_default));
				holder.tvDefaultAddress.setVisibility(View.GONE);
				holder.tvSetDefault.setVisibility(View.VISIBLE);
				holder.imvLocStatus.setImageResource(R.drawable.ic_addr_normal);
				holder.imvLocStatus.setBackgroundColor(getResources().getColor(R.color.white));
			}
			// Tags are reset on every bind so a recycled row does not carry an earlier row's
			// address into onClick.
			holder.tvSetDefault.setTag(addr);
			holder.tvDelete.setTag(addr);
			holder.tvManage.setTag(addr);
			return convertView;
		}

		class ViewHolder {
			TextView tvAddressee;
			TextView tvPickUpAddress;
			TextView tvDelete;
			TextView tvManage;
			TextView tvSetDefault;
			TextView tvAddrTel;
			TextView tvDefaultAddress;
			ImageView imvLocStatus;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_manage:
			// 编辑地址
			AddressListJson.AddressJson addrJson = (AddressListJson.AddressJson) v.getTag();
			// The JSON fields are copied into a UserAddress extra named "address", which
			// AddressManageActivity reads back in onCreate.
			Intent intent = new Intent(this, AddressManageActivity.class);
			UserAddress addr = new UserAddress();
			addr.address = addrJson.address;
			addr.areaId = addrJson.area_id;
			addr.areaName = addrJson.area_name;
			addr.id = addrJson.id;
			addr.isDefault = addrJson.is_default;
			addr.name = addrJson.name;
			addr.phone = addrJson.phone;
			addr.addTime = addrJson.time;
			intent.putExtra("address", addr);
			// Request code 0 is shared with adding; onActivityResult ignores the code and reloads
			// on any RESULT_OK.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_delete:
			// 删除地址
			deleteAddress((AddressListJson.AddressJson) v.getTag());
			break;
		case R.id.tv_set_default_address:
			// 设置默认地址
			setDefaultAddress((AddressListJson.AddressJson) v.getTag());
			break;
		}
	}

	private void setDefaultAddress(AddressListJson.AddressJson addr) {
		UserInfoStore us = new UserInfoStore();
		ApiClient client = new ApiClient();
		client.setDefaultAddress(us.getUserId(), addr.id, new AddressListDefaultCallback(this));
	}

	private void deleteAddress(AddressListJson.AddressJson addr) {
		UserInfoStore us = new UserInfoStore();
		ApiClient client = new ApiClient();
		client.deleteAddress(us.getUserId(), addr.id, new AddressListReloadCallback(this));
	}

	public void onAddAddressClick(View view) {
		Intent intent = new Intent(this, AddAddressActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddAddressActivity returns RESULT_OK on back, and AddressManageActivity does so once a
		// save reply has arrived, so both lead to a reload here.
		if (resultCode == RESULT_OK) {
			loadAddresses();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 选择状态下，点击list item 相应的地址作为订单的收货地址
		if (selectMode) {
			// Positions reported here are one ahead of the array index: position 1 selects
			// addresses[0].
			AddressListJson.AddressJson addr = addresses[position - 1];
			Intent result = new Intent();
			result.putExtra("id", addr.id);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onBackViewClick(View backView) {
		// Finishing without setResult leaves the caller with RESULT_CANCELED and no id.
		finish();
	}
}
