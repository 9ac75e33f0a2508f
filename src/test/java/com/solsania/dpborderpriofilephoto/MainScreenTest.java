/*
 * Exercises Main_Screen under Robolectric: the frame files unpacked on first start, the permission
 * flow behind the start button, the gallery and camera routes to Frame_Screen, the options menu,
 * and the rate prompt on back. Every test starts the screen through TestSupport.startMain, which
 * runs the background work in place. Results are read from shadows: the latest dialog, toast and
 * popup, and the queue of started intents. Static state crosses screens and tests:
 * Main_Screen.selectedBitmap carries the chosen picture, Main_Screen.exitRequested marks an exit
 * and AppUtils holds the rate-prompt state, so tests that raise exitRequested clear it again.
 */
package com.solsania.dpborderpriofilephoto;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static com.solsania.dpborderpriofilephoto.TestSupport.idle;
import static com.solsania.dpborderpriofilephoto.TestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Jobs 3 to 6, 13 and 14: Main_Screen's frame data, photo start, menu and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Grants both permissions before the click, so the start button skips the request and shows
     * the photo dialog. Callers then click inside latestDialog().
     */
    private static Main_Screen startWithPhotoDialog() {
        Main_Screen main = TestSupport.startMain();
        shadowOf(main.getApplication()).grantPermissions(POST_NOTIFICATIONS, READ_MEDIA_IMAGES);
        main.findViewById(R.id.startBtn).performClick();
        return main;
    }

    /**
     * Takes the next intent from the activity's queue of started intents. If nothing was started
     * the call throws, which also fails the test.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartExtractsFramesOfEveryCategory() {
        Main_Screen main = TestSupport.startMain();
        // Every name in R.array.catarray must have a BorderData folder under the files dir holding
        // at least one PNG. listFiles returns null for a missing folder, so that case fails with
        // an exception rather than with the assertion message.
        for (String category : main.getResources().getStringArray(R.array.catarray)) {
            File[] frames = new File(main.getFilesDir(), "BorderData/" + category).listFiles();
            assertTrue(category, frames.length > 0 && frames[0].getName().endsWith(".png"));
        }
        // Once extraction has run, the latest dialog must no longer be showing.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void startAsksPermissionsThenShowsSettingsDialogToastOrPhotoDialog() {
        Main_Screen main = TestSupport.startMain();
        main.findViewById(R.id.startBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Both permissions are answered as denied. With no rationale flag set, the screen treats
        // this as a lasting refusal and offers the settings dialog.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AlertDialog settings = (AlertDialog) latestDialog();
        assertTrue(settings.isShowing());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Other intents may be queued ahead of the settings one, so the queue is drained until the
        // app-details settings action appears. If it never appears, started becomes null and the
        // loop throws.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction())) {
            started = shadowOf(main).getNextStartedActivity();
        }

        // A new screen: an activity asks the system for one set of permissions at a time.
        main = TestSupport.startMain();
        // Setting the rationale flag for POST_NOTIFICATIONS makes the same denial count as
        // retryable, which gives a toast instead of the settings dialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        main.findViewById(R.id.startBtn).performClick();
        request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("Please allow the permission", ShadowToast.getTextOfLatestToast());

        // With both permissions granted, the next click skips the request and shows the photo
        // dialog, recognised by its camera button.
        shadowOf(main.getApplication()).grantPermissions(POST_NOTIFICATIONS, READ_MEDIA_IMAGES);
        main.findViewById(R.id.startBtn).performClick();
        assertNotNull(latestDialog().findViewById(R.id.cameraBtn));
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void galleryPhotoOpensFrameScreenAndUnreadableOneGivesToast() throws Exception {
        Main_Screen main = startWithPhotoDialog();
        latestDialog().findViewById(R.id.galleryBtn).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // This file is never written, so MediaProvider answers the query but fails to open the
        // bytes. The screen must reject it with a toast and start nothing.
        File missing = new File(main.getCacheDir(), "missing.jpg");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(TestSupport.mediaUri(missing, null)));
        idle();
        assertEquals("Image is not valid, try another", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A 60 by 40 JPEG that does exist. Once it is received, the screen opens Frame_Screen and
        // leaves the decoded picture in the static selectedBitmap.
        File photo = TestSupport.writeImage(new File(main.getCacheDir(), "pick.jpg"), 0xFF0000FF, 60, 40);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(TestSupport.mediaUri(photo, null)));
        idle();
        assertEquals(Frame_Screen.class.getName(), nextStarted(main));
        assertNotNull(Main_Screen.selectedBitmap);
    }

    @Test
    public void cameraShotIsDecodedHalvedAndOpensFrameScreen() throws Exception {
        // pictures() is called before any camera Uri is built, so the FileProvider root and the
        // folder the shot is written to are the same.
        File pictures = TestSupport.pictures();
        // This first start extracts the frame data and installs the in-place AsyncTask executor.
        // The screen under test is then built by hand, to keep its controller for recreate().
        TestSupport.startMain();
        ActivityController<Main_Screen> controller = Robolectric.buildActivity(Main_Screen.class).setup();
        Main_Screen main = controller.get();
        shadowOf(main.getApplication()).grantPermissions(POST_NOTIFICATIONS, READ_MEDIA_IMAGES);
        main.findViewById(R.id.startBtn).performClick();
        latestDialog().findViewById(R.id.cameraBtn).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content Uri from the app's own FileProvider, whose authority is the
        // package name plus ".provider".
        assertEquals(main.getPackageName() + ".provider", output.getAuthority());

        // Acting as the camera app, the test writes the file the screen named: "temp", then
        // imageTimestamp, then ".jpg", in the Pictures folder.
        File shot = new File(pictures, "temp" + main.imageTimestamp + ".jpg");
        TestSupport.writeImage(shot, 0xFF0000FF, 80, 60);
        // The system may recreate the screen while the camera app is in front.
        main = controller.recreate().get();
        // The camera result carries no data intent, so the screen finds the photo only by its own
        // file name.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals(Frame_Screen.class.getName(), nextStarted(main));
        // The 80 by 60 shot comes back as 40 by 30, half on each side, and the temporary file is
        // deleted afterwards.
        assertEquals(40, Main_Screen.selectedBitmap.getWidth());
        assertEquals(30, Main_Screen.selectedBitmap.getHeight());
        assertFalse(shot.exists());
    }

    @Test
    public void menuSharesAppRatesAndShowsPrivacyPage() throws Exception {
        Main_Screen main = TestSupport.startMain();
        View option = main.findViewById(R.id.optionBtn);
        option.performClick();
        // Each menu choice comes from a fresh popup, so the option button is clicked again before
        // every item.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ShareAppBtn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share intent is wrapped in a chooser, and the inner intent's text must contain the
        // package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));

        option.performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.RateusBtn).performClick();
        Dialog rate = latestDialog();
        rate.findViewById(R.id.mRateNowBtn).performClick();
        // The rate dialog is checked only after 200 ms of looper time. The store intent's data
        // must end in "details?id=" followed by the package name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(rate.isShowing());
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString()
                .endsWith("details?id=" + main.getPackageName()));

        option.performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.PrivacyBtn).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        Privacy_Screen screen = Robolectric.buildActivity(Privacy_Screen.class, privacy).setup().get();
        WebView page = screen.findViewById(R.id.wvprivacy);
        // Privacy_Screen loads the bundled HTML asset into its WebView. A first byte above zero
        // shows that the asset exists and is not empty.
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(screen.getAssets().open("privacypolicy.html").read() > 0);
        screen.findViewById(R.id.ppBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backShowsRatePromptFirstThenExits() {
        Main_Screen main = TestSupport.startMain();
        // The first back press shows the rate prompt, recognised by its later button, and keeps
        // the screen. The second press finishes the screen and sets exitRequested, which the test
        // then clears.
        main.onBackPressed();
        assertNotNull(latestDialog().findViewById(R.id.aLaterBtn));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(Main_Screen.exitRequested);
        Main_Screen.exitRequested = false;
    }

    @Test
    public void ratePromptEndsAfterThirdLaterOrRateNow() {
        Main_Screen main = TestSupport.startMain();
        // With the later count set to 1, one tap on later raises it to 2, and the prompt is not
        // yet finished.
        AppUtils.setSetLaterCount(1);
        main.onBackPressed();
        latestDialog().findViewById(R.id.aLaterBtn).performClick();
        assertEquals(2, AppUtils.getSetLaterCount());
        assertFalse(AppUtils.isRateUsFinished());

        main = TestSupport.startMain();
        // The count is left at 2 from the step before and firstTimeRateUs is cleared, so this
        // later tap finishes the prompt. After that, back on a new screen closes it without
        // asking.
        AppUtils.setFirstTimeRateUs(false);
        main.onBackPressed();
        latestDialog().findViewById(R.id.aLaterBtn).performClick();
        assertTrue(AppUtils.isRateUsFinished());
        main = TestSupport.startMain();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        main = TestSupport.startMain();
        // Clearing both flags brings the prompt back. Rate now also finishes it, and opens an
        // ACTION_VIEW intent.
        AppUtils.setRateUsFinish(false);
        AppUtils.setFirstTimeRateUs(false);
        main.onBackPressed();
        latestDialog().findViewById(R.id.aRateNowBtn).performClick();
        assertTrue(AppUtils.isRateUsFinished());
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // Cleared so the static flag starts false in the tests that follow.
        Main_Screen.exitRequested = false;
    }
}
