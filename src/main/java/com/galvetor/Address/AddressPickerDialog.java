/*
 * Shows three linked NumberPickers for province, city and county read from CityDb, and passes the
 * chosen three Regions to a listener when the confirm button is pressed. Provinces are the regions
 * whose parent id is "1", and each lower list holds the children of the entry selected above it. A
 * region with no children is repeated as its own child. A change in a picker reloads the lists
 * below it and resets their selected indexes.
 */
package com.galvetor.Address;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.cq.jfr.yy.R;

import java.util.ArrayList;

/**
 * 省市区三级联动选择对话框
 */
public class AddressPickerDialog extends AlertDialog implements View.OnClickListener, 
	NumberPicker.OnValueChangeListener{
	
	 private NumberPicker provincePicker;
	 private NumberPicker cityPicker;
	 private NumberPicker countyPicker;
	 private Button confirmButton;
	 /**
	  * Each list lines up with its picker: picker value i is element i of the list, so the lists
	  * and selected indexes must be replaced together.
	  */
	 private ArrayList<Region> provinces = new ArrayList<Region>(),
			 cities = new ArrayList<Region>(),
			 counties = new ArrayList<Region>();
	 //得到一个dialog布局文件,并添加到dialog上
	 public AddressPickerDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_selectaddress, null);
		provincePicker = (NumberPicker) view.findViewById(R.id.lsv_provice);
		cityPicker = (NumberPicker) view.findViewById(R.id.lsv_city);
		countyPicker = (NumberPicker) view.findViewById(R.id.lsv_county);
		confirmButton = (Button) view.findViewById(R.id.btn_changearea);
		confirmButton.setOnClickListener(this);
		//阻止子控件获取焦点
		cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		countyPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		this.setView(view,0,0,0,0);
		//以下均为填充省市区参数
		provinces = CityDb.getInstance().listByParent("1");
		provincePicker.setDisplayedValues(toNames(provinces));
		provincePicker.setValue(provinces.size());
		provincePicker.setMinValue(0);
		// Picker values are list indexes running from 0 to size-1.
		provincePicker.setMaxValue(provinces.size()-1);
		// The initial lists follow the first province and its first city, matching the selected
		// indexes, which start at 0.
		updateCities(0);
		updateCounties(0);
		cityPicker.setOnValueChangedListener(this);
		countyPicker.setOnValueChangedListener(this);
		provincePicker.setOnValueChangedListener(this);
	}
	
	private void updateCities(int provinceIndex){
		// provinceIndex must be a valid index into provinces.
		Region p = provinces.get(provinceIndex);
		cities = CityDb.getInstance().listByParent(p.regionId);
		// A region with no children in the data stands for itself one level down.
		if (cities.isEmpty()) cities.add(p);
		fillPicker(toNames(cities),cityPicker);
	}

	private void updateCounties(int cityIndex){
		Region c = cities.get(cityIndex);
		counties = CityDb.getInstance().listByParent(c.regionId);
		if (counties.isEmpty()) counties.add(c);
		fillPicker(toNames(counties),countyPicker);
	}
	
	/**
	 * 填充省市区picker
	  */
	private void fillPicker(String[] values,NumberPicker picker){
		//新的数量不超过当前最大值时，先设置min、max，再设置显示值
		if(values.length <= picker.getMaxValue()) {
			// NumberPicker expects the displayed array to cover the whole min..max range, so when
			// the list shrinks the range is narrowed first; e.g. max 4 (five names) and three new
			// names gives 3 <= 4, so max becomes 2 before the three names are set.
			picker.setMinValue(0);
			picker.setMaxValue(values.length-1);
			picker.setDisplayedValues(values);
		} else {
			// When the list grows, the longer array is set first so that it already covers the
			// larger max.
			picker.setDisplayedValues(values);
			picker.setMinValue(0);
			picker.setMaxValue(values.length-1);
		}
		// A reloaded list starts at its first entry.
		picker.setValue(0);
	}
	/**取出各区域的名称*/
	private String[] toNames(ArrayList<Region> rs){
		// Names keep list order, so a name's position equals its picker value.
		String[] names = new String[rs.size()];
		for(int i=0;i<rs.size();i++) {
			names[i] = rs.get(i).regionName;
		}
		return names;
	}
	/**
	 *记录用户点下的选项
	  */
	private int selectedProvince;
	private int selectedCity;
	private int selectedCounty;
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// A new city reloads only the county list, whose selection restarts at 0.
		if(picker == cityPicker) {
			selectedCity = newVal;
			updateCounties(newVal);
			selectedCounty = 0;
		} else if(picker == countyPicker) {
			selectedCounty = newVal;
		} else if(picker == provincePicker) {
			selectedProvince = newVal;
			// Changing the province reloads both lower lists and selects their first entries; the
			// counties shown are those of the new province's first city.
			updateCities(newVal);
			updateCounties(0); //重置区县列表
			selectedCity = 0;
			selectedCounty = 0;
		}
	}
	/**================实现点击确定按钮回调======================*/
	private OnAddressSelectedListener listener;
	public interface OnAddressSelectedListener{
		public void onAddressSelected(Region p, Region c, Region d);
	}
	
	public void setListener(OnAddressSelectedListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			// The stored indexes always match the current lists, because every reload in
			// onValueChange also resets the indexes below it.
			listener.onAddressSelected(provinces.get(selectedProvince), 
					cities.get(selectedCity), counties.get(selectedCounty));
		}
		// The dialog closes on confirm even when no listener is set.
		this.dismiss();
	}
}
