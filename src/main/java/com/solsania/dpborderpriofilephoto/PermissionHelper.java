/*
 * Requests runtime permissions and routes each result to the callback given for that request.
 * requestPermissions assigns a new request code and stores the callback under it. The result
 * arrives at once when every permission is already held; otherwise it comes later through
 * onRequestPermissionsResult, which the hosting activity must forward here. Delivery removes the
 * callback, so each one fires at most once.
 */
package com.solsania.dpborderpriofilephoto;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionHelper {
    public interface PermissionCallback {
        void onResult(boolean allGranted, int requestCode, ArrayList<String> granted, ArrayList<String> denied);
    }

    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    /**
     * Pre-incremented, so the first code is 1001; the static counter is shared by every caller.
     */
    private static int requestCounter = 1000;

    private static int nextRequestCode() {
        return ++requestCounter;
    }

    private static boolean allGranted(int[] grantResults) {
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private static void splitResults(String[] permissions, int[] results, ArrayList<String> granted, ArrayList<String> denied) {
        // If the names are missing or the two arrays differ in length, both lists stay empty.
        if (permissions == null || permissions.length != results.length) return;
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes with no stored callback, such as those from other requesters, are ignored.
        PermissionCallback cb = pendingCallbacks.get(requestCode);
        if (cb != null) {
            pendingCallbacks.remove(requestCode);
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            splitResults(permissions, grantResults, granted, denied);
            // An empty results array means the request was cut short, so nothing was granted.
            cb.onResult(grantResults.length > 0 && allGranted(grantResults), requestCode, granted, denied);
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        int code = nextRequestCode();
        pendingCallbacks.put(code, callback);

        if (hasPermissions(activity, permissions)) {
            // Immediately deliver success callback without launching system dialog
            int[] grants = new int[permissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(code, permissions, grants);
        } else {
            // The system answers later with this same code.
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }
}
