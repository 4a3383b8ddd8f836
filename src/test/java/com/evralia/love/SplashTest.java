/*
 * Tests the splash screen's routing and its copy of the effect packs to the bundle path. next()
 * starts the splash, takes the intent it launched and checks that the splash is closing. A new
 * user with storage permission is sent to the subscription screen, and the packs are copied. The
 * route stays the same when the copy cannot write. A VIP goes to the permission screen, or to the
 * camera screen once every permission is granted.
 */
package com.evralia.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.page.dyActivity;
import com.evralia.love.page.premissonrequestActivity;
import com.evralia.love.page.splashoneActivity;
import com.evralia.love.page.startActivity;
import com.evralia.love.util.Constants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(LoveTestRunner.class)
public class SplashTest {

    /**
     * Each route must both launch the next screen and finish the splash; the intent is returned
     * for the caller to check.
     */
    private Intent next() {
        splashoneActivity splash = Robolectric.buildActivity(splashoneActivity.class).setup().get();
        Intent next = LoveTestRunner.nextStarted(splash);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void copiesThePacksThenSendsANewUserToTheSubscriptionScreen() {
        // Only storage is granted; for a non-VIP that is enough to reach the subscription screen
        // and to copy the packs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = next();
        assertEquals(dyActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this fails unless the splash passes sub_state=false explicitly,
        // which marks the subscription screen as opened outside the app.
        assertFalse(next.getBooleanExtra("sub_state", true));
        // Two sample files from the anymoji pack show that the copy ran before the route was
        // chosen.
        assertTrue(new File(Constants.getInstance().getBundlePath() + "anymoji/anymoji_cow_Animoji.bundle").isFile());
        assertTrue(new File(Constants.getInstance().getBundlePath() + "anymoji/message.png").isFile());
    }

    @Test
    public void aFailedCopyStillMovesOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file is created at bundlePath + "base"; createNewFile returning true shows it
        // did not exist before. Nothing can then be written under base/, so that part of the copy
        // fails.
        assertTrue(new File(Constants.getInstance().getBundlePath() + "base").createNewFile());
        assertEquals(dyActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void sendsAVipWithoutPermissionsToThePermissionScreenAndCopiesNothing() {
        // VIP, but no permissions granted.
        sharedPreferences.getInstance().set_livemoji_vip(true);
        assertEquals(premissonrequestActivity.class.getName(), next().getComponent().getClassName());
        // Without storage permission nothing is copied: the anymoji folder must not exist.
        assertFalse(new File(Constants.getInstance().getBundlePath() + "anymoji").exists());
    }

    @Test
    public void sendsAVipWithAllPermissionsToTheCameraScreen() {
        sharedPreferences.getInstance().set_livemoji_vip(true);
        LoveTestRunner.grantAll();
        assertEquals(startActivity.class.getName(), next().getComponent().getClassName());
    }
}
