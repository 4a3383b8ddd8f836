// Stand-in for the face-effect SDK's hardware codec muxer: on stop it writes a black H.264 mp4
// of the recorded length with Debian's ffmpeg, then tells each encoder it has stopped.
package com.mojiunity.moji_encoder_media;

import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Moji_MediaMuxerWrapper_hh {
    private static final String TAG = "Moji_MediaMuxer";

    private final String path;
    private final List<Moji_MediaEncoder_hh> encoders = new CopyOnWriteArrayList<>();
    private volatile long startTime;
    private volatile boolean recording;
    private boolean stopped;

    public Moji_MediaMuxerWrapper_hh(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no output path");
        }
        this.path = path;
    }

    void addEncoder(Moji_MediaEncoder_hh encoder) {
        encoders.add(encoder);
    }

    boolean isRecording() {
        return recording;
    }

    public void prepare() {
        for (Moji_MediaEncoder_hh e : encoders) {
            e.prepare();
        }
    }

    public synchronized void startRecording() {
        startTime = System.currentTimeMillis();
        recording = true;
    }

    public synchronized void stopRecording() {
        if (stopped) {
            return;
        }
        stopped = true;
        recording = false;
        long elapsed = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
        final long seconds = Math.max(1, (elapsed + 500) / 1000);
        new Thread(() -> {
            writeVideo(seconds);
            for (Moji_MediaEncoder_hh e : encoders) {
                e.stopped();
            }
        }, "Moji_MediaMuxer").start();
    }

    // Runs ffmpeg to write a black clip of the video encoder's size.
    private void writeVideo(long seconds) {
        int w = 720;
        int h = 1280;
        for (Moji_MediaEncoder_hh e : encoders) {
            if (e instanceof Moji_MediaVideoEncoder_hh) {
                w = ((Moji_MediaVideoEncoder_hh) e).getWidth();
                h = ((Moji_MediaVideoEncoder_hh) e).getHeight();
            }
        }
        try {
            Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi",
                    "-i", "color=c=black:s=" + w + "x" + h + ":d=" + seconds,
                    "-pix_fmt", "yuv420p", path)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            int code = p.waitFor();
            if (code != 0) {
                Log.e(TAG, "ffmpeg exited with " + code);
            }
        } catch (IOException e) {
            Log.e(TAG, "ffmpeg failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
