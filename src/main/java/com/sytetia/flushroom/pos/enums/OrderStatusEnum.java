/*
 * Maps the order status codes 1 to 4 and 11 to constants. fromInt returns OS_SETTLE for any other
 * code, so 5 or 10 both read as settled.
 */
package com.sytetia.flushroom.pos.enums;

public enum OrderStatusEnum {
    OS_SETTLE(1),
    OS_CANCEL(2),
    OS_OPEN(3),
    OS_PENDING_FOR_SETTLEMENT(4),
    OS_NEW(11);


    private int value;

    private OrderStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrderStatusEnum fromInt(int value) {
        for(OrderStatusEnum ose : values()) {
            if(ose.getValue() == value) {
                return ose;
            }
        }
        return OS_SETTLE;
    }

}
