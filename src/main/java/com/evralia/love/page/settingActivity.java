/*
 * Settings page with a watermark toggle gated by the stored VIP flag, a store rating action, terms
 * and privacy pages, and purchase restore through Qonversion. onCreate reads the watermark and VIP
 * flags from the shared preferences singleton, forcing the watermark on when VIP is not set, and
 * then initview binds the views and listeners. The switch listener and the restore callback both
 * write those same preference flags, so a restore result decides whether a later uncheck is
 * allowed. Closing through the button or the back key finishes with the same slide-out animation.
 */
package com.evralia.love.page;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.evralia.love.R;
import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.util.toastUtil;
import com.qonversion.android.sdk.Qonversion;
import com.qonversion.android.sdk.QonversionError;
import com.qonversion.android.sdk.QonversionPermissionsCallback;
import com.qonversion.android.sdk.dto.QPermission;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class settingActivity extends Activity {

    private RelativeLayout setting_watermark;

    private AppCompatImageButton setting_close;

    private LinearLayoutCompat setting_rateus;
    private LinearLayoutCompat setting_feedback;
    private LinearLayoutCompat setting_terms;
    private LinearLayoutCompat setting_privacy;
    private LinearLayoutCompat setting_restore;

    private SwitchButton watermark_switch;

    private AppCompatTextView txt_verison;

    /**
     * Initial switch state; onCreate overwrites it before initview reads it.
     */
    private boolean iswatermark = true;

    private void initview(){
        setting_close=findViewById(R.id.setting_close);
        setting_rateus=findViewById(R.id.setting_rateus);
        setting_feedback=findViewById(R.id.setting_feedback);
        setting_terms=findViewById(R.id.setting_terms);
        setting_privacy=findViewById(R.id.setting_privacy);
        setting_watermark = findViewById(R.id.setting_watermark);
        setting_restore = findViewById(R.id.setting_restore);

        watermark_switch = findViewById(R.id.watermark_switch);
        // Set before the change listener is attached, so this initial state neither writes back to
        // preferences nor opens the subscription page.
        watermark_switch.setChecked(iswatermark);

        txt_verison = findViewById(R.id.txt_verison);
        txt_verison.setText("V1.0.2");

        setting_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_normal, R.anim.anim_bottom_out);
            }
        });

        setting_rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateNow();
            }
        });

        setting_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(settingActivity.this, otherActivity.class);
                intent.putExtra(otherActivity.WEB_TYPE, otherActivity.WEB_TERMS);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
            }
        });

        setting_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(settingActivity.this, otherActivity.class);
                intent.putExtra(otherActivity.WEB_TYPE, otherActivity.WEB_PRIVACY);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
            }
        });

        watermark_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    // Removing the watermark needs a subscription
                    if(!sharedPreferences.getInstance().get_livemoji_vip()){
                        Intent intent = new Intent(settingActivity.this, dyActivity.class);
                        intent.putExtra("sub_state",true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_normal);
                        // Flipping the switch back re-enters this listener with isChecked true,
                        // which stores true again. The stored flag therefore stays on, and
                        // dyActivity opens with sub_state set to true.
                        buttonView.setChecked(true);
                        sharedPreferences.getInstance().set_livemoji_watermark(true);
                    }else{
                        sharedPreferences.getInstance().set_livemoji_watermark(false);
                    }
                }else{
                    sharedPreferences.getInstance().set_livemoji_watermark(true);
                }
            }
        });

        setting_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestorePurchase();
            }
        });

        setting_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Tries the store app first by limiting the intent to its package; resolveActivity returns
     * null when that app is missing. The fallback opens the same listing's web page in any browser
     * that can handle it. If neither resolves, nothing happens, and a failed launch is caught and
     * ignored.
     */
    private void rateNow() {
        final String appPackageName = getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException anfe) {

        }
    }

    public void RestorePurchase(){
        Qonversion.restore(new QonversionPermissionsCallback() {
            @Override
            public void onSuccess(@NotNull Map<String, QPermission> permissions) {
                // A missing premium entry is treated like an inactive one: the stored VIP flag is
                // cleared and the not-active toast is shown.
                QPermission premiumPermission = permissions.get("premium");
                if (premiumPermission != null && premiumPermission.isActive()) {
                    sharedPreferences.getInstance().set_livemoji_vip(true);
                    toastUtil.showSuccess(settingActivity.this,"Your\u00a0subscription\u00a0is\u00a0\u00a0active\u00a0yet!");
                }else{
                    sharedPreferences.getInstance().set_livemoji_vip(false);
                    toastUtil.showSuccess(settingActivity.this,"Your\u00a0subscription\u00a0is\u00a0not\u00a0active\u00a0yet!");
                }
            }

            @Override
            public void onError(@NotNull QonversionError error) {
                // On error the stored VIP flag is left unchanged.
                toastUtil.showFail(settingActivity.this,"Restore purchase failed. Please try again.");
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.klksdkfsss_setting_kdkd);

        // A stored watermark-off choice is honoured only while VIP is set; otherwise the switch
        // starts checked.
        iswatermark = sharedPreferences.getInstance().get_livemoji_watermark();

        if(!sharedPreferences.getInstance().get_livemoji_vip()){
            iswatermark = true;
        }

        initview();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not also run and
        // the close animation matches the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.anim_normal, R.anim.anim_bottom_out);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
