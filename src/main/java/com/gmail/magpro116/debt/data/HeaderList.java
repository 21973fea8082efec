/*
 * Holds one header string, fixed at construction and returned by getHeader.
 */
package com.gmail.magpro116.debt.data;

public class HeaderList {

    String header;

    public HeaderList(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }
}
