// Stand-in for a device SDK (Epson ePOS2 PrinterStatusInfo): with no device, every value reads Printer.FALSE (not connected, offline).
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    public int getConnection() {
        return Printer.FALSE;
    }

    public int getOnline() {
        return Printer.FALSE;
    }

    public int getCoverOpen() {
        return Printer.FALSE;
    }

    public int getPaper() {
        return Printer.FALSE;
    }

    public int getPaperFeed() {
        return Printer.FALSE;
    }

    public int getPanelSwitch() {
        return Printer.FALSE;
    }

    public int getErrorStatus() {
        return Printer.FALSE;
    }

    public int getAutoRecoverError() {
        return Printer.FALSE;
    }

    public int getBatteryLevel() {
        return Printer.FALSE;
    }
}
