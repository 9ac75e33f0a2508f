/*
 * Checks PermissionHelper with a bare Activity. A call for permissions already granted answers the
 * callback at once. Otherwise the request goes to the system, and the answer is passed to the
 * static onRequestPermissionsResult. The callback gets an all-granted flag, the request code and
 * the granted and denied lists. Recording each call as one string lets the test count the calls
 * and compare the lists.
 */
package com.solsania.dpborderpriofilephoto;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void grantedAtOnceElseForwardedResultFiresOnceWithDeniedList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        PermissionHelper.PermissionCallback callback = (allGranted, code, granted, denied) ->
                calls.add(allGranted + " " + granted + " " + denied);

        shadowOf(activity.getApplication()).grantPermissions(READ_MEDIA_IMAGES);
        PermissionHelper.requestPermissions(activity, new String[] {READ_MEDIA_IMAGES}, callback);
        assertEquals(Arrays.asList("true [" + READ_MEDIA_IMAGES + "] []"), calls);

        shadowOf(activity.getApplication()).denyPermissions(READ_MEDIA_IMAGES);
        String[] asked = {READ_MEDIA_IMAGES, POST_NOTIFICATIONS};
        PermissionHelper.requestPermissions(activity, asked, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Nothing is answered until the result arrives, so calls still holds only the first entry.
        assertEquals(1, calls.size());
        int[] results = {PERMISSION_GRANTED, PERMISSION_DENIED};
        PermissionHelper.onRequestPermissionsResult(request.requestCode, asked, results);
        // The same result is passed twice, but the callback fires once, so the helper drops its
        // pending callback after using it.
        PermissionHelper.onRequestPermissionsResult(request.requestCode, asked, results);
        assertEquals(2, calls.size());
        assertEquals("false [" + READ_MEDIA_IMAGES + "] [" + POST_NOTIFICATIONS + "]", calls.get(1));

        // A request cut short, e.g. by recreation, is answered with empty arrays.
        PermissionHelper.requestPermissions(activity, asked, callback);
        request = shadowOf(activity).getLastRequestedPermission();
        // Empty arrays count as nothing granted: allGranted is false and both lists are empty.
        PermissionHelper.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("false [] []", calls.get(2));
    }
}
