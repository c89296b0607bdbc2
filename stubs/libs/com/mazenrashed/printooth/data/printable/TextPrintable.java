// Stand-in for the Printooth library's TextPrintable: ESC t (code page), the text in that code page's charset, then new lines.
package com.mazenrashed.printooth.data.printable;

import com.mazenrashed.printooth.data.printer.DefaultPrinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class TextPrintable implements Printable {
    private final String text;
    private final byte characterCode;
    private final int newLinesAfter;

    private TextPrintable(Builder builder) {
        text = builder.text;
        characterCode = builder.characterCode;
        newLinesAfter = builder.newLinesAfter;
    }

    @Override
    public byte[] toBytes() {
        String charset = characterCode == DefaultPrinter.Companion.getCHARCODE_PC1252() ? "windows-1252" : "US-ASCII";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write('t');
        out.write(characterCode);
        byte[] bytes = text.getBytes(Charset.forName(charset));
        out.write(bytes, 0, bytes.length);
        for (int i = 0; i < newLinesAfter; i++) {
            out.write('\n');
        }
        return out.toByteArray();
    }

    public static class Builder {
        private String text = "";
        private byte characterCode = DefaultPrinter.Companion.getCHARCODE_PC1252();
        private int newLinesAfter;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCharacterCode(byte characterCode) {
            this.characterCode = characterCode;
            return this;
        }

        public Builder setNewLinesAfter(int newLinesAfter) {
            this.newLinesAfter = newLinesAfter;
            return this;
        }

        public TextPrintable build() {
            return new TextPrintable(this);
        }
    }
}
