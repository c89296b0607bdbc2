// Stand-in for a device SDK (Epson ePOS-Print EposException): named only in throws clauses.
package com.epson.eposprint;

public class EposException extends Exception {
}
