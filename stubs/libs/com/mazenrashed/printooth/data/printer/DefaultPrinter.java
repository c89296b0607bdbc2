// Stand-in for the Printooth library's DefaultPrinter: the ESC/POS code page number for Windows-1252.
package com.mazenrashed.printooth.data.printer;

public class DefaultPrinter {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public byte getCHARCODE_PC1252() {
            return 16;
        }
    }
}
