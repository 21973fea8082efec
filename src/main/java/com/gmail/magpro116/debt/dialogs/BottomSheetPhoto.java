/*
 * Drives a photo bottom sheet for one record. show_photo expands the sheet, shows a placeholder
 * logo and starts loadPhoto, which fetches a JPEG from a URL built from the user id and the record
 * id. The sheet's save and print icons start SavePhoto or PrintPhoto, and each of these reads the
 * bitmap from the PhotoView. All three tasks share one ProgressDialog, which is shown in
 * onPreExecute and dismissed in onPostExecute. The save and print tasks then collapse the sheet
 * through the static photoBehavior and clear Home.isBottom.
 */
package com.gmail.magpro116.debt.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.gmail.magpro116.debt.R;
import com.gmail.magpro116.debt.act.Home;
import com.gmail.magpro116.debt.cls.Mag;
import com.gmail.magpro116.debt.print.PDF_PRINT;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BottomSheetPhoto {
    /**
     * Static so that the nested task classes can collapse the sheet when they finish. Each call to
     * show_photo reassigns it.
     */
    public static BottomSheetBehavior photoBehavior;
    public static Bitmap bitmap;

    /**
     * Runs each time a photo is opened. The click listeners are set again on the same views, which
     * replaces the earlier ones, so every icon acts on this call's id and cus_name.
     */
    public static void show_photo(Activity activity, int id, String cus_name) {
        ProgressDialog dialog = Mag.progress(activity);
        TextView txtResult = activity.findViewById(R.id.txtResult);
        ImageView imgCloseBottomSheet = activity.findViewById(R.id.imgCloseBottomSheet);
        ImageView imgSaveBottomSheet = activity.findViewById(R.id.imgSaveBottomSheet);
        ImageView imgPrintBottomSheet = activity.findViewById(R.id.imgPrintBottomSheet);

        PhotoView imgFullBottomSheet = activity.findViewById(R.id.imgFullBottomSheet);
        photoBehavior = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet_photo));
        photoBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Placeholder shown until loadPhoto finishes. It stays in place if the download yields no
        // bitmap.
        imgFullBottomSheet.setImageResource(R.drawable.ic_logo);
        // The file name is the user id, an underscore and the record id; for example, user 7 and
        // id 42 give "7_42.jpg".
        String imageUrl = "https://app-server.example/android/debt/app/images/" + Mag.reUserID(activity) + "_" + id + ".jpg";
        new loadPhoto(activity, imageUrl, imgFullBottomSheet, dialog, txtResult).execute();

        imgCloseBottomSheet.setOnClickListener(view -> {
            photoBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Home.isBottom = false;
        });

        // The view is turned into a bitmap when the icon is clicked, before the task starts, so
        // the task saves whatever the view holds at that moment.
        imgSaveBottomSheet.setOnClickListener(view -> new SavePhoto(activity, Mag.imageViewToBitmap(imgFullBottomSheet), cus_name, dialog).execute());

        // Unlike save, print passes the view itself, and the bitmap is taken later in
        // doInBackground.
        imgPrintBottomSheet.setOnClickListener(view -> new PrintPhoto(activity, id, imgFullBottomSheet, dialog).execute());

    }

    public static class PrintPhoto extends AsyncTask<Void, Void, Void> {
        Activity activity;
        int id;
        PhotoView imgFull;
        ProgressDialog progress;

        public PrintPhoto(Activity activity, int id, PhotoView imgFull, ProgressDialog progress) {
            this.activity = activity;
            this.id = id;
            this.imgFull = imgFull;
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The record id and the bitmap taken from the view are handed to PDF_PRINT; nothing is
            // returned to onPostExecute.
            PDF_PRINT.printBitmap(activity, id, Mag.imageViewToBitmap(imgFull));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progress.dismiss();
            // The sheet collapses after the print step returns, with no check of its outcome.
            photoBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Home.isBottom = false;
        }
    }

    /**
     * Writes the given bitmap as a PNG named after the customer into Mag.photosFile(), then
     * reports success or error in a toast.
     */
    public static class SavePhoto extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        Activity activity;
        Bitmap bitmap;
        String cus_name;
        /**
         * Stays false unless the write finishes. Any exception in doInBackground leaves it false,
         * and the toast then shows the error string.
         */
        boolean saved;

        public SavePhoto(Activity activity, Bitmap bitmap, String cus_name, ProgressDialog progress) {
            this.activity = activity;
            this.bitmap = bitmap;
            this.cus_name = cus_name;
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A customer name that is already used overwrites the earlier file, because
            // FileOutputStream without append truncates it.
            File file = new File(Mag.photosFile(), cus_name + ".png");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so Bitmap.compress ignores the quality value 90 for this
                // format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Set only after flush and close return without throwing.
                saved = true;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progress.dismiss();
            Toast.makeText(activity, activity.getString(saved ? R.string.saved : R.string.error), Toast.LENGTH_SHORT).show();
            photoBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Home.isBottom = false;
        }
    }

    /**
     * Downloads the image at imageUrl in the background, then shows it in imgFull, or shows the
     * logo and a no-photo message.
     */
    public static class loadPhoto extends AsyncTask<String, Void, Bitmap> {

        ProgressDialog progress;
        String imageUrl;
        Activity activity;
        PhotoView imgFull;
        TextView txtResult;

        public loadPhoto(Activity activity, String imageUrl, PhotoView imgFull, ProgressDialog progress, TextView txtResult) {
            this.activity = activity;
            this.imageUrl = imageUrl;
            this.imgFull = imgFull;
            this.progress = progress;
            this.txtResult = txtResult;
        }

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // A missing image usually appears as an IOException from getInputStream, and the task
            // then returns null.
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null when the data is not a decodable image, which
                // onPostExecute treats the same as a failed request.
                return BitmapFactory.decodeStream(inputStream);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            progress.dismiss();
            // Null covers both a failed request and undecodable data; either case shows the logo
            // and the no_photo text.
            if (bitmap != null) {
                imgFull.setImageBitmap(bitmap);
                // Clears any message left in txtResult by an earlier failed load.
                txtResult.setText("");
            } else {
                imgFull.setImageResource(R.drawable.ic_logo);
                txtResult.setText(activity.getString(R.string.no_photo));
            }
        }
    }
}
