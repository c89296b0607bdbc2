// Stand-in for a device SDK (Epson ePOS2 Discovery): nothing is ever discovered, so stopping does nothing.
package com.epson.epos2.discovery;

import com.epson.epos2.Epos2Exception;

public class Discovery {
    public static void stop() throws Epos2Exception {
    }
}
