/*
 * Splash screen that copies bundled assets in the background, waits three seconds, then routes the
 * user onward and closes. copyassets runs the copy on an io thread only when storage write access
 * is granted, and both success and failure lead to gotohome 3000 ms later on the main handler.
 * gotohome sends users without the VIP flag to dyActivity, and others to startActivity when
 * camera, audio and storage permissions are all granted, or to premissonrequestActivity otherwise.
 */
package com.evralia.love.page;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evralia.love.R;
import com.evralia.love.basis.log;
import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.util.Moji_FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class splashoneActivity extends Activity{
    private final Handler handler = new Handler();
    /**
     * Held so onDestroy can dispose the copy.
     */
    private Disposable copy;

    /**
     * True only when camera, microphone and storage write access are all granted.
     */
    private boolean checkPremisson() {
        int hasCAMERAPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
        int hasRECORD_AUDIOPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.RECORD_AUDIO);
        int hasWRITE_EXTERNAL_STORAGEPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasCAMERAPermission == PackageManager.PERMISSION_GRANTED && hasRECORD_AUDIOPermission ==
                PackageManager.PERMISSION_GRANTED && hasWRITE_EXTERNAL_STORAGEPermission ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkStoryPremisson() {
        int checkPermissionResult = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return checkPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    //     copyfile
    private void copyassets() {
        copy = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Without storage write access the copy is skipped, but the stream still
                // completes, so the splash still moves on.
                if (checkStoryPremisson()) {
                    Moji_FileUtils.copyBaseBundle();
                    Moji_FileUtils.copyDefaultBundle();
                }
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String>() {
            @Override
            public void onComplete() {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        gotohome();
                    }
                };
                // The three-second wait starts after the copy ends, so the splash lasts the copy
                // time plus 3 s.
                handler.postDelayed(runnable, 3000);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                log.d("copyassets", "copy failed");
                // A failed copy moves on as a skipped one does.
                onComplete();
            }

            @Override
            public void onNext(@NonNull String s) {
            }
        });


    }

    private void gotohome() {
        if (!sharedPreferences.getInstance().get_livemoji_vip()) {
            Intent intent = new Intent(this, dyActivity.class);
            intent.putExtra("sub_state", false);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
        } else {
            if (checkPremisson()) {
                startActivity(new Intent(this, startActivity.class));
                overridePendingTransition(R.anim.anim_normal, R.anim.anim_normal);
            } else {
                startActivity(new Intent(this, premissonrequestActivity.class));
            }
        }
        // finish runs on every branch, so Back from the next screen does not return to the splash.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.kksdksd_splash_sdfs);
        copyassets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back or a rotation ends this splash, and with it the copy's result and the pending move.
        copy.dispose();
        handler.removeCallbacksAndMessages(null);
    }
}
