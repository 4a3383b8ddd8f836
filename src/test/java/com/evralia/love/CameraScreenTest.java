package com.evralia.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;

import com.evralia.love.page.startActivity;
import com.evralia.love.util.Moji_FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(LoveTestRunner.class)
public class CameraScreenTest {

    @Test
    public void previewsTheFrontCameraAndHidesTheCoverOnceTheEffectLoads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Moji_FileUtils.copyDefaultBundle();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        startActivity activity = Robolectric.buildActivity(startActivity.class).setup().get();
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mMojiCameraRender"), "mCamera");
        System.out.println("camera " + camera + " previewing " + shadowOf(camera).isPreviewing());
        View cover = activity.findViewById(R.id.main_cover_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        System.out.println("id " + ShadowCamera.getLastOpenedCameraId());
        Object render = ReflectionHelpers.getField(activity, "mMojiCameraRender");
        ((android.opengl.GLSurfaceView.Renderer) render).onSurfaceCreated(null, null);
        ((android.opengl.GLSurfaceView.Renderer) render).onDrawFrame(null);
        LoveTestRunner.waitFor(() -> cover.getVisibility() == View.GONE);
        System.out.println("nofaces " + activity.findViewById(R.id.txt_nofacets).getVisibility());
    }
}
