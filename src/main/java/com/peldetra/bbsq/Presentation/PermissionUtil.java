/*
 * Checks and requests Android runtime permissions through ActivityCompat, using one lazily created
 * instance. The has methods report whether a permission is granted, and the toast methods report
 * whether a rationale should be shown. permissionAll filters a list down to the ungranted
 * permissions and then requests them in one batch under request code permissionRequest.
 */
package com.peldetra.bbsq.Presentation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class PermissionUtil {

    private static PermissionUtil ourInstance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PermissionUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new PermissionUtil();
        }
        return ourInstance;
    }

    private PermissionUtil() {
    }

    public static final int permissionRequest = 1;

    /**
     * 授权
     */
    public void permissionAll(Activity a, List<String> list) {
        // Walks the list backwards so that removing index i does not shift elements still to be
        // checked. remove(int) drops by position and mutates the caller's list, so after the call
        // the list holds only ungranted permissions. A fixed-size or unmodifiable list throws
        // UnsupportedOperationException here.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (hasPermission(a, list.get(i))) {
                list.remove(i);
            }
        }
        String[] permissions = new String[list.size()];
        list.toArray(permissions);
        // The array is empty when everything is already granted, and then nothing is requested.
        // Results arrive in onRequestPermissionsResult with request code permissionRequest, which is 1.
        if (permissions.length == 0) {
            return;
        }
        ActivityCompat.requestPermissions(a, permissions, permissionRequest);
    }


    /**
     * 权限判断
     */
    public boolean hasPermission(Context c,String permission) {
        return ActivityCompat.checkSelfPermission(c, permission)==PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasSDPermission(Context c) {
        return ActivityCompat.checkSelfPermission(c,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasCameraPermission(Context c) {
        return ActivityCompat.checkSelfPermission(c,Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPhonePermission(Context c) {
        return ActivityCompat.checkSelfPermission( c, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the user has denied storage access before without choosing not to be asked again.
     * False on the first request or after a permanent denial.
     */
    public boolean toastSD(Activity a){
        return ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean toastCamera(Activity a){
        return ActivityCompat.shouldShowRequestPermissionRationale(a,Manifest.permission.CAMERA);
    }

    public boolean toastPhone(Activity a){
        return ActivityCompat.shouldShowRequestPermissionRationale( a, Manifest.permission.READ_PHONE_STATE);
    }
}
