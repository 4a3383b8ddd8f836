/*
 * Checks the permission screen's rows for camera, microphone and storage: which permission each
 * row requests and with which request code, which icon it shows after a grant or denial, the
 * dialog a denial opens, and when the camera screen is started. Results are fed by calling
 * `onRequestPermissionsResult` directly with chosen codes, and granted permissions are set on the
 * Robolectric application beforehand, so the screen's own checks see them.
 */
package com.evralia.love;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.evralia.love.page.premissonrequestActivity;
import com.evralia.love.page.startActivity;
import com.evralia.love.util.Constants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(LoveTestRunner.class)
public class PermissionTest {

    /**
     * Returns the resource id that the row's status image was inflated from, so icons can be
     * compared by resource rather than by pixels.
     */
    private static int icon(premissonrequestActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aDenialShowsTheFailIconAndADialogWhoseConfirmOpensTheAppSettings() {
        premissonrequestActivity screen = Robolectric.buildActivity(premissonrequestActivity.class).setup().get();
        screen.findViewById(R.id.permisson_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Feeds the denial back with the same request code and permission that the tap asked for,
        // as the system would.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(R.mipmap.nndaccessfail, icon(screen, R.id.premisson_camerasel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog opens the app's details settings page for result with request code
        // 1001.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.evralia.love", settings.intent.getDataString());
        assertEquals(1001, settings.requestCode);

        // Empties the started-activity queue so that the loop below only sees what the microphone
        // row starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // drop what the camera row started
        }
        screen.findViewById(R.id.permisson_mic).performClick();
        // Request code 1002 with an empty results array still counts as a failure: the microphone
        // icon turns to the fail image and a dialog opens.
        screen.onRequestPermissionsResult(1002, new String[]{Manifest.permission.RECORD_AUDIO}, new int[0]);
        assertEquals(R.mipmap.nndaccessfail, icon(screen, R.id.premisson_micsel));
        Dialog second = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without opening settings, which the loop below checks over
        // every started intent.
        second.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(second.isShowing());
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        }
    }

    @Test
    public void enableAllWithCameraAndMicGrantedAsksForStorageNext() {
        // With camera and microphone already granted, "enable all" has only storage left, so it
        // asks for that with request code 1003 and both granted rows show the ok icon.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        premissonrequestActivity screen = Robolectric.buildActivity(premissonrequestActivity.class).setup().get();
        screen.findViewById(R.id.permisson_enableall).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1003, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(R.mipmap.nndaccessok, icon(screen, R.id.premisson_camerasel));
        assertEquals(R.mipmap.nndaccessok, icon(screen, R.id.premisson_micsel));
    }

    @Test
    public void enableAllWithEverythingGrantedOpensTheCameraScreenOnce() throws Exception {
        // With everything granted the screen starts the camera screen during setup, and each tap
        // on "enable all" starts it once more.
        LoveTestRunner.grantAll();
        premissonrequestActivity screen = Robolectric.buildActivity(premissonrequestActivity.class).setup().get();
        assertEquals(startActivity.class.getName(), LoveTestRunner.nextStarted(screen).getComponent().getClassName());
        screen.findViewById(R.id.permisson_enableall).performClick();
        assertEquals(startActivity.class.getName(), LoveTestRunner.nextStarted(screen).getComponent().getClassName());
        // After half a second of real time and an idle main looper nothing further has been
        // started, so no delayed second start follows.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theLastGrantCopiesThePacksAndOpensTheCameraScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        premissonrequestActivity screen = Robolectric.buildActivity(premissonrequestActivity.class).setup().get();
        screen.findViewById(R.id.permisson_photo).performClick();
        // The grant is added before the result is fed in, so that the screen's own permission
        // checks after the result find storage granted.
        LoveTestRunner.grantAll();
        screen.onRequestPermissionsResult(1003, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(R.mipmap.nndaccessok, icon(screen, R.id.premisson_photosel));
        assertEquals(startActivity.class.getName(), LoveTestRunner.nextStarted(screen).getComponent().getClassName());
        // The last grant also copies the packs into the bundle folder, shown by the base bundle
        // and a hedgehog JSON file being present.
        assertTrue(new File(Constants.getInstance().getBundlePath() + "base/animoji_base.bundle").isFile());
        assertTrue(new File(Constants.getInstance().getBundlePath() + "anymoji/anymoji_hedgehog_Animoji.json").isFile());
    }
}
