/*
 * Collects camera, microphone and storage permissions, one row at a time or through an enable-all
 * chain, then copies bundled assets and opens the startActivity page. Each row click, permission
 * result and return from the app settings page re-checks the live grant state and updates that
 * row's icon. Each of these paths then ends in gotohome, which starts the copy only once all three
 * are granted. The isEnalbleAll flag links the steps in the order camera, microphone, storage: a
 * granted step calls the next one, and the storage step clears the flag. A denial shows a dialog
 * built with the same request code that onActivityResult later switches on, so a return from
 * settings resumes at that step.
 */
package com.evralia.love.page;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evralia.love.R;
import com.evralia.love.basis.perMissonDialog;
import com.evralia.love.util.Moji_FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class premissonrequestActivity extends Activity {

    /**
     * Request codes shared by the runtime permission prompts and the settings round trip;
     * onRequestPermissionsResult and onActivityResult each have one branch per code.
     */
    private final int CAMERA_REQUEST_CODE = 1001;

    private final int MIC_REQUEST_CODE = 1002;

    private final int STORAGE_REQUEST_CODE = 1003;

    private RelativeLayout permisson_camera;
    private RelativeLayout permisson_mic;
    private RelativeLayout permisson_photo;

    private RelativeLayout permisson_enableall;
    /**
     * Set only by the enable-all row. While true, a granted camera step moves on to the microphone
     * step, and a granted microphone step moves on to storage. A denial does not clear it, so a
     * grant made later in settings still continues the chain. requeststoryPremiss clears it.
     */
    private boolean isEnalbleAll = false;

    private AppCompatImageButton setting_close;

    /**
     * Status icons: set to the granted image once a permission is held, and to the failed image
     * when a prompt is denied.
     */
    private AppCompatImageView premisson_camerasel;
    private AppCompatImageView premisson_micsel;
    private AppCompatImageView premisson_photosel;

    /**
     * True while a copy runs, so the nested steps of one request chain start it only once.
     */
    private boolean iscopying = false;

    /**
     * Runs both copy steps on the IO scheduler and comes back to the main thread. startActivity
     * opens only after both finish without throwing. If a copy step throws, the call reaches
     * onError and no navigation happens.
     */
    private void copyassets() {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Both copies run in sequence on one IO thread; if the first throws, the second is
                // skipped and onError runs.
                Moji_FileUtils.copyBaseBundle();
                Moji_FileUtils.copyDefaultBundle();
                // The empty string is only a value to emit, because RxJava 2 does not allow
                // fromCallable to return null; onNext ignores it.
                return "";
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Clearing the flag lets a later gotohome call start the copy again.
                        iscopying = false;
                    }

                    @Override
                    public void onComplete() {
                        iscopying = false;
                        Intent intent = new Intent(premissonrequestActivity.this, startActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_normal, R.anim.anim_normal);
                    }

                    @Override
                    public void onNext(@NonNull String o) {
                    }
                });
    }

    /**
     * Continues only when all three permissions are granted, whatever order they were granted in.
     * Every request path and every result path ends here, so the last grant is the one that starts
     * the copy; calls while it runs are ignored.
     */
    private void gotohome(){
        int cameraState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
        int audioState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.RECORD_AUDIO);
        int storageState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraState== PackageManager.PERMISSION_GRANTED
                &&audioState==PackageManager.PERMISSION_GRANTED
                &&storageState==PackageManager.PERMISSION_GRANTED
                &&!iscopying
        ) {
            iscopying = true;
            copyassets();
        }
    }

    /**
     * Runs once from onCreate. It marks rows whose permission is already held and, if all three
     * are held, starts the copy without showing any prompt.
     */
    private void initPremiss(){

        int cameraState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
        if(cameraState== PackageManager.PERMISSION_GRANTED){
            premisson_camerasel.setImageResource(R.mipmap.nndaccessok);
        }

        int audioState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.RECORD_AUDIO);
        if(audioState== PackageManager.PERMISSION_GRANTED){
            premisson_micsel.setImageResource(R.mipmap.nndaccessok);
        }

        int storageState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(storageState== PackageManager.PERMISSION_GRANTED){
            premisson_photosel.setImageResource(R.mipmap.nndaccessok);
        }

        gotohome();
    }

    private void requestCameraPremiss(){
        int cameraState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
        // If the permission is already held, no prompt appears and the chain moves on at once.
        // Otherwise the result arrives later in onRequestPermissionsResult under
        // CAMERA_REQUEST_CODE.
        if (cameraState == PackageManager.PERMISSION_GRANTED) {
            if(isEnalbleAll) {
                requestmicPremiss();
            }
            premisson_camerasel.setImageResource(R.mipmap.nndaccessok);
        } else {
            String[] ps = new String[]{Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, ps, CAMERA_REQUEST_CODE);
        }
        // Right after a prompt is shown, the permission is still missing, so this call does
        // nothing; the result handler calls gotohome again.
        gotohome();
    }

    private void requestmicPremiss(){
        int audioState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.RECORD_AUDIO);
        if (audioState == PackageManager.PERMISSION_GRANTED) {
            if(isEnalbleAll) {
                requeststoryPremiss();
            }
            premisson_micsel.setImageResource(R.mipmap.nndaccessok);
        } else {
            String[] ps = new String[]{Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(this, ps, MIC_REQUEST_CODE);
        }
        gotohome();
    }

    private void requeststoryPremiss(){
        // Cleared first so the chain always ends at storage, whether this step is reached through
        // the chain or by tapping the photo row directly.
        isEnalbleAll = false;
        int storage = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storage == PackageManager.PERMISSION_GRANTED) {
            premisson_photosel.setImageResource(R.mipmap.nndaccessok);
        } else {
            // Write and read are requested together; the result handler checks only
            // grantResults[0], which is the write entry because it comes first in this array.
            String[] ps = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, ps, STORAGE_REQUEST_CODE);
        }
        // In an enable-all run with everything already granted, this is the first of three
        // gotohome calls as the chain unwinds back through the microphone and camera steps. Since
        // the copy runs asynchronously, iscopying is still true for the later two calls, so they
        // do nothing.
        gotohome();
    }

    /**
     * requestid is passed to the confirm listener together with this activity; cancel uses one
     * shared listener instance.
     */
    private void showPreMissDialog(String title,int requestid ){
        new perMissonDialog(this)
                .title(title)
                .setOnConfirmClickListener(new PremissionConfirmListener(this, requestid))
                .setOnCancelClickListener(PremissionCancelListener.INSTANCE)
                .show();
    }

    static void onCancelPreMissDialog(){

    }

    // Opens the system settings page of this app; the result comes back with the given request code
    public void openAppSettings(int requestid) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, requestid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode from the settings page says nothing about grants, so each branch re-reads
        // the permission itself. If it is still missing, the failed icon set on denial stays in
        // place.
        if(requestCode==CAMERA_REQUEST_CODE){
            int cameraState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
            if (cameraState == PackageManager.PERMISSION_GRANTED) {
                // If the denial happened during enable-all, isEnalbleAll is still true, so a
                // camera grant made in settings continues on to the microphone step.
                if(isEnalbleAll) {
                    requestmicPremiss();
                }
                premisson_camerasel.setImageResource(R.mipmap.nndaccessok);
            }
            gotohome();
        }else if(requestCode==MIC_REQUEST_CODE){
            int audioState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.RECORD_AUDIO);
            if (audioState == PackageManager.PERMISSION_GRANTED) {
                if(isEnalbleAll) {
                    requeststoryPremiss();
                }
                premisson_micsel.setImageResource(R.mipmap.nndaccessok);
            }

            gotohome();
        }else if(requestCode==STORAGE_REQUEST_CODE){
            int storageState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storageState == PackageManager.PERMISSION_GRANTED) {
                premisson_photosel.setImageResource(R.mipmap.nndaccessok);
            }

            gotohome();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and hides the status bar while this page is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.kksdfsdf_premissonx);

        permisson_camera = findViewById(R.id.permisson_camera);
        permisson_mic = findViewById(R.id.permisson_mic);
        permisson_photo = findViewById(R.id.permisson_photo);
        permisson_enableall=findViewById(R.id.permisson_enableall);

        premisson_camerasel = findViewById(R.id.premisson_camerasel);
        premisson_micsel = findViewById(R.id.premisson_micsel);
        premisson_photosel = findViewById(R.id.premisson_photosel);

        permisson_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPremiss();
            }
        });

        permisson_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestmicPremiss();
            }
        });

        permisson_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requeststoryPremiss();
            }
        });

        // Starts the ordered chain at the camera step; each later step runs only after the
        // previous one is granted.
        permisson_enableall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEnalbleAll = true;
                requestCameraPremiss();
            }
        });

        // Runs after the icon views are bound, because initPremiss and gotohome write to them.
        initPremiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==CAMERA_REQUEST_CODE){
            // An empty grantResults array, as delivered when a request is interrupted, is treated
            // as a denial and shows the dialog.
            if (grantResults.length > 0&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(isEnalbleAll) {
                    requestmicPremiss();
                }
            premisson_camerasel.setImageResource(R.mipmap.nndaccessok);
            } else {
                premisson_camerasel.setImageResource(R.mipmap.nndaccessfail);
                // Passing CAMERA_REQUEST_CODE routes the return from settings to the camera branch
                // of onActivityResult.
                showPreMissDialog(getResources().getString(R.string.dialoglove_settinglovecam),CAMERA_REQUEST_CODE);
            }
        }else if(requestCode==MIC_REQUEST_CODE){
            if (grantResults.length > 0&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(isEnalbleAll) {
                    requeststoryPremiss();
                }
                premisson_micsel.setImageResource(R.mipmap.nndaccessok);
            } else {
                premisson_micsel.setImageResource(R.mipmap.nndaccessfail);
                showPreMissDialog(getResources().getString(R.string.dialoglove_settinglovemic),MIC_REQUEST_CODE);
            }
        }else if(requestCode==STORAGE_REQUEST_CODE){
            if (grantResults.length > 0&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                premisson_photosel.setImageResource(R.mipmap.nndaccessok);
            } else {
                premisson_photosel.setImageResource(R.mipmap.nndaccessfail);
                showPreMissDialog(getResources().getString(R.string.dialoglove_settinglovecam),STORAGE_REQUEST_CODE);
            }
        }
        // Runs for every request code, so the grant that completes the set starts the copy no
        // matter which row produced it.
        gotohome();
    }
}
