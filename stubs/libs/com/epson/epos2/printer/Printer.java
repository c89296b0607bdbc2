// Stand-in for a device SDK (Epson ePOS2 Printer): no device is there; the calls do nothing and the status reports no connection.
package com.epson.epos2.printer;

import com.epson.epos2.Epos2Exception;

public class Printer {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int PARAM_DEFAULT = -2;

    public static final int PAPER_NEAR_END = 1;
    public static final int PAPER_EMPTY = 2;
    public static final int SWITCH_ON = 1;
    public static final int MECHANICAL_ERR = 1;
    public static final int AUTOCUTTER_ERR = 2;
    public static final int UNRECOVER_ERR = 3;
    public static final int AUTORECOVER_ERR = 4;
    public static final int HEAD_OVERHEAT = 1;
    public static final int MOTOR_OVERHEAT = 2;
    public static final int BATTERY_OVERHEAT = 3;
    public static final int WRONG_PAPER = 4;
    public static final int BATTERY_LEVEL_0 = 1;
    public static final int BATTERY_LEVEL_1 = 2;

    public static final int TM_M10 = 0;
    public static final int TM_M30 = 1;
    public static final int TM_P20 = 2;
    public static final int TM_P60 = 3;
    public static final int TM_P60II = 4;
    public static final int TM_P80 = 5;
    public static final int TM_T20 = 6;
    public static final int TM_T60 = 7;
    public static final int TM_T70 = 8;
    public static final int TM_T81 = 9;
    public static final int TM_T82 = 10;
    public static final int TM_T83 = 11;
    public static final int TM_T88 = 12;
    public static final int TM_T90 = 13;
    public static final int TM_T90KP = 14;
    public static final int TM_U220 = 15;
    public static final int TM_U330 = 16;
    public static final int TM_L90 = 17;
    public static final int TM_H6000 = 18;
    public static final int TM_T83III = 19;
    public static final int TM_T100 = 20;

    public void clearCommandBuffer() {
    }

    public void setReceiveEventListener(ReceiveListener listener) {
    }

    public PrinterStatusInfo getStatus() {
        return new PrinterStatusInfo();
    }

    public void beginTransaction() throws Epos2Exception {
    }

    public void endTransaction() throws Epos2Exception {
    }

    public void sendData(int timeout) throws Epos2Exception {
    }

    public void disconnect() throws Epos2Exception {
    }
}
