/*
 * Drives the camera screen, startActivity, under Robolectric through LoveTestRunner.startCamera,
 * reading its private fields by reflection. The tests cover camera setup, switching between
 * panels, the lock that isstartrecord puts on the mode and settings buttons, and when a stop opens
 * the share screen. A stop click within one second of the start is ignored. The countdown's end,
 * or frames thirty seconds apart, still end the recording and open shareother.
 */
package com.evralia.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.page.settingActivity;
import com.evralia.love.page.shareother;
import com.evralia.love.page.startActivity;
import com.evralia.love.util.Moji_cameraRender;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(LoveTestRunner.class)
public class CameraScreenTest {

    @Test
    public void previewsTheFrontCameraThroughTheRendererAndSwitchesPanels() throws Exception {
        startActivity screen = LoveTestRunner.startCamera().get();
        GLSurfaceView.Renderer render = ReflectionHelpers.getField(screen, "mMojiCameraRender");
        Camera camera = ReflectionHelpers.getField(render, "mCamera");
        // Index 1 must be where the runner's shadow camera list puts the front camera, since that
        // is what onCreate's loop picks.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // The renderer itself is the preview callback, so frames reach onPreviewFrame directly.
        assertSame(render, ReflectionHelpers.getField(shadowOf(camera), "previewCallback"));

        View cover = screen.findViewById(R.id.main_cover_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The surface callbacks are called by hand with nulls. The cover changes asynchronously
        // after the first frame, so waitFor polls for it.
        render.onSurfaceCreated(null, null);
        render.onDrawFrame(null);
        LoveTestRunner.waitFor(() -> cover.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_nofacets).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sigle_holder_view).getVisibility());

        // Double mode shows its back view and double_view and sets the single holder to GONE. The
        // colour button then leaves the double back INVISIBLE, not GONE.
        screen.findViewById(R.id.ib_double).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.moji_doubleback).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.double_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sigle_holder_view).getVisibility());
        screen.findViewById(R.id.ib_backcolor).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.moji_colorback).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.moji_doubleback).getVisibility());
        screen.findViewById(R.id.ib_single).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.moji_back).getVisibility());

        screen.findViewById(R.id.moji_setting).performClick();
        assertEquals(settingActivity.class.getName(), LoveTestRunner.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void whileRecordingTheModeAndSettingsButtonsDoNothing() throws Exception {
        startActivity screen = LoveTestRunner.startCamera().get();
        // Setting the flag directly stands for a recording in progress. The clicks that follow
        // must leave the single panel showing and start no activity.
        sharedPreferences.getInstance().setisstartrecord(true);
        screen.findViewById(R.id.ib_double).performClick();
        screen.findViewById(R.id.moji_setting).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.moji_back).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.moji_doubleback).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void recordsToCaptureAndATapAfterOneSecondOpensTheShareScreen() throws Exception {
        startActivity screen = LoveTestRunner.startCamera().get();
        View shoot = screen.findViewById(R.id.moji_shoot);
        shoot.performClick();
        File video = new File(screen.getExternalFilesDir("capture"), "video.mp4");
        assertTrue(sharedPreferences.getInstance().getisstartrecord());
        TextView time = screen.findViewById(R.id.txt_showtime);
        assertEquals(View.VISIBLE, time.getVisibility());
        // Calling onTick by hand skips the real timer: 29500 ms shows as "00:29", so partial
        // seconds are dropped.
        ReflectionHelpers.<CountDownTimer>getField(screen, "countDownTimer").onTick(29500);
        assertEquals("00:29", time.getText().toString());

        // Waiting 1.1 s passes the one-second guard. The second click then stops the recording and
        // opens shareother with the capture path in the VideoPath extra.
        Thread.sleep(1100);
        shoot.performClick();
        Intent share = LoveTestRunner.nextStarted(screen);
        assertEquals(shareother.class.getName(), share.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), share.getStringExtra(shareother.VideoPath));
        assertTrue(video.length() > 0);
    }

    @Test
    public void aStopWithinOneSecondOfTheStartIsIgnoredAndTheCountdownEndStillStops() throws Exception {
        startActivity screen = LoveTestRunner.startCamera().get();
        screen.findViewById(R.id.moji_shoot).performClick();
        // The immediate second click falls inside the guard. Even after 1.5 s and an idle main
        // looper, the recording is still on and nothing has started.
        screen.findViewById(R.id.moji_shoot).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_showtime).getVisibility());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(sharedPreferences.getInstance().getisstartrecord());

        // onFinish by hand is the countdown's end, which stops the recording regardless of the
        // guard.
        ReflectionHelpers.<CountDownTimer>getField(screen, "countDownTimer").onFinish();
        assertEquals(shareother.class.getName(), LoveTestRunner.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void theThirtySecondEndStopsTheRecordingAndOpensTheShareScreen() throws Exception {
        startActivity screen = LoveTestRunner.startCamera().get();
        screen.findViewById(R.id.moji_shoot).performClick();
        // The encoder and watermark program appear asynchronously, so the test waits for both
        // before feeding frames.
        LoveTestRunner.waitFor(() -> ReflectionHelpers.getField(screen, "mVideoEncoder") != null
                && ReflectionHelpers.<Moji_cameraRender>getField(screen, "mMojiCameraRender").getProgramTextureWatermark() != null);
        // The timestamps are in nanoseconds, 5 s and 35 s, so the second frame comes 30 s after
        // the first.
        screen.onDrawFrame(null, 1, 720, 1280, new float[16], 5_000_000_000L);
        screen.onDrawFrame(null, 1, 720, 1280, new float[16], 35_000_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100);
        View shoot = screen.findViewById(R.id.moji_shoot);
        // Drawing the shoot button runs its draw pass by hand; the share screen is expected after
        // it.
        shoot.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(shareother.class.getName(), LoveTestRunner.nextStarted(screen).getComponent().getClassName());
    }
}
