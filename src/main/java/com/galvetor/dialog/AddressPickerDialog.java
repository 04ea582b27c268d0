/*
 * Lets the user pick a province, city and county with three linked NumberPickers and returns the
 * chosen Regions when the button is tapped. The lists come from CityDb.listByParent, starting from
 * the children of "1", and each picker's value is used directly as an index into its list.
 * Changing the province reloads cities and counties and resets both to the first entry; changing
 * the city reloads counties and resets the county. onClick passes the three selected Regions to
 * the listener, if one is set, and then dismisses.
 */
package com.galvetor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.cq.jfr.yy.R;
import com.galvetor.Address.CityDb;
import com.galvetor.Address.Region;

import java.util.ArrayList;

/**
 * 
 * @Description: 地址选择对话框
 */
public class AddressPickerDialog extends AlertDialog implements View.OnClickListener,
        NumberPicker.OnValueChangeListener {

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;
    private Button changeAreaButton;
    private OnAddressSelectedListener listener;

    private ArrayList<Region> provinces = new ArrayList<Region>();
    private ArrayList<Region> cities = new ArrayList<Region>();
    private ArrayList<Region> counties = new ArrayList<Region>();
    /**
     * Current indexes into provinces, cities and counties; all start at 0, matching the lists
     * loaded in the constructor.
     */
    private int cityIndex, countyIndex, provinceIndex;

    public AddressPickerDialog(Context context) {
        super(context);
        View mainView = LayoutInflater.from(context).inflate(
                R.layout.dialog_selectaddress, null);
        provincePicker = (NumberPicker) mainView.findViewById(R.id.lsv_provice);
        cityPicker = (NumberPicker) mainView.findViewById(R.id.lsv_city);
        countyPicker = (NumberPicker) mainView.findViewById(R.id.lsv_county);

        changeAreaButton = (Button) mainView.findViewById(R.id.btn_changearea);
        changeAreaButton.setOnClickListener(this);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        provincePicker
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        countyPicker
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setView(mainView, 0, 0, 0, 0);

        // The children of region "1" form the province list.
        provinces = CityDb.getInstance().listByParent("1");

        provincePicker.setDisplayedValues(toNames(provinces));

        provincePicker.setValue(provinces.size());

        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.size() - 1);

        // Fills the city picker from the first province and the county picker from the first city,
        // so all three start populated.
        loadCities(0);
        loadCounties(0);

        cityPicker.setOnValueChangedListener(this);
        countyPicker.setOnValueChangedListener(this);
        provincePicker.setOnValueChangedListener(this);
    }

    private void loadCities(int province) {
        cities = CityDb.getInstance().listByParent(
                provinces.get(province).regionId);
        // A region with no children in the data stands for itself one level down.
        if (cities.isEmpty())
            cities.add(provinces.get(province));
        fillPicker(toNames(cities), cityPicker);
    }

    private void loadCounties(int city) {
        counties = CityDb.getInstance()
                .listByParent(cities.get(city).regionId);
        if (counties.isEmpty())
            counties.add(cities.get(city));
        fillPicker(toNames(counties), countyPicker);
    }

    private void fillPicker(String[] values, NumberPicker picker) {
        int len = values.length;
        // setDisplayedValues needs at least max - min + 1 entries, so when shrinking the range is
        // cut first and the shorter array set after. When growing, the longer array goes in before
        // the range widens. E.g. going from 20 cities to 5, max becomes 4 before the 5 names are
        // set.
        if (len <= picker.getMaxValue()) {
            picker.setMinValue(0);
            picker.setMaxValue(len - 1);
            picker.setDisplayedValues(values);
        } else {
            picker.setDisplayedValues(values);
            picker.setMinValue(0);
            picker.setMaxValue(len - 1);
        }
    }

    /**
     * Names follow list order, so picker value i shows regions.get(i).
     */
    private String[] toNames(ArrayList<Region> regions) {
        String[] s = new String[regions.size()];
        for (int i = 0; i < regions.size(); i++) {
            s[i] = regions.get(i).regionName;
        }
        return s;
    }

    /**
     * newVal is the new picker value, used as the index into the matching list.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        if (picker == cityPicker) {
            cityIndex = newVal;
            loadCounties(cityIndex);
            // 城市改变后区县回到第一项
            countyIndex = 0;
            // setValue does not call onValueChange, so countyIndex is reset by hand to stay in
            // step.
            countyPicker.setValue(0);
        } else if (picker == countyPicker) {
            countyIndex = newVal;
        } else if (picker == provincePicker) {
            provinceIndex = newVal;
            loadCities(newVal);
            loadCounties(0);
            // 省份改变后城市与区县回到第一项
            cityIndex = 0;
            countyIndex = 0;
            cityPicker.setValue(0);
            countyPicker.setValue(0);
        }
    }

    public void setListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAddressSelectedListener {
        public void onAddressSelected(Region province, Region city, Region county);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Uses the stored indexes, which hold the last value each picker reported or the reset
            // value.
            listener.onAddressSelected(provinces.get(provinceIndex),
                    cities.get(cityIndex), counties.get(countyIndex));
        }
        // Dismisses even when no listener is set.
        dismiss();
    }
}
