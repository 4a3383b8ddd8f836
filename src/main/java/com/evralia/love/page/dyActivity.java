/*
 * Runs a subscription screen: a looping background video, year and week plan rows, Terms of
 * Service and Privacy Policy links, and a purchase button backed by Qonversion. onCreate reads the
 * boolean SUB_STATE extra into isappin and loads the legal text, then initView binds views,
 * preselects the year plan and wires listeners; onResume starts the video and onPause stops it.
 * The sku field is shared state written by initView, the row taps and the close dialog, and read
 * when a purchase starts. A purchase whose "premium" permission comes back active stores the flag
 * in shared preferences and leaves through gotohome.
 */
package com.evralia.love.page;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.evralia.love.R;
import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.basis.subscriptionDialog;
import com.evralia.love.util.toastUtil;
import com.qonversion.android.sdk.Qonversion;
import com.qonversion.android.sdk.QonversionError;
import com.qonversion.android.sdk.QonversionErrorCode;
import com.qonversion.android.sdk.QonversionPermissionsCallback;
import com.qonversion.android.sdk.dto.QPermission;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class dyActivity extends Activity {

    private AppCompatImageButton sub_colse;
    private AppCompatImageButton image_nextanim;

    /**
     * Set only in showPreMissDialog, so it is null until the close button is first tapped;
     * MakePurchase checks for null before dismissing it.
     */
    private subscriptionDialog moji_subscriptionDialog;
    private RelativeLayout sub_starnow;
    private VideoView sub_video;

    /**
     * Texts for the year row, assigned in initView and written to sub_year_content and
     * sub_year_content1.
     */
    private String sub_year_title = "";
    private String sub_year_title1 = "";

    public static final String SUB_STATE = "sub_state";

    private boolean isAds = false;

    /**
     * Copied from the SUB_STATE extra. When true the week row stays visible and gotohome only
     * finishes; when false the week row is hidden and gotohome opens the next screen first.
     */
    private boolean isappin = false;
    /**
     * Legal text from a string resource; callService needs it to contain both "Terms of Service"
     * and "Privacy Policy".
     */
    private String content = "";
    private AppCompatTextView txt_content;

    private LinearLayoutCompat sub_weekshow;
    private LinearLayoutCompat sub_yearshow;

    private AppCompatImageView sub_weekimg_sel;
    private AppCompatImageView sub_yearimg_sel;

    private AppCompatTextView sub_year_content;
    private AppCompatTextView sub_year_content1;
    private AppCompatTextView txt_week;

    /**
     * Leaves this screen. With isappin false it first starts startActivity when checkPremisson
     * passes, or premissonrequestActivity otherwise; in every case this activity then finishes.
     */
    private void gotohome() {
        if (!isappin) {
            if (checkPremisson()) {
                startActivity(new Intent(this, startActivity.class));
                overridePendingTransition(R.anim.anim_normal, R.anim.anim_normal);
            } else {
                startActivity(new Intent(dyActivity.this, premissonrequestActivity.class));
            }
        }

        finish();
        // Called after finish so the bottom-out animation applies to this screen's exit.
        overridePendingTransition(R.anim.anim_normal, R.anim.anim_bottom_out);
    }

    /**
     * Returns true only when camera, record audio and write external storage are all granted; one
     * denied permission sends gotohome to the permission screen instead.
     */
    private boolean checkPremisson() {

        int cameraState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
        int audioState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.RECORD_AUDIO);
        int storageState = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return cameraState == PackageManager.PERMISSION_GRANTED && audioState == PackageManager.PERMISSION_GRANTED && storageState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Must run after setContentView and after content is set, since it looks up views and
     * callService reads content. It ends with the year plan selected and every listener attached.
     */
    private void initView() {

        isAds = sharedPreferences.getInstance().get_livemoji_ads();


        // isappin true forces isAds to false whatever the stored preference says.
        if (isappin) {
            isAds = false;
        }
        txt_content = findViewById(R.id.txt_content);

        sub_weekshow = findViewById(R.id.sub_weekshow);
        sub_yearshow = findViewById(R.id.sub_yearshow);

        image_nextanim = findViewById(R.id.image_nextanim);

        sub_weekimg_sel = findViewById(R.id.sub_weekimg_sel);
        sub_yearimg_sel = findViewById(R.id.sub_yearimg_sel);

        sub_year_content1 = findViewById(R.id.sub_year_content1);
        sub_year_content = findViewById(R.id.sub_year_content);
        txt_week = findViewById(R.id.txt_week);


        sub_colse = findViewById(R.id.sub_colse);

        sub_video = findViewById(R.id.sub_video);

        sub_starnow = findViewById(R.id.sub_starnow);
        // On this path only the year row can be chosen, since the week row is gone.
        if (!isappin) {
            sub_weekshow.setVisibility(View.GONE);
        }

        callService(txt_content);

            // The year plan is the default; sku keeps this value until a row tap or the close
            // dialog changes it.
            sku = "year.20190909.moji.subscription";
            sub_year_title = "3-day free trial,then $59.99/year";
            sub_year_title1 = "Auto renewal, cancel anytime";
      sub_year_content.setText(sub_year_title);
      sub_year_content1.setText(sub_year_title1);


        // Runs after the lookups above because nextAnim and onclick use the bound views.
        nextAnim();
        onclick();
    }

    /**
     * Its "" initializer runs at construction, before onCreate, so the value initView sets is not
     * overwritten even though the field is declared below it.
     */
    private String sku = "";

    /**
     * Loads the shake_x animation and keeps repeating it on image_nextanim.
     */
    private void nextAnim() {
        Animation shake_anim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        shake_anim.setRepeatCount(Animation.INFINITE);
        shake_anim.setRepeatMode(Animation.INFINITE);

        image_nextanim.startAnimation(shake_anim);
    }


    /**
     * The two row listeners mirror each other: the tapped row gets the selection background and
     * pressed check icon, the other row loses both, and sku switches to the tapped row's plan.
     */
    private void onclick() {
        sub_weekshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sub_weekshow.setBackground(getResources().getDrawable(R.drawable.sdkfsdkkfsdfsfs));
                sub_weekimg_sel.setImageResource(R.mipmap.nndpresschoose);
                sub_yearshow.setBackground(null);
                sub_yearimg_sel.setImageResource(R.mipmap.nndchoose);
                sku = "week.20190909.moji.subscription";

            }
        });
        sub_yearshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sub_weekshow.setBackground(null);
                sub_weekimg_sel.setImageResource(R.mipmap.nndchoose);
                sub_yearshow.setBackground(getResources().getDrawable(R.drawable.sdkfsdkkfsdfsfs));
                sub_yearimg_sel.setImageResource(R.mipmap.nndpresschoose);
                sku = "year.20190909.moji.subscription";

            }
        });

        this.sub_colse.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dyActivity.this.showPreMissDialog();
            }
        });

        // sku is read at tap time, so it reflects the last row or dialog choice.
        this.sub_starnow.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MakePurchase(dyActivity.this, sku);
            }
        });
    }

    /**
     * A new dialog is built on every close tap. Confirm always buys the year sku, whatever row was
     * selected. Cancel dismisses the dialog and leaves through gotohome.
     */
    private void showPreMissDialog() {
        // Kept in a field so a successful purchase can dismiss it.
        this.moji_subscriptionDialog = new subscriptionDialog(this);
        this.moji_subscriptionDialog.setOnConfirmClickListener(new subscriptionDialog.OnConfirmClickListener() {
            public final void onClick() {
                sku = "year.20190909.moji.subscription";
                MakePurchase(dyActivity.this, sku);
            }
        }).setOnCancelClickListener(new subscriptionDialog.OnCancelClickListener() {
            public final void onCancelClick() {
                moji_subscriptionDialog.dismiss();
                gotohome();
            }
        }).show();
    }

    private void initVideoView() {

        String uri = "android.resource://" + getPackageName() + "/" + R.raw.sub_video_bg;
        this.sub_video.setVideoURI(Uri.parse(uri));
// 设置循环播放

        sub_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });


    }

    /**
     * Starts a Qonversion purchase for sku and reports the outcome by toast. Errors change nothing
     * stored, and a CanceledPurchase code gets its own message. On success only an active
     * "premium" permission counts: it sets the vip preference to true, dismisses the close dialog
     * if shown and calls gotohome; a missing or inactive permission sets the preference to false
     * and keeps the user here.
     */
    public void MakePurchase(Activity activity, String sku) {

        Qonversion.purchase(activity, sku, new QonversionPermissionsCallback() {
            public void onError(@NotNull QonversionError error) {
                if (error.getCode() == QonversionErrorCode.CanceledPurchase) {
                    toastUtil.showFail(dyActivity.this, "Purschase Canceled.");
                } else {
                    toastUtil.showFail(dyActivity.this, "Purschase fail.");
                }

            }

            public void onSuccess(@NotNull Map<String, QPermission> permissions) {
                // A null result means the map has no "premium" entry, which is handled the same as
                // an inactive permission.
                QPermission permission = permissions.get("premium");
                if (permission == null || !permission.isActive()) {
                    sharedPreferences.getInstance().set_livemoji_vip(false);
                    toastUtil.showFail(dyActivity.this, "Purschase fail.");

                } else {
                    sharedPreferences.getInstance().set_livemoji_vip(true);
                    toastUtil.showFail(dyActivity.this, "Purschase Sucess.");
                    if (moji_subscriptionDialog != null && moji_subscriptionDialog.isShowing()) {
                        moji_subscriptionDialog.dismiss();
                    }
                    gotohome();
                }


            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on and runs full screen while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.kksdfsd_subscripton_jjjddds);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null when the intent carries no extras, so callers must add an extras
        // bundle; an absent SUB_STATE key reads as false.
        isappin = bundle.getBoolean(SUB_STATE);
        // Loaded before initView because callService, called from there, reads content.
        content = getResources().getString(R.string.subscriptionlove_contentlove);

        initView();
    }


    /**
     * Stops playback if running, then suspend releases the player; onResume sets it up again
     * through initVideoView.
     */
    @Override
    protected void onPause() {

        super.onPause();
        if (sub_video.isPlaying()) {
            sub_video.stopPlayback();
        }
        sub_video.suspend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initVideoView();


    }

    /**
     * Turns content into styled text with two clickable, blue, underlined spans, each covering the
     * first match of its phrase. For content "Read Terms of Service", termsStart is 5 and termsEnd
     * is 5 + 16 = 21. indexOf gives -1 when a phrase is absent and setSpan rejects a negative
     * start, so the resource text must contain both phrases.
     */
    private void callService(TextView view) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder(this.content);
        String terms = "Terms of Service";//要变色的
        int termsStart = this.content.indexOf(terms);
        int termsEnd = termsStart + terms.length();
        spannableString.setSpan(new ClickableSpan() {
                                    public void updateDrawState(@NotNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(dyActivity.this.getResources().getColor(R.color.blue_color));
                                        ds.setUnderlineText(true);
                                    }

                                    // Opens otherActivity on the terms page with a bottom-in
                                    // transition.
                                    public void onClick(@NotNull View widget) {
                                        Intent intent = new Intent(dyActivity.this, otherActivity.class);
                                        intent.putExtra(otherActivity.WEB_TYPE, otherActivity.WEB_TERMS);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
                                    }
                                }
                , termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        String privacy = "Privacy Policy";
        int privacyStart = this.content.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        spannableString.setSpan(new ClickableSpan() {
                                    public void updateDrawState(@NotNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(dyActivity.this.getResources().getColor(R.color.blue_color));
                                        ds.setUnderlineText(true);
                                    }

                                    // Same as the terms span but passes WEB_PRIVACY.
                                    public void onClick(@NotNull View widget) {
                                        Intent intent = new Intent(dyActivity.this, otherActivity.class);
                                        intent.putExtra(otherActivity.WEB_TYPE, otherActivity.WEB_PRIVACY);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
                                    }
                                }
                , privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps on to the spans' onClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
