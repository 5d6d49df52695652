package com.jw.wushiguang.addressselected;

import com.jw.wushiguang.addressselected.bean.City;
import com.jw.wushiguang.addressselected.bean.County;
import com.jw.wushiguang.addressselected.bean.Province;

/**
 * Told once a county has been picked: first with the three picked beans, then with their ids.
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county);

    void onAddressSelectedById(int provinceId, int cityId, int countyId);
}
