// Stand-in for the Printooth library's Printable: something that turns into printer bytes.
package com.mazenrashed.printooth.data.printable;

public interface Printable {
    byte[] toBytes();
}
