/*
 * Connects the camera to a GLSurfaceView. onCreate opens the front camera (camera 0 if none faces
 * front), prefers a 1280x720 preview and starts it with this object as the frame callback. Each
 * NV21 frame is kept and requests a render. On the GL thread, onDrawFrame latches the newest image
 * into the external OES texture, passes bytes, texture id and size to the listener, and draws the
 * texture id the listener returns. The preview texture is attached by whichever of onCreate and
 * onSurfaceCreated runs second, because setPreviewTexture acts only once both camera and
 * SurfaceTexture exist.
 */
package com.evralia.love.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.evralia.love.R;
import com.mojiunity.moji_gles.Moji_ProgramTextureOES;
import com.mojiunity.moji_gles.Moji_ProgramTextureWatermark;
import com.mojiunity.moji_gles.moji_core.Moji_GlUtil;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Previews the front camera into a GL texture; each frame goes through the listener, which returns
 * the texture to draw.
 */
public class Moji_cameraRender implements GLSurfaceView.Renderer, Camera.PreviewCallback {

    public interface OnRendererStatusListener {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        int onDrawFrame(byte[] nv21, int texId, int w, int h, float[] mvpMatrix, long timeStamp);

        void onSurfaceDestroy();

        void onCameraChange(int cameraType, int orientation);
    }

    private final Activity mActivity;
    private final GLSurfaceView mGLSurfaceView;
    private final OnRendererStatusListener mOnRendererStatusListener;
    private Camera mCamera;
    /**
     * These are the requested preview size until onCreate replaces them with the size the camera
     * actually uses.
     */
    private int mCameraWidth = 1280;
    private int mCameraHeight = 720;
    /**
     * Volatile because preview callbacks write it and the GL thread reads it; it stays null until
     * the first frame.
     */
    private volatile byte[] mCameraNV21Byte;
    private int mCameraTextureId;
    private SurfaceTexture mSurfaceTexture;
    private final float[] mTexMatrix = new float[16];
    private Moji_ProgramTextureOES mProgramTextureOES;
    private Moji_ProgramTextureWatermark mProgramTextureWatermark;

    public Moji_cameraRender(Activity activity, GLSurfaceView glSurfaceView, OnRendererStatusListener onRendererStatusListener) {
        mActivity = activity;
        mGLSurfaceView = glSurfaceView;
        mOnRendererStatusListener = onRendererStatusListener;
    }

    public void onCreate() {
        // While a camera is held, a repeat call does nothing; after onDestroy or onPause it opens
        // the camera again.
        if (mCamera != null) {
            return;
        }
        // With no front camera the loop ends without a break, so camera 0 is opened and info holds
        // the last camera checked.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        mCamera = Camera.open(cameraId);
        Camera.Parameters parameters = mCamera.getParameters();
        // 1280x720 is applied only if it is listed; otherwise the camera keeps its current size,
        // for example 640x480, and the read below records that size.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width == mCameraWidth && size.height == mCameraHeight) {
                parameters.setPreviewSize(mCameraWidth, mCameraHeight);
                mCamera.setParameters(parameters);
            }
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mCameraWidth = size.width;
        mCameraHeight = size.height;
        // The callback is set before startPreview so that the first frame is delivered too.
        mCamera.setPreviewCallback(this);
        setPreviewTexture();
        mCamera.startPreview();
        mOnRendererStatusListener.onCameraChange(Camera.CameraInfo.CAMERA_FACING_FRONT, info.orientation);
    }

    public void onResume() {
        mGLSurfaceView.onResume();
    }

    public void onPause() {
        // The camera is released first, so no further frames request renders on the view being
        // paused.
        onDestroy();
        // Queued so that onSurfaceDestroy runs on the GL thread, where the listener's GL objects
        // live.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mOnRendererStatusListener.onSurfaceDestroy();
            }
        });
        mGLSurfaceView.onPause();
    }

    public void onDestroy() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives on a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void setPreviewTexture() {
        if (mCamera != null && mSurfaceTexture != null) {
            try {
                mCamera.setPreviewTexture(mSurfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mCameraNV21Byte = data;
        mGLSurfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new texture and SurfaceTexture are made each time the surface is recreated, with
        // linear filtering on the external OES target.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mCameraTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCameraTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        mProgramTextureOES = new Moji_ProgramTextureOES();
        // If the camera is already open, this attaches it to the new SurfaceTexture.
        setPreviewTexture();
        mOnRendererStatusListener.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mOnRendererStatusListener.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSurfaceTexture != null) {
            // updateTexImage needs the GL context that is current on this thread; the transform
            // matrix belongs to the image just latched.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mTexMatrix);
        }
        // The listener gets an identity MVP matrix and a timestamp in nanoseconds. Returning
        // mCameraTextureId unchanged would draw the raw preview.
        int texId = mOnRendererStatusListener.onDrawFrame(mCameraNV21Byte, mCameraTextureId, mCameraWidth, mCameraHeight,
                Moji_GlUtil.IDENTITY_MATRIX, System.nanoTime());
        if (mProgramTextureOES != null) {
            mProgramTextureOES.drawFrame(texId, mTexMatrix, Moji_GlUtil.IDENTITY_MATRIX);
        }
    }

    /**
     * Before onCreate these report the defaults of 1280 and 720.
     */
    public int getCameraWidth() {
        return mCameraWidth;
    }

    public int getCameraHeight() {
        return mCameraHeight;
    }

    // Runs on the GL thread; the launcher icon stands as the watermark image.
    public void createWatermarkTexture() {
        mProgramTextureWatermark = new Moji_ProgramTextureWatermark(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher));
    }

    public Moji_ProgramTextureWatermark getProgramTextureWatermark() {
        return mProgramTextureWatermark;
    }
}
