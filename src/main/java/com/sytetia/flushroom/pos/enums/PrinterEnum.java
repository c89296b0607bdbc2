/*
 * Maps the printer codes 0 to 3 to constants. fromInt returns OTHERS, code 0, for any value that
 * is not listed, such as 4 or -1.
 */
package com.sytetia.flushroom.pos.enums;

public enum PrinterEnum {

    OTHERS(0),
    WIFI(1),
    EPSON(2),
    OTHERSBT(3);
    private int value;

    private PrinterEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PrinterEnum fromInt(int value) {
        for(PrinterEnum pe : values()) {
            if(pe.getValue() == value) {
                return pe;
            }
        }
        return OTHERS;
    }
    
}
