/*
 * Screen for entering a new delivery address: the user fills in name, phone and street and picks a
 * county-level region, then the address is sent with ApiClient.addAddress. Region picking needs
 * the province list in CityDb; if it is empty, AddressDataUpdater runs first and onUpdateFinished
 * opens the picker through handler. Server replies arrive in onReceiveHttpRequestResult, which
 * shows the message and, on success, posts AddAddressFinisher. The loading dialog shown before
 * each request is dismissed in the matching callback.
 */
package com.galvetor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.Address.AddressDataUpdater;
import com.galvetor.Address.CityDb;
import com.galvetor.Address.Region;
import com.galvetor.api.ApiClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.dialog.AddressPickerDialog;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;
import com.galvetor.util.Validator;

public class AddAddressActivity extends LoadingActivity implements AddressDataUpdater.UpdateCallback, AddressPickerDialog.OnAddressSelectedListener, ApiClient.ResultCallback {

	private EditText etAddressee;
	private EditText etTel;
	private TextView tvCity;
	private EditText etStreet;
	private Region selectedArea;
	private boolean responded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		etAddressee = (EditText) findViewById(R.id.edt_addressee);
		etTel = (EditText) findViewById(R.id.edt_tel);
		tvCity = (TextView) findViewById(R.id.edt_city);
		etStreet = (EditText) findViewById(R.id.edt_street);
	}

	/**
	 * Checks run in this order: phone format, then empty fields, then region. The first failure
	 * shows its toast and returns without a request, and the region sent is the county id chosen
	 * in the picker.
	 */
	public void onAddAddressClick(View button) {
		final String addressee = etAddressee.getText().toString();
		final String tel = etTel.getText().toString();
		final String street = etStreet.getText().toString();
		if (!Validator.isPhoneNumber(tel)) {
			ToastUtils.showToast(getString(R.string.notice_tel_error));
			return;
		}
		// 获取用户输入
		if (TextUtils.isEmpty(addressee) || TextUtils.isEmpty(tel) || TextUtils.isEmpty(street)) {
			Toast.makeText(this, getString(R.string.notice_register_input_error), Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedArea == null) {
			Toast.makeText(this, getString(R.string.notice_select_addr), Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingDialog();
		ApiClient client = new ApiClient();
		UserInfoStore us = new UserInfoStore();
		client.addAddress(us.getUserId(), addressee, tel, street, selectedArea.regionId, this);
	}

	/**
	 * An empty province list under parent "1" starts an update, and onUpdateFinished opens the
	 * picker once data arrives.
	 */
	public void onSelectCityClick(View view) {
		CityDb db = CityDb.getInstance();
		if (db.listByParent("1").size() == 0) {
			showLoadingDialog();
			AddressDataUpdater adu = new AddressDataUpdater();
			adu.setCallback(this);
			adu.checkUpdate();
			// AddAddressDialogTask opens the picker once the regions have arrived.
			return;
		}
		AddressPickerDialog dlg = new AddressPickerDialog(this);
		dlg.setListener(this);
		dlg.show();
	}

	@Override
	public void onBackViewClick(View backView) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Always RESULT_OK, so AddressListActivity reloads its list after returning from this
		// screen.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onAddressSelected(Region province, Region city, Region county) {
		selectedArea = county; // 用户选中的全区县级别
		// Province "A", city "B" and county "C" are shown as "A B C".
		tvCity.setText(new StringBuilder(String.valueOf(province.regionName)).append(" ").append(city.regionName).append(" ").append(county.regionName).toString());
	}

	// 添加地址
	@Override
	public void onReceiveHttpRequestResult(boolean flag, String jsonStr) {
		responded = true;
		if (flag) {
			Gson parser = new Gson();
			HTTPBasicJson json = parser.fromJson(jsonStr, HTTPBasicJson.class);
			if (json.msg != null) {
				ToastUtils.showToast(json.msg);
			}
			// Posting runs AddAddressFinisher on the handler's thread, whatever thread delivers
			// this reply.
			if (json.isSucess()) {
				handler.post(new AddAddressFinisher(this));
			}
		}
		dismissLoadingDialog();
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and runs
	 * posted tasks there.
	 */
	Handler handler = new Handler();

	@Override
	public void onUpdateFinished() {
		dismissLoadingDialog();
		CityDb db = CityDb.getInstance();
		if (db.listByParent("1").size() == 0) {
			// 更新完成后得到的依旧是空列表,说明获取省份出错
			ToastUtils.showToast(getString(R.string.notice_getcitylist_failed));
		} else {
			handler.post(new AddAddressDialogTask(this));
		}
	}
}
