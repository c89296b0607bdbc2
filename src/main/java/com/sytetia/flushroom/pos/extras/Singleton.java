/*
 * Holds the session data that screens, adapters and request helpers read and write directly
 * through public fields. There is no locking beyond getInstance, and sign-out resets the selected
 * property, outlet and drop-down list to null.
 */
package com.sytetia.flushroom.pos.extras;

import com.sytetia.flushroom.pos.models.OccupiedRoomModel;
import com.sytetia.flushroom.pos.models.PaymentModeResposneModel;
import com.sytetia.flushroom.pos.models.PropertyLedgersModel;
import com.sytetia.flushroom.pos.models.PropertyModel;
import com.sytetia.flushroom.pos.models.ServiceShopDropDownModel;
import com.sytetia.flushroom.pos.models.ServiceShopModel;
import com.sytetia.flushroom.pos.models.StaffModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-memory session data shared by the screens, adapters and request helpers.
 */
public class Singleton {

    /**
     * Created on first getInstance; that method is synchronized, so concurrent first calls still
     * share one object.
     */
    private static Singleton instance;

    public ServiceShopModel selectedServiceShop;
    public PropertyModel selectedProperty;
    public ArrayList<StaffModel> staffList;
    /**
     * Holds both property entries and outlets, told apart by isProperty(); LoginActivity picks the
     * first non-property entry from it.
     */
    public ArrayList<ServiceShopDropDownModel> dropDownArray;
    public boolean isNetworkAvailable;
    public ArrayList<PropertyModel> properties;
    public HashMap<Integer, String> itemsInventry;
    public ArrayList<PropertyLedgersModel> propertyLedgers;
    public ArrayList<PaymentModeResposneModel> payment_modes;
    public ArrayList<OccupiedRoomModel> occupiedRooms;
    public String propertyDateAndTime;

    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }
}
