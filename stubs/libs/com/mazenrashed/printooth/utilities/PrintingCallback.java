// Stand-in for the Printooth library's PrintingCallback: the printing events the app listens to.
package com.mazenrashed.printooth.utilities;

public interface PrintingCallback {
    void connectingWithPrinter();

    void printingOrderSentSuccessfully();

    void connectionFailed(String error);

    void onError(String error);

    void onMessage(String message);

    void disconnected();
}
