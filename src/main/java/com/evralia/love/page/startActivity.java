/*
 * Runs a full-screen camera screen that passes each camera frame through Moji_FURenderer to draw
 * animated face effects, offers a single-face mode, a background-colour mode and a two-face mode,
 * and records the rendered output to an MP4. Moji_cameraRender drives the GLSurfaceView and calls
 * back into onDrawFrame, which renders the effect and, while a video encoder is attached, hands
 * the resulting texture to sendRecordingData. Recording starts and stops from ReCordVideoButton
 * gestures. A shared-preferences flag acts as the recording lock that the mode buttons and
 * settings check, and a 30 second CountDownTimer ends the take. When an encoder reports it has
 * stopped, the activity opens the share screen with the file path unless the stop came from
 * onPause, and effect changes picked in the fragments arrive as EventBus events that are applied
 * to the renderer.
 */
package com.evralia.love.page;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evralia.love.R;
import com.evralia.love.basis.log;
import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.fragment.livemojicolorfragment;
import com.evralia.love.fragment.livemojidoublefragment;
import com.evralia.love.fragment.livemojifragment;
import com.evralia.love.presenter.otherdata;
import com.evralia.love.util.Constants;
import com.evralia.love.util.Moji_cameraRender;
import com.evralia.love.util.ReCordVideoButton;
import com.evralia.love.util.cameraManage;
import com.evralia.love.util.effectchangedEvent;
import com.mojiunity.Moji_FURenderer;
import com.mojiunity.moji_encoder_media.Moji_MediaAudioEncoder_hh;
import com.mojiunity.moji_encoder_media.Moji_MediaEncoder_hh;
import com.mojiunity.moji_encoder_media.Moji_MediaMuxerWrapper_hh;
import com.mojiunity.moji_encoder_media.Moji_MediaVideoEncoder_hh;
import com.mojiunity.moji_entity_media.Moji_Effect_Face;
import com.mojiunity.moji_gles.moji_core.Moji_GlUtil;
import com.mojiunity.moji_utils.Moji_Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class startActivity extends AppCompatActivity implements Moji_cameraRender.OnRendererStatusListener, Moji_FURenderer.OnFUDebugListener,
        Moji_FURenderer.OnBundleLoadCompleteListener, Moji_FURenderer.OnTrackingStatusChangedListener, SensorEventListener {

    /**
     * Owns the camera and the GL renderer and calls back into onDrawFrame, onSurfaceCreated,
     * onSurfaceDestroy and onCameraChange. It is created in initview, destroyed in onPause and
     * recreated in onResume.
     */
    private Moji_cameraRender mMojiCameraRender;


    //全局控件
    private ConstraintLayout moji_back;
    /**
     * Each mode's fragment has its own container, and each add*fragment method makes one of these
     * three containers visible and hides the other two.
     */
    private ConstraintLayout moji_colorback;
    private ConstraintLayout moji_doubleback;

    private GLSurfaceView mglsurfaceview;
    private AppCompatImageButton moji_setting;
    private AppCompatImageButton ib_backcolor;
    private AppCompatImageButton ib_single;
    private AppCompatImageButton ib_double;

    /**
     * Each fragment is created on first use and reused on later mode switches, so switching back
     * does not build a new instance.
     */
    private livemojicolorfragment livemojicolorfragment;
    private livemojidoublefragment livemojidoublefragment;
    private livemojifragment livemojifragment;


    /*** 底部按钮和显示控件 ***/
    private ReCordVideoButton reCordVideoButton;
    /**
     * Shows the remaining countdown time; it is made visible by initData and hidden when the
     * countdown is cancelled.
     */
    private AppCompatTextView  txt_showtime;
    /*** sensor相关 ***/
    private SensorManager mSensorManager;
    private Sensor        mSensor;

    /*** 视频录制 相关***/
    private volatile boolean  isDoubleInputType = true;


    /*** faceunity相关 ***/

    private Moji_FURenderer mRender;
    /**
     * Reused buffer for the image-only path of onDrawFrame; it is reallocated only when the
     * incoming frame length changes.
     */
    private byte[]        mFuNV21Byte;



    /*** cover 页面 ****/
    private RelativeLayout   main_cover_view;
    private RelativeLayout   txt_nofacets;
    /**
     * Animated placeholders loaded by loadSigle_holder_view and shown or hidden from the tracking
     * status callback.
     */
    private SimpleDraweeView sigle_holder_view;
    private LinearLayoutCompat double_view;
    private SimpleDraweeView   double_left;
    private SimpleDraweeView   double_right;




    /**
     * Countdown of the current take; it is replaced on each initData call and cancelled by
     * stopRecording and onPause.
     */
    private CountDownTimer countDownTimer;



    /**
     * Timestamp of the first frame forwarded while recording; 0 means not set yet, and it is reset
     * to 0 when a take ends so the next take counts from its own first frame.
     */
    private long mStartTime = 0;
    /**
     * Created when the activity is constructed, so it posts to the main thread;
     * onBundleLoadComplete uses it to change views from the renderer callback.
     */
    private Handler          mHandler   = new Handler();

    /**
     * Selected mode: 0 is single face, 1 is background colour and 2 is two faces. checkview and
     * the three mode buttons read it.
     */
    private int ControlIndex = 0;

    /**
     * Set once the share screen has been opened after a take, so later onStopped callbacks do not
     * open it again; onResume clears it.
     */
    private boolean isgotoshare = false;

    private boolean isprepro = false;


    /**
     * True in single-face mode, and onTrackingStatusChanged uses it to pick which placeholders to
     * show. The background-colour button leaves it unchanged.
     */
    private boolean issingle = true;

    /**
     * Wall-clock start time of the current take; stopRecording compares against it.
     */
    private long starttime = 0;

    /**
     * True between onPause and onResume; onStopped reads it to skip the share screen for a take
     * that ended by pausing.
     */
    private boolean isonpause = false;


    /**
     * Shows the background-colour container, hides the other two and puts the colour fragment in
     * it; replace swaps out any fragment already in that container.
     */
    private void addcolorfragment(){
        if(livemojicolorfragment==null){
            livemojicolorfragment = new livemojicolorfragment();
        }
        moji_doubleback.setVisibility(View.INVISIBLE);
        moji_colorback.setVisibility(View.VISIBLE);
        moji_back.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.moji_colorback, livemojicolorfragment);
        transaction.commit();
    }


    /**
     * Follows the same pattern as addcolorfragment, but for the two-face container.
     */
    private void adddoublemojifragment(){
        if(livemojidoublefragment==null){
            livemojidoublefragment = new livemojidoublefragment();
        }
        moji_doubleback.setVisibility(View.VISIBLE);
        moji_colorback.setVisibility(View.INVISIBLE);
        moji_back.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.moji_doubleback, livemojidoublefragment);
        transaction.commit();
    }


    /**
     * Follows the same pattern, but for the single-face container; initview calls it once so the
     * screen opens in single-face mode.
     */
    private void addmojifragment(){
        if(livemojifragment==null){
            livemojifragment = new livemojifragment();
        }

        moji_doubleback.setVisibility(View.INVISIBLE);
        moji_colorback.setVisibility(View.INVISIBLE);
        moji_back.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.moji_back, livemojifragment);
        transaction.commit();
    }



    /**
     * Sets the three mode icons for ControlIndex and arranges the placeholder layout. Mode 1 only
     * swaps icons, so the placeholders keep whatever visibility the previous mode or tracking
     * callback left.
     */
    private void checkview(){
        Log.e("checkview","checkview");
        if(ControlIndex==0){
            /*** 单人模式下 ***/
            ib_single.setImageResource(R.mipmap.nndiconmojipressed);
            ib_double.setImageResource(R.mipmap.nndicondouble);
            ib_backcolor.setImageResource(R.mipmap.nndiconbackground);
            double_view.setVisibility(View.GONE);
            sigle_holder_view.setVisibility(View.VISIBLE);
        }else if(ControlIndex==1){
            ib_single.setImageResource(R.mipmap.nndiconmoji);
            ib_double.setImageResource(R.mipmap.nndicondouble);
            ib_backcolor.setImageResource(R.mipmap.nndiconbackgroundpressed);
        }else if(ControlIndex==2){
            ib_single.setImageResource(R.mipmap.nndiconmoji);
            ib_double.setImageResource(R.mipmap.nndicondoublepressed);
            ib_backcolor.setImageResource(R.mipmap.nndiconbackground);
            double_view.setVisibility(View.VISIBLE);
            double_left.setVisibility(View.VISIBLE);
            double_right.setVisibility(View.VISIBLE);
            sigle_holder_view.setVisibility(View.GONE);

        }
    }


    /**
     * Binds views, sets up GL rendering and the accelerometer, installs the click and gesture
     * listeners, then loads the placeholders and syncs the icons. It runs after initFURenderer, so
     * mRender already exists when the renderer and listeners call into it.
     */
    private void initview(){

        /*** 控件绑定 ***/
        moji_back = findViewById(R.id.moji_back);
        moji_colorback = findViewById(R.id.moji_colorback);
        moji_doubleback = findViewById(R.id.moji_doubleback);

        mglsurfaceview = findViewById(R.id.moji_surfaceview);
        sigle_holder_view = findViewById(R.id.sigle_holder_view);

        double_view = findViewById(R.id.double_view);
        double_left = findViewById(R.id.double_left);
        double_right = findViewById(R.id.double_right);

        txt_nofacets = findViewById(R.id.txt_nofacets);
        main_cover_view = findViewById(R.id.main_cover_view);


        // GLSurfaceView needs the client version set before setRenderer. RENDERMODE_WHEN_DIRTY
        // draws only when requestRender is called, not continuously.
        mglsurfaceview.setEGLContextClientVersion(2);
        mMojiCameraRender = new Moji_cameraRender(this,mglsurfaceview,this);
        mglsurfaceview.setRenderer(mMojiCameraRender);
        mglsurfaceview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // The accelerometer is registered in onResume and unregistered in onPause.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        addmojifragment();

        moji_setting = findViewById(R.id.moji_setting);
        ib_single = findViewById(R.id.ib_single);
        ib_double = findViewById(R.id.ib_double);
        ib_backcolor= findViewById(R.id.ib_backcolor);

        reCordVideoButton = findViewById(R.id.moji_shoot);
        txt_showtime = findViewById(R.id.txt_showtime);

        moji_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings cannot be opened while the shared recording flag says a take is in
                // progress.
                if(sharedPreferences.getInstance().getisstartrecord()==true){
                    return;
                }
                Intent intent = new Intent(startActivity.this,settingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
            }
        });

        ib_backcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the mode already shown, or during recording, are ignored. This mode
                // changes only the UI; the renderer keeps its current face effect and mode.
                if(ControlIndex==1){
                    return;
                }
                if(sharedPreferences.getInstance().getisstartrecord()==true){
                    return;
                }
                ControlIndex = 1;
                checkview();
                addcolorfragment();
            }
        });

        ib_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(ControlIndex==0){
                    return;
                }
                if(sharedPreferences.getInstance().getisstartrecord()==true){
                    return;
                }

                /*** 单人模式判断 ***/
                issingle = true;
                // Switches the renderer back to one tracked face and reapplies the stored single
                // effect from cameraManage before the UI swaps fragments.
                mRender.setMaxFaces(1);
                mRender.setMode(Moji_FURenderer.Mode.SINGLE);
                mRender.onEffectSelected(cameraManage.getInstance().getAvatarSingleEffect());
                ControlIndex = 0;
                checkview();
                addmojifragment();
            }
        });

        ib_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ControlIndex==2){
                    return;
                }
                if(sharedPreferences.getInstance().getisstartrecord()==true){
                    return;
                }

                /*** 双人模式判断 ***/
                issingle = false;
                // Sets two tracked faces and the stored pair of effects; the count of 2 matches
                // the two-entry list built in initFURenderer.
                mRender.setMaxFaces(2);
                mRender.setMode(Moji_FURenderer.Mode.DOUBLE);
                mRender.onEffectsSelected(cameraManage.getInstance().getmSelectedEffects(), 2);
                ControlIndex = 2;
                checkview();
                adddoublemojifragment();
            }
        });

        // Press and release on the shoot button map directly to start and stop; the in-progress
        // guard and the one-second guard live in those methods.
        reCordVideoButton.setOnGestureCallBack(new ReCordVideoButton.OnGestureCallBack() {
            @Override
            public void onStart() {
                startRecording();
            }

            @Override
            public void onStop() {
                stopRecording();
            }
        });


        loadSigle_holder_view();

        checkview();
    }

    /**
     * Builds a res URI from the raw resource id so Fresco can load and autoplay it. The same URI
     * feeds the single placeholder and both two-face placeholders.
     */
    private void loadSigle_holder_view() {
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.raw.ksdkfksds))
                .build();

        sigle_holder_view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build());

        double_left.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build());

        double_right.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build());




    }



    /*** 录制相关的代码 ***/
    private Moji_MediaMuxerWrapper_hh mMuxer;
    /**
     * Set only in onPrepared on the GL thread and cleared in onStopped; sendRecordingData forwards
     * frames only while it is non-null.
     */
    private Moji_MediaVideoEncoder_hh mVideoEncoder;

    /*** 开始录制的地方 ***/
    private void startRecording() {
        // Sets the recording flag and recreates capture/video.mp4 under the app's external files
        // directory. It then builds the muxer with a video encoder and an audio encoder, starts it
        // and starts a 30 second countdown. Each take overwrites the same file.
        try {
            File f = getExternalFilesDir("capture");

            // With no external files directory nothing is recorded and the flag is left as it was.
            if (f == null) {
                return;
            }

            //这里做个多点处理。
            if(sharedPreferences.getInstance().getisstartrecord()){
                return;
            }

            // The flag is set before any file work, so the catch below has to clear it if an
            // IOException is thrown.
            sharedPreferences.getInstance().setisstartrecord(true);

            final String videoPath = f.getAbsolutePath() + "/video.mp4";

            starttime = System.currentTimeMillis();
            mOutFile = new File(videoPath);
            // A missing directory is created along with an empty file, and an existing file is
            // deleted and recreated so the muxer writes into a fresh one.
            if (!mOutFile.getParentFile().exists()) {
                mOutFile.getParentFile().mkdirs();
                mOutFile.createNewFile();
            } else if (mOutFile.exists()) {
                mOutFile.delete();
                mOutFile.createNewFile();
            }

            mMuxer = new Moji_MediaMuxerWrapper_hh(mOutFile.getAbsolutePath());
            // The encoders are not kept here; the video one becomes mVideoEncoder only once
            // onPrepared runs. Camera height is passed before width.
            new Moji_MediaVideoEncoder_hh(mMuxer, mMediaEncoderListener, mMojiCameraRender.getCameraHeight(), mMojiCameraRender.getCameraWidth());
            new Moji_MediaAudioEncoder_hh(mMuxer, mMediaEncoderListener);


            // The muxer is prepared before it starts, and the countdown starts only after both
            // calls return without an exception.
            mMuxer.prepare();
            mMuxer.startRecording();


            /*** 开启录制定时器 ****/
            initData(30000L);



        } catch (final IOException e) {
            // Clears the lock set above so a later press can start again.
            sharedPreferences.getInstance().setisstartrecord(false);
            e.printStackTrace();
        }
    }



    /*** 计时器相关 ***/


    public void initData(long time) {
        //传入倒计时的时长（毫秒）

        txt_showtime.setVisibility(View.VISIBLE);

        // Ticks once per second. Each tick splits the remaining time into days, hours, minutes and
        // seconds, and shows minutes and seconds padded to two digits. For example, 25400 ms left
        // gives minute 0 and second 25, shown as 00:25, and 9500 ms gives 00:09. Days and hours
        // are only subtracted out, never shown.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                long day = millisUntilFinished / (1000 * 60 * 60 * 24);
                long hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24))
                        / (1000 * 60 * 60);
                long minute = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour
                        * (1000 * 60 * 60))
                        / (1000 * 60);
                long second = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour
                        * (1000 * 60 * 60) - minute * (1000 * 60))
                        / 1000;

                if(minute>9&&second>9){
                    txt_showtime.setText(minute+":"+second);
                }else if(minute<=9&&second>9){
                    txt_showtime.setText("0"+minute+":"+second);
                }else if(minute>9&&second<=9){
                    txt_showtime.setText(minute+":0"+second);
                }else if(minute<=9&&second<=9){
                    txt_showtime.setText("0"+minute+":0"+second);
                }
            }

            @Override
            public void onFinish() {
                // The 30 s end stops the muxer too, even after an early stop was ignored.
                stopRecording();
                // stopRecording never clears the flag, so the end of the countdown clears it
                // directly.
                sharedPreferences.getInstance().setisstartrecord(false);
            }
        };
        countDownTimer.start();
    }


    /*** 初始化faceunity 相关 ***/
    protected void initFURenderer(boolean needFaceBeauty) {
        /*** 默认单人模式 ***/
        Moji_Effect_Face defaultEffect = new Moji_Effect_Face("anymoji_cow_Animoji",0, Constants.getInstance().getBundlePath() + "anymoji/anymoji_cow_Animoji.bundle", 4, 8, 0);
        /*** 默认选中单人模式 ***/
        cameraManage.getInstance().setAvatarSingleEffect(defaultEffect);
        // These defaults are kept in the cameraManage singleton so the mode buttons and
        // onEffectChangeEvent can reapply them later. The renderer built below starts with one
        // face, the single default effect and the white background.
        cameraManage.getInstance().setSelectedSingleBundleName("facemoji_cow_Animoji");
        cameraManage.getInstance().setmMode(Moji_FURenderer.Mode.SINGLE);


        /********** 默认背景颜色 **********/
        cameraManage.getInstance().setSelectedBackgroundName("moji_color_white");
        Moji_Effect_Face defaultBackgroundEffect = new Moji_Effect_Face("anymoji_color_white",0, Constants.getInstance().getBundlePath() + "anymoji/anymoji_color_white.bundle", 1, 8, 0);
        cameraManage.getInstance().setBackgroundEffect(defaultBackgroundEffect);


        /********** 默认双人模式 **********/
        Moji_Effect_Face defaultDoubleEffect1 = new Moji_Effect_Face("anymoji_cow_Animoji",0, Constants.getInstance().getBundlePath() + "anymoji/anymoji_cow_Animoji.bundle", 4, 8, 0);
        Moji_Effect_Face defaultDoubleEffect2 = new Moji_Effect_Face("anymoji_hedgehog_Animoji",0, Constants.getInstance().getBundlePath() + "anymoji/anymoji_hedgehog_Animoji.bundle", 4, 8, 0);
        // Positions 0 and 1 order the two effects for two-face mode. The double button and type 2
        // events pass this list to the renderer with a count of 2.
        defaultDoubleEffect1.setPosition(0);
        defaultDoubleEffect2.setPosition(1);
        final List<Moji_Effect_Face> defaultDoubleEffects = new ArrayList<>();
        defaultDoubleEffects.add(defaultDoubleEffect1);
        defaultDoubleEffects.add(defaultDoubleEffect2);
        cameraManage.getInstance().setmSelectedEffects(defaultDoubleEffects);




        /*** 默认单人模式 ***/
        mRender = new Moji_FURenderer.Builder(this)
                .maxFaces(1)
                .inputTextureType(1)
                .setOnFUDebugListener(this)
                .setNeedAnimoji3D(true)
                .defaultEffect(defaultEffect)
                .setOnBundleLoadCompleteListener(this)
                .defaultBackgroundEffect(defaultBackgroundEffect)
                .setNeedFaceBeauty(needFaceBeauty)

                .setOnTrackingStatusChangedListener(this)
                .build();
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Comes from the renderer, so the view change is posted to the main thread. Only what == 1
     * hides the cover; any other value leaves it showing.
     */
    @Override
    public void onBundleLoadComplete(final int what) {
        log.d("onBundleLoad","onBundleLoadComplete:"+what);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(what==1){
                    main_cover_view.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Forwards camera switches so the renderer gets the current camera type and orientation.
     */
    @Override
    public void onCameraChange(int currentCameraType, int cameraOrientation) {
        mRender.onCameraChange(currentCameraType,cameraOrientation);
    }


    /**
     * initFURenderer runs before setContentView and initview, so mRender exists before the GL
     * surface and click handlers are wired. The isRegistered check keeps EventBus from being
     * registered twice.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFURenderer(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.kksdkfs_mainx);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initview();

        otherdata.getall();
    }

    /**
     * After unregistering from EventBus, the whole process is killed, which ends everything
     * running in it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Runs on the GL thread for each camera frame. With isDoubleInputType set, the renderer gets
     * both the image bytes and the camera texture; otherwise it gets only a copy of the bytes, and
     * a null image yields texture 0. The result is returned for display and also handed to
     * sendRecordingData, with the timestamp divided by Moji_Constant.MILLI_SECOND.
     */
    @Override
    public int onDrawFrame(byte[] img, int texId, int w, int h, float[] mvpMatrix, long timeStamp) {
        int fuTex = 0;
        if (isDoubleInputType) {
            fuTex = mRender.onDrawFrame(img, texId, w, h);
        } else if (img != null) {
            if (mFuNV21Byte == null || mFuNV21Byte.length != img.length) {
                mFuNV21Byte = new byte[img.length];
            }
            // Copying into mFuNV21Byte means the renderer works on this activity's own buffer, not
            // on the caller's array.
            System.arraycopy(img, 0, mFuNV21Byte, 0, img.length);
            fuTex = mRender.onDrawFrame(mFuNV21Byte, w, h);
        }
        sendRecordingData(fuTex, mvpMatrix, timeStamp / Moji_Constant.MILLI_SECOND);
        return fuTex;
    }


    /**
     * Fragments post effect changes here, and MAIN thread mode runs these renderer calls on the UI
     * thread. Type 1 swaps the single effect and sets one face without changing the renderer mode.
     * Type 2 re-sends the stored pair from cameraManage, not the event's effect. Type 3 replaces
     * only the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectChangeEvent(effectchangedEvent event) {
        if (event.getBundleType() == 1) {
            mRender.setMaxFaces(1);
            mRender.onEffectSelected(event.getEffect());
        } else if (event.getBundleType() == 2) {
            mRender.setMaxFaces(2);
            mRender.setMode(Moji_FURenderer.Mode.DOUBLE);
            mRender.onEffectsSelected(cameraManage.getInstance().getmSelectedEffects(), 2);
        } else if (event.getBundleType() == 3) {
            //设置完成背景模式，美颜滤镜什么等等就不能设置了。
            mRender.onBackgroundSelected(event.getEffect());
        }

    }


    @Override
    public void onFpsChange(double fps, double renderTime) {

    }

    /**
     * Shows the cover, stops the sensor and camera, resets the shoot button and ends any take by
     * cancelling the countdown and stopping the muxer. isonpause is set first so the encoder's
     * onStopped skips the share screen, and the recording flag is cleared last.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isonpause = true;
        main_cover_view.setVisibility(View.VISIBLE);

        mSensorManager.unregisterListener(this);

        mMojiCameraRender.onPause();
        mMojiCameraRender.onDestroy();
        reCordVideoButton.settime(mStartTime = 0);
        reCordVideoButton.setrecordstate();
        System.gc();

        /*** 判断是否有定时器 ***/
        if(countDownTimer!=null){
            countDownTimer.cancel();
            txt_showtime.setVisibility(View.GONE);
        }

        if(mMuxer!=null){
            mMuxer.stopRecording();
        }

        System.gc();

        sharedPreferences.getInstance().setisstartrecord(false);
    }

    /**
     * Undoes onPause: the cover is shown until the bundle load reports what == 1, the camera
     * render is recreated and resumed, and the accelerometer is registered again. Clearing
     * isgotoshare lets the next take open the share screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isgotoshare = false;
        isonpause = false;

        main_cover_view.setVisibility(View.VISIBLE);
        mMojiCameraRender.onCreate();
        mMojiCameraRender.onResume();
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Every accelerometer event sets the same track orientation of 90; the event values are not
     * read.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        //传感器变化，
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mRender.setTrackOrientation(90);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    /**
     * GL surface lifecycle calls go straight to the renderer on the GL thread.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mRender.onSurfaceCreated();
    }

    @Override
    public void onSurfaceDestroy() {
        mRender.onSurfaceDestroyed();
    }


    /**
     * Tracking status comes from the renderer, and the views change on the UI thread. Status 1
     * hides the no-face notice. In single mode the placeholder shows unless status is 1. In
     * two-face mode, status 0 shows both placeholders, status 1 hides only the left one, and any
     * other value hides both.
     */
    @Override
    public void onTrackingStatusChanged(final int status) {
        log.d("track","onTrackingStatusChanged:"+status+" ControlIndex:"+ControlIndex);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(status==1){
                    txt_nofacets.setVisibility(View.GONE);
                }else{
                    txt_nofacets.setVisibility(View.VISIBLE);
                }

                if(issingle){

                    if(status==1){
                        sigle_holder_view.setVisibility(View.GONE);

                    }else{
                        sigle_holder_view.setVisibility(View.VISIBLE);
                    }

                }else{
                    sigle_holder_view.setVisibility(View.GONE);
                    double_view.setVisibility(View.VISIBLE);


                    if(status==0){
                        double_left.setVisibility(View.VISIBLE);
                        double_right.setVisibility(View.VISIBLE);
                    }else if(status==1){
                        double_left.setVisibility(View.INVISIBLE);
                        double_right.setVisibility(View.VISIBLE);
                    }else{
                        double_left.setVisibility(View.INVISIBLE);
                        double_right.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
    }

    /*** 鉴于需要讲屏幕上的内容，一起输出，这个必须弄进来 ***/
    protected void sendRecordingData(int texture, float[] mvpMatrix, final long timeStamp) {

        // Forwards the rendered texture only while an encoder is attached. The watermark program
        // is used for non-members and for members who turned the watermark on; members without it
        // pass null. When a watermark is required but its program is still null, the frame is not
        // sent.
        if (mVideoEncoder != null) {

            if(sharedPreferences.getInstance().get_livemoji_vip()){
                if(sharedPreferences.getInstance().get_livemoji_watermark()){
                    if(mMojiCameraRender!=null&&mMojiCameraRender.getProgramTextureWatermark()!=null){
                        mVideoEncoder.frameAvailableSoon(texture,mvpMatrix, Moji_GlUtil.IDENTITY_MATRIX,mMojiCameraRender.getProgramTextureWatermark());
                    }
                }else{
                    mVideoEncoder.frameAvailableSoon(texture,mvpMatrix, Moji_GlUtil.IDENTITY_MATRIX,null);
                }
            }else{
                /*** 如果是非会员 ****/
                if(mMojiCameraRender!=null&&mMojiCameraRender.getProgramTextureWatermark()!=null){
                    mVideoEncoder.frameAvailableSoon(texture,mvpMatrix, Moji_GlUtil.IDENTITY_MATRIX,mMojiCameraRender.getProgramTextureWatermark());
                }
            }


            // The first forwarded frame fixes mStartTime, and the button then shows the time
            // elapsed since it. For example, a first frame at 1000 and a later one at 3500 shows
            // 2500, while the first frame itself gives 0 and is skipped.
            if (mStartTime == 0L) {
                mStartTime = timeStamp;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (timeStamp - mStartTime == 0) {
                        return;
                    }
                    reCordVideoButton.settime(timeStamp - mStartTime);

                }
            });

        }
    }

    // 停止录制（按下不足1秒时忽略）
    protected void stopRecording() {
        // Short presses are filtered by starttime from startRecording. The recording flag is not
        // cleared here; onStopped and the countdown's onFinish clear it.
        Log.e("stoptime","stoptime:"+(System.currentTimeMillis()-starttime));
        if((System.currentTimeMillis()-starttime)>1000){
            System.gc();
            /*** 判断是否有定时器 ***/
            if(countDownTimer!=null){
                countDownTimer.cancel();
                txt_showtime.setVisibility(View.GONE);
            }
            if(mMuxer!=null){
                mMuxer.stopRecording();
            }
            System.gc();
        }

    }


    /**
     * One listener serves both encoders of a take, so each callback can arrive more than once per
     * recording.
     */
    private final Moji_MediaEncoder_hh.MojiMediaEncoderListener mMediaEncoderListener = new Moji_MediaEncoder_hh.MojiMediaEncoderListener() {

        @Override
        public void onPrepared(Moji_MediaEncoder_hh encoder) {
            // 视频
            if (encoder instanceof Moji_MediaVideoEncoder_hh) {
                final Moji_MediaVideoEncoder_hh videoEncoder = (Moji_MediaVideoEncoder_hh) encoder;
                // eglGetCurrentContext has to be read on the GL thread, so the video encoder is
                // attached inside queueEvent; from then on, frames from onDrawFrame reach it. The
                // watermark texture is created on that thread under the same member rules that
                // sendRecordingData uses.
                mglsurfaceview.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        videoEncoder.setEglContext(EGL14.eglGetCurrentContext());
                        mVideoEncoder = videoEncoder;

                        if(sharedPreferences.getInstance().get_livemoji_vip()){
                            /*** 如果是vip   判断用户是否配置了水印***/
                            if(sharedPreferences.getInstance().get_livemoji_watermark()){
                                mMojiCameraRender.createWatermarkTexture();
                            }
                        }else{
                             /*** 如果是非会员，则走添加水印模块 ***/
                            mMojiCameraRender.createWatermarkTexture();
                        }
                    }
                });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });


            }
        }

        // Runs for each stopped encoder. After a pause it only resets the button and the flag.
        // Otherwise it opens the share screen with the output path once per take and clears the
        // recording flag 300 ms later, so the lock stays on while the share screen starts.
        @Override
        public void onStopped(Moji_MediaEncoder_hh encoder) {
            mVideoEncoder = null;
            isprepro = false;

            if(isonpause){
                mStartTime = 0;
                reCordVideoButton.settime(0);
                sharedPreferences.getInstance().setisstartrecord(false);
                reCordVideoButton.setrecordstate();
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isgotoshare){
                        return;
                    }
                    isgotoshare = true;
                    reCordVideoButton.settime(mStartTime = 0);
                    Intent intent = new Intent(startActivity.this,shareother.class);
                    intent.putExtra(shareother.VideoPath, mOutFile.getAbsolutePath());
                    startActivity(intent);

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            sharedPreferences.getInstance().setisstartrecord(false);
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(r,300);
                }
            });
        }
    };



    /**
     * Output file of the current take; it is set in startRecording and read when the share screen
     * is opened.
     */
    File mOutFile;


}
