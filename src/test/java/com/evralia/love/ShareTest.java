/*
 * Robolectric tests of the share screen, which takes a recorded video, crops it to its middle
 * square, plays the result in a loop, and can share or save it. The ffmpeg helper runs the system
 * ffmpeg and returns its stdout. open builds a real input video with a known layout and registers
 * its metadata, because the Robolectric retriever cannot read the file. It then starts the screen
 * on that video. playsTheGreenSquare decodes the first frame of the clip the screen wrote and
 * checks it, then hands the VideoView a prepared player, because the shadow view never makes one.
 * One test crops a portrait input and goes on to share and save; the other crops a landscape input
 * while the screen is paused.
 */
package com.evralia.love;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.evralia.love.page.shareother;
import com.evralia.love.util.Constants;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(LoveTestRunner.class)
public class ShareTest {

    /**
     * Puts "ffmpeg -v error" ahead of the caller's arguments so that only errors are logged, then
     * returns everything written to stdout; a nonzero exit fails the test. Stdout is read to the
     * end before waitFor, so large raw-frame output cannot fill the pipe and stall the process.
     */
    private static byte[] ffmpeg(String... args) throws Exception {
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        Process process = new ProcessBuilder(command).start();
        byte[] out = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return out;
    }

    /** The share screen, opened on a video of the given size: a green middle square of its shorter side between red bands. */
    private static ActivityController<shareother> open(int width, int height) throws Exception {
        LoveTestRunner.resetFileProvider();
        // Example: 160x240 gives side 160 and an overlay at 0:40, so the lime square fills rows 40
        // to 199 between two 40-row red bands; 240x160 puts it at 40:0, between red bands at the
        // left and right.
        int side = Math.min(width, height);
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("capture"), "video.mp4");
        ffmpeg("-y", "-f", "lavfi", "-i", "color=c=red:s=" + width + "x" + height + ":d=1", "-f", "lavfi", "-i",
                "color=c=lime:s=" + side + "x" + side + ":d=1", "-filter_complex",
                "overlay=" + (width - side) / 2 + ":" + (height - side) / 2, "-pix_fmt", "yuv420p", video.getPath());
        // ShadowMediaMetadataRetriever returns only metadata registered for a path, so the width,
        // height and a 1000 ms duration are added by hand; the duration matches the d=1 of the
        // generated video.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), shareother.class).putExtra(shareother.VideoPath, video.getPath());
        // setup() takes the activity through create, start, postCreate, resume and visible;
        // callers either get() the screen or pause() it first.
        return Robolectric.buildActivity(shareother.class, intent).setup();
    }

    /** Waits for the crop, checks that the clip is the green square and hands the player a prepared clip. */
    private static MediaPlayer playsTheGreenSquare(shareother screen) throws Exception {
        // The share layout becoming visible is the signal used here that the crop has finished and
        // the clip file exists.
        LoveTestRunner.waitFor(() -> screen.findViewById(R.id.lay_share).getVisibility() == View.VISIBLE);
        File clip = new File(screen.getExternalFilesDir("clip"), "clip.mp4");
        // Decodes only the first frame as packed rgb24 and writes it to stdout ("-"), so each
        // pixel takes 3 bytes in R, G, B order.
        byte[] rgb = ffmpeg("-i", clip.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // 160 * 160 * 3 = 76800 bytes shows that the clip is 160x160, which is the shorter side of
        // both test inputs.
        assertEquals(160 * 160 * 3, rgb.length);
        // Checks pixel 0 (top-left) and pixel 25599 (bottom-right). A square cut from the top or
        // the left would put red in one of these corners. The thresholds (green above 200, red
        // below 60) allow for the colour shift of the yuv420p round trip.
        for (int pixel : new int[]{0, 160 * 160 - 1}) {
            assertTrue((rgb[pixel * 3 + 1] & 0xff) > 200 && (rgb[pixel * 3] & 0xff) < 60);
        }

        VideoView player = screen.findViewById(R.id.share_video);
        // The screen must point the player at the cropped clip and not at the source video.
        assertEquals(clip.getPath(), shadowOf(player).getVideoPath());
        // ShadowMediaPlayer only prepares data sources that have registered media info: here 1000
        // ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(clip.getPath());
        mediaPlayer.prepare();
        // Calls the screen's own onPrepared listener by hand, as a real VideoView would once
        // loading finishes; the player is returned so that callers can check what the listener set
        // on it.
        shadowOf(player).getOnPreparedListener().onPrepared(mediaPlayer);
        return mediaPlayer;
    }

    @Test
    public void cropsThePortraitVideoToItsMiddleSquareThenSharesAndSaves() throws Exception {
        // Portrait 160x240, so the expected crop is the middle rows 40 to 199.
        shareother screen = open(160, 240).get();
        MediaPlayer mediaPlayer = playsTheGreenSquare(screen);
        File clip = new File(screen.getExternalFilesDir("clip"), "clip.mp4");
        // The prepared listener must switch looping on.
        assertTrue(mediaPlayer.isLooping());
        assertEquals(View.GONE, screen.findViewById(R.id.videoback).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.video_loading).getVisibility());

        // Sharing starts a chooser that wraps the send intent in EXTRA_INTENT; the clip travels as
        // a content URI from the app's FileProvider authority.
        screen.findViewById(R.id.ibshare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.feturelabs.feturemoji.fileprovider", shared.getAuthority());

        // Runs main-thread tasks scheduled within the next 600 ms before save is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(R.id.ib_save).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Saving must leave exactly one file in the camera folder, byte-identical to the clip.
        File[] saved = new File(Constants.getInstance().getCameraPath()).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(saved[0].toPath()));
        // The newest broadcast must be a media-scanner scan request for the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void aLandscapeCropEndingAfterAPausePlaysAndPreparesAgain() throws Exception {
        // Landscape 240x160 with an overlay at 40:0. The screen is paused straight after setup, so
        // the crop completes while it is paused.
        ActivityController<shareother> controller = open(240, 160).pause();
        MediaPlayer mediaPlayer = playsTheGreenSquare(controller.get());
        controller.resume();
        // After resume, a second prepare with the same player is simulated; looping has to be set
        // again on that path too.
        shadowOf((VideoView) controller.get().findViewById(R.id.share_video)).getOnPreparedListener().onPrepared(mediaPlayer);
        assertTrue(mediaPlayer.isLooping());
    }
}
