/*
 * Queries MediaStore with no selection or sort order for the DATA column of external images, and
 * appends each value, wrapped in GalleryData, to the caller's list.
 */
package com.gmail.magpro116.debt.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

public class GalleryClass {

    public static void imagesFiles(Context context, List<GalleryData> list) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        while (cursor.moveToNext()) {
            // Appends without clearing, so callers empty the list first to avoid duplicates.
            list.add(new GalleryData(cursor.getString(column_index_data)));
        }
        cursor.close();
    }
}
