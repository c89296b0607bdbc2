/*
 * Maps the outlet type codes 1 to 11 to constants. For any other code, fromInt returns
 * OUTLET_OTHERS, which is also code 1, so 0, 1 and 12 all come back as OUTLET_OTHERS.
 */
package com.sytetia.flushroom.pos.enums;

public enum  OutletTypeEnum {
OUTLET_OTHERS(1),
OUTLET_ROOM(2),
OUTLET_FOOD_AND_BEVERAGES(3),
OUTLET_LAUNDRY(4),
OUTLET_TRAVEL(5),
OUTLET_SPA(6),
OUTLET_HOUSEKEEPING(7),
OUTLET_BANQUET_HALL(8),
OUTLET_BUSINESS_CENTER(9),
OUTLET_SOUVENIR_SHOP(10),
OUTLET_GIFT_SHOP(11);

    private int value;

    private OutletTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OutletTypeEnum fromInt(int value) {
        for(OutletTypeEnum ote : values()) {
            if(ote.getValue() == value) {
                return ote;
            }
        }
        return OUTLET_OTHERS;
    }

}
