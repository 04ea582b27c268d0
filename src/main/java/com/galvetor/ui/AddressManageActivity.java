/*
 * Edits an existing address passed in as the parcelable "address" extra: the form is prefilled
 * from it, and saving calls ApiClient.editAddress with the same address id. The region stays the
 * stored one unless the user picks a new county in AddressPickerDialog. Any server reply sets
 * saved, which makes back return RESULT_OK so the calling list reloads.
 */
package com.galvetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cq.jfr.yy.R;
import com.galvetor.Address.Region;
import com.galvetor.Address.UserAddress;
import com.galvetor.api.ApiClient;
import com.galvetor.device.UserInfoStore;
import com.galvetor.dialog.AddressPickerDialog;
import com.galvetor.json.HTTPBasicJson;
import com.galvetor.util.ToastUtils;
import com.galvetor.util.Validator;

public class AddressManageActivity extends LoadingActivity implements AddressPickerDialog.OnAddressSelectedListener, ApiClient.ResultCallback {

	UserAddress address;
	private EditText etAddressee;
	private EditText etTel;
	private TextView tvCity;
	private EditText etStreet;
	private String areaId;
	private Region selectedArea;
	private final int msgSuccess = 1;
	private final int msgFailure = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		Intent intent = getIntent();
		address = intent.getParcelableExtra("address");
		etAddressee = (EditText) findViewById(R.id.edt_addressee);
		etTel = (EditText) findViewById(R.id.edt_tel);
		tvCity = (TextView) findViewById(R.id.edt_city);
		etStreet = (EditText) findViewById(R.id.edt_street);
		etAddressee.setText(address.name);
		etTel.setText(address.phone);
		tvCity.setText(address.areaName);
		etStreet.setText(address.address);
		areaId = address.areaId;
	}

	/**
	 * The phone format is checked before empty fields. No region check is needed, because the
	 * stored areaId is used when no county was picked.
	 */
	private void saveAddress() {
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
		showLoadingDialog();
		UserInfoStore us = new UserInfoStore();
		ApiClient client = new ApiClient();
		// A picked county wins; otherwise the original areaId is sent, so an untouched region is
		// saved unchanged.
		if (selectedArea != null)
			client.editAddress(us.getUserId(), addressee, tel, street, selectedArea.regionId, address.id, this);
		else
			client.editAddress(us.getUserId(), addressee, tel, street, address.areaId, address.id, this);
	}

	@Override
	public void onReceiveHttpRequestResult(boolean flag, String jsonStr) {
		dismissLoadingDialog();
		// Set before flag is checked, so even a failed reply makes back return RESULT_OK and the
		// list reloads.
		saved = true;
		if (flag) {
			try {
				Gson parser = new Gson();
				HTTPBasicJson json = parser.fromJson(jsonStr, HTTPBasicJson.class);
				// The server's message is shown whether or not the edit succeeded; only a
				// transport failure or an unparsable reply shows the generic error below.
				ToastUtils.showToast(json.msg);
				return;
			} catch (Exception e) {
				// ignore
			}
		}
		ToastUtils.showToast(getString(R.string.notice_edit_address_error));
	}

	@Override
	public void onBackViewClick(View backView) {
		onBackPressed();
	}

	private boolean saved = false;

	@Override
	public void onBackPressed() {
		// 收到过服务器返回则设置返回码为RESULT_OK
		if (saved) {
			setResult(RESULT_OK);
		}
		finish();
	}

	public void onEditAddressClick(View button) {
		saveAddress();
	}

	public void onSelectCityClick(View view) {
		AddressPickerDialog dlg = new AddressPickerDialog(this);
		dlg.setListener(this);
		// Opens the picker straight away, without checking CityDb for region data.
		dlg.show();
	}

	@Override
	public void onAddressSelected(Region province, Region city, Region county) {
		selectedArea = county; // 用户选中的全区县级别
		// Replaces the stored area name with "province city county", separated by spaces.
		tvCity.setText(new StringBuilder(String.valueOf(province.regionName)).append(" ").append(city.regionName).append(" ").append(county.regionName).toString());
	}

	Handler handler = new AddressManageHandler(this);
}
