/*
 * Static helpers, each checking one runtime permission: storage writing, camera or phone calls. A
 * method returns true only when the permission is already granted. Otherwise, on Android 6.0 and
 * later, it asks the user and returns false, so the caller must wait for the activity's permission
 * result before trying again.
 */
package com.gmail.magpro116.debt.cls;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionsClass {

    public static int PERMISSION_REQUEST_CODE = 11;
    public static int SMS_PERMISSION_REQUEST_CODE = 15;
    public static String externalPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String cameraPermission = Manifest.permission.CAMERA;
    public static String callPermission = Manifest.permission.CALL_PHONE;


    /**
     * All three methods request with PERMISSION_REQUEST_CODE, so the result callback must tell
     * them apart by the permission names it receives, not by the code. Below Android 6.0 nothing
     * is requested and false is returned.
     */
    public static boolean external(Activity activity) {
        if (activity.getApplicationContext().checkCallingOrSelfPermission(externalPermission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{externalPermission}, PERMISSION_REQUEST_CODE);
            }
            return false;
        }
    }

    public static boolean camera(Activity activity) {
        if (activity.getApplicationContext().checkCallingOrSelfPermission(cameraPermission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{cameraPermission}, PERMISSION_REQUEST_CODE);
            }
            return false;
        }
    }

    public static boolean call(Activity activity) {
        if (activity.getApplicationContext().checkCallingOrSelfPermission(callPermission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{callPermission}, PERMISSION_REQUEST_CODE);
            }
            return false;
        }
    }
}
