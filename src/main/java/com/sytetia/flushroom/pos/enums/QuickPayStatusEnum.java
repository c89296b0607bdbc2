/*
 * Maps the quick-pay status codes 0 to 4 to constants. fromInt scans values() and returns NONE,
 * code 0, for any other code, such as 5.
 */
package com.sytetia.flushroom.pos.enums;

public enum QuickPayStatusEnum {
    NONE(0),
    PENDING(1),
    RECECIVED(2),
    FAILDED(3),
    LINKEDSEND(4);
    private int value;

    private QuickPayStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QuickPayStatusEnum fromInt(int value) {
        for(QuickPayStatusEnum qpse : values()) {
            if(qpse.getValue() == value) {
                return qpse;
            }
        }
        return NONE;
    }
}
