package com.gmail.magpro116.debt.data;

/**
 * One row of a printed or exported report: seven text columns, read-only after construction.
 * PaymentsActivity fills the first three (amount, due date, payment date).
 */
public class PrintList {

    private String field_1;
    private String field_2;
    private String field_3;
    private String field_4;
    private String field_5;
    private String field_6;
    private String field_7;

    public PrintList(String field_1, String field_2, String field_3, String field_4,
                     String field_5, String field_6, String field_7) {
        this.field_1 = field_1;
        this.field_2 = field_2;
        this.field_3 = field_3;
        this.field_4 = field_4;
        this.field_5 = field_5;
        this.field_6 = field_6;
        this.field_7 = field_7;
    }

    public String getField_1() {
        return field_1;
    }

    public String getField_2() {
        return field_2;
    }

    public String getField_3() {
        return field_3;
    }
}
