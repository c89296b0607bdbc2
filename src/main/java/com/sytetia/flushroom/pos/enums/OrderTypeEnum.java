/*
 * Maps the order type codes 1 to 3 to constants. fromInt scans values() and falls back to
 * NORMAL_ORDER, so 0 or 4 read as a normal order.
 */
package com.sytetia.flushroom.pos.enums;

public enum OrderTypeEnum {

    NORMAL_ORDER(1),
    DISCOUNTED_ORDER(2),
    COMPLEMENTARY_ORDER(3);

    private int value;

    private OrderTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrderTypeEnum fromInt(int value) {
        for(OrderTypeEnum ote : values()) {
            if(ote.getValue() == value) {
                return ote;
            }
        }
        return NORMAL_ORDER;
    }

}
