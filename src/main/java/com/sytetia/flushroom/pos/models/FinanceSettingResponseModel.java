/*
 * Read-only finance settings holding a property unit id and its list of payment modes; there are
 * no setters.
 */
package com.sytetia.flushroom.pos.models;

import java.util.ArrayList;

public class FinanceSettingResponseModel {


    public int getPropertyUnitId() {
        return property_unit_id;
    }

    public ArrayList<PaymentModeResposneModel> getPayment_modes() {
        return payment_modes;
    }

    private int property_unit_id;
    private ArrayList<PaymentModeResposneModel> payment_modes;

}
