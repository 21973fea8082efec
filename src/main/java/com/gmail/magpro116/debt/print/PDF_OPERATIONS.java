/*
 * Holds the shared state and data lookups behind PDF report building: the Document being written,
 * the row lists PDF_BODIES reads, colors, the output path and the font. Callers fill a list, write
 * header, body and total rows into document, then open or share the file. The re* helpers and
 * cus_photo each run a fresh query and return one column from the last row, or null when there are
 * no rows. The *Total methods parse one string field of a list as double, sum it and format it
 * with Mag.doubleFormat. All of this is static and shared, so the lists keep their contents
 * between reports until a caller replaces them.
 */
package com.gmail.magpro116.debt.print;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.data.Bills;
import com.gmail.magpro116.debt.data.Customers;
import com.gmail.magpro116.debt.data.Months;
import com.gmail.magpro116.debt.data.NotifyList;
import com.gmail.magpro116.debt.data.Payments;
import com.gmail.magpro116.debt.data.ProfitList;
import com.gmail.magpro116.debt.data.PurchaseBillsList;
import com.gmail.magpro116.debt.database.CustomersTable;
import com.gmail.magpro116.debt.database.MineTable;
import com.gmail.magpro116.debt.expenses.ExpensesData;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.BaseFont;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PDF_OPERATIONS {
    /**
     * Assigned by the caller before top or any body method runs. Every PDF_PRINT and PDF_INIT
     * write in this package goes into it.
     */
    public static Document document;
    /**
     * Formatted once at class load, so a process that stays alive keeps the same date. Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    public static String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    /**
     * The leading slash lets the name be appended directly to a directory path without a
     * separator.
     */
    public static String pdfFileName = "/report.pdf";
    /**
     * Computed at class load, and reportDir() creates the directory as a side effect at that time.
     */
    public static String path = reportDir() + pdfFileName;
    /**
     * RGB components in 0–255. The blue is used for borders and the pale blue for header
     * backgrounds.
     */
    public static BaseColor borderColor = new BaseColor(2, 104, 162);
    public static BaseColor borderBlack = new BaseColor(0, 0, 0);
    public static BaseColor backgroundColor = new BaseColor(189, 209, 221);
    public static BaseColor backgroundWhite = new BaseColor(255, 255, 255);
    /**
     * Row sources for PDF_BODIES and the *Total methods. Each list is read in place, so its order
     * is the order of the rows.
     */
    public static List<Months> months = new ArrayList<>();
    public static List<String> headers = new ArrayList<>();
    public static List<Customers> customersList = new ArrayList<>();
    public static List<Bills> billsList = new ArrayList<>();
    public static List<Payments> paymentsList = new ArrayList<>();
    public static List<NotifyList> notifyLists = new ArrayList<>();
    public static List<PurchaseBillsList> purchaseBillsLists = new ArrayList<>();
    public static List<ExpensesData> expensesData = new ArrayList<>();
    public static List<ProfitList> profitLists = new ArrayList<>();

    /**
     * Loads Arial from the app assets with Identity-H encoding and embedding enabled, so glyphs
     * outside Latin-1 render in the PDF.
     */
    public static Font pdfFont(float size, BaseColor color, int style) {
        return FontFactory.getFont("assets/arial.ttf",
                BaseFont.IDENTITY_H, true, size, style, color);
    }

    /**
     * Builds two header text blocks: company over address, and mobile over phone with localized
     * labels. Each re* call opens its own MineTable query, so this runs four queries. A null value
     * prints as "null" through string concatenation.
     */
    public static void top(Context context) {
        PDF_PRINT.headerLogo(document, reCompany(context) + "\n\n" + reAddress(context),
                context.getString(R.string.mobile) + " : " + reMobile(context) + "\n\n" +
                        context.getString(R.string.phone) + " : " + rePhone(context), context);
    }

    /**
     * The loop overwrites company on every row, so with several rows the last one wins. With no
     * rows, null is returned.
     */
    public static String reCompany(Context context) {
        Cursor cursor = new MineTable(context).fitch();
        String company = null;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                company = cursor.getString(cursor.getColumnIndex("mine_company"));
            }
        }
        cursor.close();
        return company;
    }

    public static String reAddress(Context context) {
        Cursor cursor = new MineTable(context).fitch();
        String address = null;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                address = cursor.getString(cursor.getColumnIndex("mine_address"));
            }
        }
        cursor.close();
        return address;
    }

    public static String reMobile(Context context) {
        Cursor cursor = new MineTable(context).fitch();
        String mobile = null;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mobile = cursor.getString(cursor.getColumnIndex("mine_mobile"));
            }
        }
        cursor.close();
        return mobile;
    }

    public static String rePhone(Context context) {
        Cursor cursor = new MineTable(context).fitch();
        String phone = null;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                phone = cursor.getString(cursor.getColumnIndex("mine_phone"));
            }
        }
        cursor.close();
        return phone;
    }

    public static String reMoney(Context context) {
        Cursor cursor = new MineTable(context).fitch();
        String currency = null;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                currency = cursor.getString(cursor.getColumnIndex("mine_money"));
            }
        }
        cursor.close();
        return currency;
    }

    /**
     * Returns the stored logo column as is. cellLogo compares it with "1" before trying to decode
     * it as an image.
     */
    public static String reLogo(Context context) {
        Cursor cursor = new MineTable(context).fitch();
        String logo = null;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                logo = cursor.getString(cursor.getColumnIndex("mine_logo"));
            }
        }
        cursor.close();
        return logo;
    }

    /**
     * Looks up a single customer by id and returns cus_mobile, or null when getOne yields no rows.
     */
    public static String reCusMobile(Context context, int id) {
        Cursor cursor = new CustomersTable(context).getOne(id);
        String mobile = null;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                mobile = cursor.getString(cursor.getColumnIndex("cus_mobile"));
            }
        }
        return mobile;
    }

    /**
     * mkdirs' result is not checked, and the File is returned whether or not the directory exists
     * afterwards.
     */
    public static File reportDir() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/installments/");
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Drops everything up to and including the first comma, so a prefix such as
     * "data:image/png;base64," is removed. With no comma, indexOf returns -1 and substring(0)
     * keeps the whole string. BitmapFactory returns null when the decoded bytes are not an image.
     */
    public static Bitmap stringToBitmap(String encodedString) throws IllegalArgumentException {
        String pureBase64Encoded = encodedString.substring(encodedString.indexOf(",") + 1);
        byte[] decodedBytes = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Re-encodes the decoded logo as PNG so iText receives a format it reads. The quality value of
     * 100 is ignored for lossless PNG. If iText rejects the bytes, the exception is printed and
     * null is returned.
     */
    public static Image reImage(Context context) {
        Image image = null;
        Bitmap bitmap = stringToBitmap(reLogo(context));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        try {
            image = Image.getInstance(stream.toByteArray());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Uses the same decode and PNG re-encode path as reImage, but with the customer's stored
     * photo.
     */
    public static Image cusImage(Context context, int cus_id) {
        Image image = null;
        Bitmap bitmap = stringToBitmap(cus_photo(context, cus_id));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        try {
            image = Image.getInstance(stream.toByteArray());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Skips the Base64 step and re-encodes a bitmap already in memory to PNG for iText.
     */
    public static Image cusBitmap(Context context, int cus_id, Bitmap bitmap) {
        Image image = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        try {
            image = Image.getInstance(stream.toByteArray());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Returns the last row's cus_img for the id, or null when the customer has no row.
     */
    public static String cus_photo(Context context, int id) {
        Cursor cursor = new CustomersTable(context).getOne(id);
        String photo = null;
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                photo = cursor.getString(cursor.getColumnIndex("cus_img"));
            }
        }
        return photo;
    }

    /**
     * Uri.fromFile is used only to derive the "pdf" extension for the MIME lookup. The Uri
     * actually handed out comes from FileProvider with authority packageName + ".provider", and
     * the read grant lets the chosen viewer open it. NEW_TASK lets a non-Activity context start
     * the chooser.
     */
    public static void openPdf(Context context) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/installments" + pdfFileName);
        Uri path = Uri.fromFile(file);
        String url = path.toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri uri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", file);
        i.setDataAndType(uri, mimeType);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(i, "choseFile"));
    }

    /**
     * Sends the report with ACTION_SEND to one fixed package. If that app is absent, startActivity
     * throws. If the file lies outside the provider's paths, getUriForFile throws. Either way the
     * catch shows the error toast instead of crashing.
     */
    public static void openFolder(Activity activity) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(Environment.
                    getExternalStorageDirectory().getPath()
                    + "/installments/report.pdf"));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage("com.whatsapp");
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * delete's boolean result is ignored, so a missing file raises no error.
     */
    public static void deleteOldFile() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Employees" + pdfFileName);
        file.delete();
    }

    /**
     * Only 0 maps to R.string.qa. Every other status, including negative values, maps to
     * R.string.dn.
     */
    public static String stillDone(Context context, int status) {
        if (status == 0) {
            return context.getString(R.string.qa);
        } else {
            return context.getString(R.string.dn);
        }
    }

    /**
     * Each amount is parsed with Double.parseDouble, which throws on non-numeric or null text. For
     * example, "10.5" and "4" sum to 14.5 before formatting. An empty list formats 0.
     */
    public static String notifyTotal() {
        double total = 0;
        for (NotifyList notifyList : notifyLists) {
            total += Double.parseDouble(notifyList.getAmount());
        }
        return Mag.doubleFormat(total);
    }

    public static String billsTotal() {
        double total = 0;
        for (Bills bills : billsList) {
            total += Double.parseDouble(bills.getBill_total());
        }
        return Mag.doubleFormat(total);
    }

    public static String monthsTotal() {
        double total = 0;
        // The loop variable months shadows the static list of the same name, so inside the loop it
        // refers to the single element.
        for (Months months : months) {
            total += Double.parseDouble(months.getMoney());
        }
        return Mag.doubleFormat(total);
    }

    public static String paymentTotal() {
        double total = 0;
        for (Payments payments : paymentsList) {
            total += Double.parseDouble(payments.getMoney());
        }
        return Mag.doubleFormat(total);
    }

    public static String purchaseBillsTotal() {
        double total = 0;
        for (PurchaseBillsList purchaseBillsList : purchaseBillsLists) {
            total += Double.parseDouble(purchaseBillsList.getTotal());
        }
        return Mag.doubleFormat(total);
    }

    public static String expensesTotal() {
        double total = 0;
        // As in monthsTotal, the loop variable shadows the static expensesData list.
        for (ExpensesData expensesData : expensesData) {
            total += Double.parseDouble(expensesData.getAmount());
        }
        return Mag.doubleFormat(total);
    }

    /**
     * Sums the profit column only, not cost, so it totals the same field PDF_BODIES prints in the
     * profit column.
     */
    public static String profitsTotal() {
        double total = 0;
        for (ProfitList profitList : profitLists) {
            total += Double.parseDouble(profitList.getProfit());
        }
        return Mag.doubleFormat(total);
    }

}
