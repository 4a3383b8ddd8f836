/*
 * Shows a recorded video cropped to a square and lets the user save it to the camera folder or
 * share it. On the first resume, initclippath prepares an output path and clipsquare runs an
 * ffmpeg crop through EpEditor from the VideoPath extra to that path. The crop's success callback
 * reveals the share and save rows and calls initVideoView, which loops the clip and, once
 * prepared, starts a timer that drives the progress bar through a handler. Later resumes skip the
 * crop and replay the existing clip, and the isclick flag keeps share and save from running twice
 * on rapid taps.
 */
package com.evralia.love.page;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.FileProvider;

import com.evralia.love.R;
import com.evralia.love.basis.loadingDialog;
import com.evralia.love.util.Constants;
import com.evralia.love.util.Moji_FileUtils;
import com.evralia.love.util.toastUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class shareother extends Activity {
    /**
     * Intent extra key under which the caller passes the path of the source video; onCreate reads
     * it into videoPath.
     */
    public final static String VideoPath = "VideoPath";
    private VideoView share_video;
    private ImageButton ib_back;
    private ImageButton ibshare;
    private ImageButton ib_save;
    private ProgressBar video_loading;
    private LinearLayoutCompat lay_share;
    private LinearLayoutCompat lay_save;
    private RelativeLayout videoback;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String videoPath = "";
    /**
     * Output of the square crop; it stays empty until the first onResume calls initclippath, and
     * its being empty is what tells onResume to crop.
     */
    private String clippath = "";
    private String saveVideoName = "";
    private String savepath = "";
    private String sharePath = "";
    private ImageButton ib_backcamera;
    private ProgressBar square_video_progress_view;
    private VideoView sub_video;
    /**
     * Set by a share or save tap and cleared 500 ms later by resetState; while it is set, both
     * buttons ignore taps.
     */
    private boolean isclick = false;
    loadingDialog moji_loadingDialog;
    private Timer timer;
    private TimerTask timerTask;
    private Handler mhandler;
    /**
     * Set in onPrepared; the progress handler reads position and duration from it.
     */
    private MediaPlayer player;
    private long duration;
    boolean istrue = false;

    /**
     * Copies the cropped clip into the camera folder under the name fixed in onCreate, then asks
     * the media scanner to index it. The copy runs on the calling thread between show and hide of
     * the loading dialog, and a dialog already showing is hidden first so show starts afresh. A
     * second save from the same screen writes to the same name.
     */
    private void SaveVideo() {
        if (moji_loadingDialog == null) {
            moji_loadingDialog = new loadingDialog(this);
        } else {
            if (moji_loadingDialog.isShowing()) {
                moji_loadingDialog.hide();
            }
        }
        moji_loadingDialog.show();
        try {
            String savepath = Constants.getInstance().getCameraPath() +saveVideoName;
            Moji_FileUtils.copyFile(new File(clippath), new File(savepath));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savepath))));
            toastUtil.showSuccess(this, "Saved");
        } catch (IOException e) {
            e.printStackTrace();
            toastUtil.showFail(this, "Save failed");
        }
        moji_loadingDialog.hide();


    }

    /**
     * Copies the clip to a new millisecond-named file in the app's clip folder, so each share gets
     * its own file, then offers it through a chooser as video/mp4 via a FileProvider content URI.
     * A failed copy shows a toast and returns before any intent is built.
     */
    private void ShareVideo() {
        File sharefile = getExternalFilesDir("clip");
        sharePath = sharefile.getAbsolutePath()+"/"+System.currentTimeMillis()+".mp4";
        try {
            Moji_FileUtils.copyFile(new File(clippath), new File(sharePath));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sharePath))));
        } catch (IOException e) {
            e.printStackTrace();
            toastUtil.showFail(this, "Share failed");
            return;
        }
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        Uri videoUrl= FileProvider.getUriForFile(this, "com.feturelabs.feturemoji" + ".fileprovider", new File(sharePath));
        Intent sharingintent = new Intent(Intent.ACTION_SEND);
        sharingintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingintent.putExtra(Intent.EXTRA_STREAM, videoUrl);
        sharingintent.setType("video/mp4");
        startActivity(Intent.createChooser(sharingintent, "share"));
    }

    /**
     * Crops the source to its middle square, the shorter side long. For example, 720x1280 gives
     * subHeight (1280-720)/2 = 280 and crop=720:720:0:280. ffmpeg turns a rotated picture upright
     * first, so a quarter turn swaps the sides.
     */
    private void clipsquare() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        long videoDuration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if ("90".equals(rotation) || "270".equals(rotation)) {
            int upright = width;
            width = height;
            height = upright;
        }
        int side = Math.min(width, height);
        int subHeight = (height -side)/2;
        // The x offset is (width-side)/2, which is zero for a portrait frame, e.g. 720x1280 gives
        // x 0. The -y flag lets ffmpeg overwrite the empty file that initclippath left at
        // clippath.
        EpEditor.execCmd("-y -i "+videoPath+" -vf crop="+side+":"+side+":"+(width-side)/2+":"+subHeight+" "+clippath, videoDuration,
                new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // The editor callback may arrive off the main thread, so view changes are
                        // posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lay_share.setVisibility(View.VISIBLE);
                                lay_save.setVisibility(View.VISIBLE);
                                initVideoView();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        runOnUiThread(() -> toastUtil.showFail(shareother.this, "Crop failed"));
                    }

                    @Override
                    public void onProgress(float progress) {

                    }
                });
    }

    /**
     * A new Timer and TimerTask are built on every resume and every prepare, because a cancelled
     * Timer and an already scheduled task cannot be scheduled again. The last timer is cancelled.
     */
    private void initHandle() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread does not touch views; it only sends a message to mhandler,
                // which is built on the main thread.
                Message msg = new Message();
                msg.what = 1;
                mhandler.sendMessage(msg);
            }
        };
        // On each tick while the video plays, the bar gets the position as a percent of the
        // duration, e.g. 1500 of 6000 ms gives 25, clamped to 100. Ticks that arrive while
        // playback is stopped change nothing.
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (!share_video.isPlaying())
                            return;
                        float percent = 100*player.getCurrentPosition() / (float) player.getDuration();
                        percent = (percent > 100)?100:percent;

                        square_video_progress_view.setProgress((int) percent);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Plays the cropped clip once its file exists; videoback covers the view until the player is
     * prepared, and video_loading shows in between. Returns quietly if clippath has no file.
     */
    private void initVideoView() {

        if (!new File(clippath).exists()) {
            return;
        }
        video_loading.setVisibility(View.VISIBLE);
        share_video.setVideoPath(clippath);
        share_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoback.setVisibility(View.GONE);
                player = mp;
                mp.setLooping(true);
                mp.start();
                video_loading.setVisibility(View.GONE);
                square_video_progress_view.setMax(100);
                // The progress timer starts only here, after player is set, so the handler never
                // reads a null player.
                initvideo();
            }
        });

    }

    /**
     * Points clippath at clip.mp4 in the app's external clip folder and leaves an empty file
     * there, deleting any earlier clip first and creating a missing folder. Errors are ignored.
     */
    private void initclippath() {
        File clipfile = getExternalFilesDir("clip");
        clippath = clipfile.getAbsolutePath()+"/clip.mp4";
        File file =  new File(clippath);
        try {
            if (file.getParentFile().exists()) {
                file.delete();
                file.createNewFile();
            } else {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (Exception e) {

        }
    }

    private void initvideo() {
        initHandle();
        // Fires at once and then every 4 ms until the timer is cancelled.
        timer.schedule(timerTask, 0, 4);
    }

    /**
     * Clears isclick after 500 ms on the main thread, so a second share or save tap inside that
     * window is dropped.
     */
    private void resetState() {
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                isclick = false;
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(runnable,500);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.kksdkfs_share_jsdkfsd);
        Bundle bundle = this.getIntent().getExtras();
        // Fixed once per screen, so every save from this screen uses this name.
        saveVideoName = System.currentTimeMillis()+".mp4";
        // getExtras is used without a null check, so this screen must be started with the
        // VideoPath extra.
        videoPath = bundle.getString(VideoPath);

        share_video = findViewById(R.id.share_video);
        ib_back = findViewById(R.id.ib_back);
        ibshare = findViewById(R.id.ibshare);
        ib_save = findViewById(R.id.ib_save);
        video_loading = findViewById(R.id.video_loading);
        lay_share = findViewById(R.id.lay_share);
        videoback = findViewById(R.id.videoback);
        lay_save = findViewById(R.id.lay_save);
        ib_backcamera = findViewById(R.id.ib_backcamera);
        square_video_progress_view = findViewById(R.id.square_video_progress_view);
        // Share and save stay hidden until the crop succeeds.
        lay_share.setVisibility(View.GONE);
        lay_save.setVisibility(View.GONE);
        //左上角的返回
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareother.this.finish();
            }
        });
        //share video
        ibshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isclick) {
                    return;
                }
                isclick = true;
                resetState();
                ShareVideo();
            }
        });
        //save video
        ib_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isclick) {
                    return;
                }
                isclick = true;
                resetState();
                SaveVideo();
            }
        });
        ib_backcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareother.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops progress ticks; the next onResume builds a new timer.
        timer.cancel();
        if (share_video.isPlaying()) {
            share_video.stopPlayback();
        }
        // The player is released here; onResume sets the path again to replay.
        share_video.suspend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHandle();
        videoback.setVisibility(View.VISIBLE);
        // Only the first resume crops; later ones replay the clip already written.
        if (clippath == null || clippath.length() == 0) {
            initclippath();
            clipsquare();
        } else {
            initVideoView();
        }

    }
}
