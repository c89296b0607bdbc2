/*
 * Maps the integer codes 1 to 4 to complementary reasons. fromInt scans values() in order and
 * returns COMPLEMENTARY_OTHERS for any code that is not listed, such as 0 or 5.
 */
package com.sytetia.flushroom.pos.enums;

public enum ComplementaryReasonEnum {

    COMPLEMENTARY_OTHERS(1),
    STAFF_MEAL(2),
    EXECUTIVE_MEAL(3),
    NON_CHARGEABLE(4);

    private int value;

    private ComplementaryReasonEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ComplementaryReasonEnum fromInt(int value) {
        for(ComplementaryReasonEnum cre : values()) {
            if(cre.getValue() == value) {
                return cre;
            }
        }
        return COMPLEMENTARY_OTHERS;
    }

}
