// Stand-in for a device SDK (Epson ePOS2 ReceiveListener): the print-job result callback DiscoveryActivity implements.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
