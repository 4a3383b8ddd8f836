/*
 * Exercises the settings screen and the web page it opens: where each row leads, how close and
 * back finish the screen, the watermark switch that only a VIP may turn off, the restore button's
 * toasts for each Qonversion answer, and the web page's title, URL and progress bar. VIP and
 * watermark state live in the app's `sharedPreferences` singleton, and Qonversion's test answer
 * decides what a restore returns.
 */
package com.evralia.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.page.dyActivity;
import com.evralia.love.page.otherActivity;
import com.evralia.love.page.settingActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.qonversion.android.sdk.Qonversion;
import com.qonversion.android.sdk.QonversionError;
import com.qonversion.android.sdk.QonversionErrorCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(LoveTestRunner.class)
public class SettingsTest {

    private static settingActivity open() {
        return Robolectric.buildActivity(settingActivity.class).setup().get();
    }

    /**
     * Taps a row and returns the intent it started, or null if it started none.
     */
    private static Intent next(settingActivity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Sets the Qonversion test answer back to no result and no error, which the restore test
     * relies on as its first answer.
     */
    @After
    public void unpaid() {
        Qonversion.setTestAnswer(null, null);
    }

    @Test
    public void rowsOpenTheirPagesAndCloseAndBackLeave() {
        // The rate row's store intent only resolves once the store app is registered with the
        // package manager.
        LoveTestRunner.addStoreApp();
        settingActivity screen = open();
        assertEquals("V1.0.2", ((TextView) screen.findViewById(R.id.txt_verison)).getText().toString());
        assertEquals("market://details?id=com.evralia.love", next(screen, R.id.setting_rateus).getDataString());
        assertEquals("TERMS", next(screen, R.id.setting_terms).getStringExtra(otherActivity.WEB_TYPE));
        assertEquals("PRIACY", next(screen, R.id.setting_privacy).getStringExtra(otherActivity.WEB_TYPE));
        screen.findViewById(R.id.setting_close).performClick();
        assertTrue(screen.isFinishing());
        settingActivity again = open();
        // Releasing the back key is handled by the screen itself, which returns true and finishes.
        assertTrue(again.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(again.isFinishing());
    }

    @Test
    public void onlyAVipMayTurnTheWatermarkOff() {
        // Even with the stored watermark flag false, the switch opens checked for a non-VIP.
        sharedPreferences.getInstance().set_livemoji_watermark(false);
        settingActivity screen = open();
        SwitchButton watermark = screen.findViewById(R.id.watermark_switch);
        assertTrue(watermark.isChecked());
        // Unchecking as a non-VIP opens the subscription screen, turns the switch back on and
        // leaves the stored flag true.
        watermark.setChecked(false);
        Intent subscribe = shadowOf(screen).getNextStartedActivity();
        assertEquals(dyActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getBooleanExtra("sub_state", false));
        assertTrue(watermark.isChecked());
        assertTrue(sharedPreferences.getInstance().get_livemoji_watermark());

        // Once the VIP flag is set, the same uncheck sticks and stores false.
        sharedPreferences.getInstance().set_livemoji_vip(true);
        watermark.setChecked(false);
        assertFalse(sharedPreferences.getInstance().get_livemoji_watermark());
    }

    @Test
    public void restoreAnsweredWithoutPremiumIsNotActiveAndAnErrorFails() {
        sharedPreferences.getInstance().set_livemoji_vip(true);
        settingActivity screen = open();
        // The default test answer carries no premium entitlement, so restore shows the not-active
        // toast and clears the stored VIP flag set just before.
        screen.findViewById(R.id.setting_restore).performClick();
        assertEquals("Your\u00a0subscription\u00a0is\u00a0not\u00a0active\u00a0yet!", ShadowToast.getTextOfLatestToast());
        assertFalse(sharedPreferences.getInstance().get_livemoji_vip());
        // An error answer takes the failure path, which shows its own toast.
        Qonversion.setTestAnswer(null, new QonversionError(QonversionErrorCode.BillingUnavailable, "offline"));
        screen.findViewById(R.id.setting_restore).performClick();
        assertEquals("Restore purchase failed. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageShowsTermsWithAProgressBarAndGoesBack() {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), otherActivity.class)
                .putExtra(otherActivity.WEB_TYPE, otherActivity.WEB_TERMS);
        otherActivity page = Robolectric.buildActivity(otherActivity.class, terms).setup().get();
        assertEquals("Terms of Service", ((TextView) page.findViewById(R.id.nav_tv_title2)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(" https://site.example/terms.html", shadowOf(web).getLastLoadedUrl());
        View progress = page.findViewById(R.id.progress);
        // The progress bar stays visible until the page reports 100 percent through the chrome
        // client.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // The navigation back button finishes the web page.
        page.findViewById(R.id.nac_btn_back).performClick();
        assertTrue(page.isFinishing());

        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), otherActivity.class)
                .putExtra(otherActivity.WEB_TYPE, otherActivity.WEB_PRIVACY);
        otherActivity other = Robolectric.buildActivity(otherActivity.class, privacy).setup().get();
        assertEquals("https://site.example/privacy.html", shadowOf((WebView) other.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
