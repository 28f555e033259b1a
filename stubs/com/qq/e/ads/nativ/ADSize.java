package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ads SDK: the requested ad size (-1 = full width, -2 = auto height), which
 * nothing here uses since no ad is loaded; not the real library.
 */
public class ADSize {

    public ADSize(int width, int height) {
    }
}
