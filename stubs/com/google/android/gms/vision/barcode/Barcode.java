// Stand-in for Mobile Vision's Barcode: the value of a code the (stand-in) camera saw.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String rawValue;
    public String displayValue;

    public Barcode(String value) {
        rawValue = value;
        displayValue = value;
    }
}
