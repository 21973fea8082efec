/*
 * Writes the data rows of each report into the shared PDF_OPERATIONS.document, with one
 * PDF_PRINT.body call per element of a static list held on PDF_OPERATIONS. The caller must open
 * the document and fill the matching list before calling, and pdfWidth is passed through
 * unchanged. Rows come out in list order. Every method except monthsBody numbers its rows with i +
 * 1, and an empty list writes nothing.
 */
package com.gmail.magpro116.debt.print;

import android.content.Context;

public class PDF_BODIES {
    /**
     * The last column comes from reCusMobile, so each row runs its own customers-table query by
     * customer id, and a customer with no row shows a null mobile.
     */
    public static void notifyBody(float[] pdfWidth, Context context) {
        for (int i = 0; i < PDF_OPERATIONS.notifyLists.size(); i++) {
            PDF_PRINT.body(PDF_OPERATIONS.document, pdfWidth, String.valueOf(i + 1), PDF_OPERATIONS.notifyLists.get(i).getAmount(),
                    String.valueOf(PDF_OPERATIONS.notifyLists.get(i).getBill_id()),
                    String.valueOf(PDF_OPERATIONS.notifyLists.get(i).getQst_no()),
                    PDF_OPERATIONS.notifyLists.get(i).getCus_name(),
                    PDF_OPERATIONS.reCusMobile(context, PDF_OPERATIONS.notifyLists.get(i).getCus_id()));

        }
    }

    /**
     * The status column comes from stillDone: a status of 0 gives R.string.qa and any other value
     * gives R.string.dn. The bill id is converted to text so every argument is a String.
     */
    public static void billsBody(float[] pdfWidth, Context context) {
        for (int i = 0; i < PDF_OPERATIONS.billsList.size(); i++) {
            PDF_PRINT.body(PDF_OPERATIONS.document, pdfWidth, String.valueOf(i + 1), String.valueOf(PDF_OPERATIONS.billsList.get(i).getBill_bill_id()),
                    PDF_OPERATIONS.billsList.get(i).getBill_total(), PDF_OPERATIONS.billsList.get(i).getBill_still(),
                    PDF_OPERATIONS.billsList.get(i).getBill_date(),
                    PDF_OPERATIONS.stillDone(context, PDF_OPERATIONS.billsList.get(i).getBill_status()));
        }
    }

    /**
     * The first column is the qst_no stored on each entry rather than a running counter, so the
     * numbering follows the data, not the list position.
     */
    public static void monthsBody(float[] pdfWidth, Context context) {
        for (int i = 0; i < PDF_OPERATIONS.months.size(); i++) {
            PDF_PRINT.body(PDF_OPERATIONS.document, pdfWidth, String.valueOf(PDF_OPERATIONS.months.get(i).getQst_no()), String.valueOf(PDF_OPERATIONS.months.get(i).getBill_id()),
                    PDF_OPERATIONS.months.get(i).getMoney(), PDF_OPERATIONS.months.get(i).getStill(),
                    PDF_OPERATIONS.months.get(i).getDate(), PDF_OPERATIONS.stillDone(context, PDF_OPERATIONS.months.get(i).getPayment_st()));
        }
    }

    /**
     * No lookups are needed here, so no Context is taken. Each row is the index, bill id, money
     * and two dates.
     */
    public static void paymentsBody(float[] pdfWidth) {
        for (int i = 0; i < PDF_OPERATIONS.paymentsList.size(); i++) {
            PDF_PRINT.body(PDF_OPERATIONS.document, pdfWidth, String.valueOf(i + 1),
                    String.valueOf(PDF_OPERATIONS.paymentsList.get(i).getBill_id()),
                    PDF_OPERATIONS.paymentsList.get(i).getMoney(),
                    PDF_OPERATIONS.paymentsList.get(i).getDate_1(),
                    PDF_OPERATIONS.paymentsList.get(i).getDate_2());
        }
    }

    /**
     * Each row is the index, bill number, supplier, total and date.
     */
    public static void purchaseBillsBody(float[] pdfWidth) {
        for (int i = 0; i < PDF_OPERATIONS.purchaseBillsLists.size(); i++) {
            PDF_PRINT.body(PDF_OPERATIONS.document, pdfWidth, String.valueOf(i + 1),
                    String.valueOf(PDF_OPERATIONS.purchaseBillsLists.get(i).getBill_no()),
                    PDF_OPERATIONS.purchaseBillsLists.get(i).getSupplier(),
                    PDF_OPERATIONS.purchaseBillsLists.get(i).getTotal(),
                    PDF_OPERATIONS.purchaseBillsLists.get(i).getDate());
        }
    }

    /**
     * Each row is the index, amount, description, date and time, all already strings on
     * ExpensesData.
     */
    public static void expensesBody(float[] pdfWidth) {
        for (int i = 0; i < PDF_OPERATIONS.expensesData.size(); i++) {
            PDF_PRINT.body(PDF_OPERATIONS.document, pdfWidth, String.valueOf(i + 1),
                    PDF_OPERATIONS.expensesData.get(i).getAmount(),
                    PDF_OPERATIONS.expensesData.get(i).getDesc(),
                    PDF_OPERATIONS.expensesData.get(i).getDate(),
                    PDF_OPERATIONS.expensesData.get(i).getTime());
        }
    }

    /**
     * Both cost and profit go into the row, but profitsTotal sums only profit.
     */
    public static void profitsBody(float[] pdfWidth) {
        for (int i = 0; i < PDF_OPERATIONS.profitLists.size(); i++) {
            PDF_PRINT.body(PDF_OPERATIONS.document, pdfWidth, String.valueOf(i + 1),
                    String.valueOf(PDF_OPERATIONS.profitLists.get(i).getBill_id()),
                    PDF_OPERATIONS.profitLists.get(i).getCost(),
                    PDF_OPERATIONS.profitLists.get(i).getProfit(),
                    PDF_OPERATIONS.profitLists.get(i).getDate());
        }
    }

}
