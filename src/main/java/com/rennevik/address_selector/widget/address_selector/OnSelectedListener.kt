/*
 * Receives the current selection from an address selector as province, city, area and street, any
 * of which may be null.
 */
package com.rennevik.address_selector.widget.address_selector

import com.rennevik.address_selector.db.entity.Area
import com.rennevik.address_selector.db.entity.City
import com.rennevik.address_selector.db.entity.Province
import com.rennevik.address_selector.db.entity.Street

interface OnSelectedListener {
    fun onSelect(
        selector: AddressSelector,
        province: Province?,
        city: City?,
        area: Area?,
        street: Street?
    )
}
