/*
 * Holds two public string constants, pass and ps_pass, readable from any class.
 */
package com.valrivia.datas;

public final class DatasKt {
    public static final String pass = "YOUR_PASS";
    public static final String ps_pass = "YOUR_PS_PASS";
}
