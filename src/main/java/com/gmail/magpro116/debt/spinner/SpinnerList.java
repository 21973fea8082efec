/*
 * Holds one string value, set at construction and read through getValue.
 */
package com.gmail.magpro116.debt.spinner;

public class SpinnerList {
    private String value;

    public SpinnerList(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
