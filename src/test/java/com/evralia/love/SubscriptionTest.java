/*
 * Tests the subscription screen, opened with SUB_STATE true (inside the app) or false (on the way
 * from the splash). A click on the week row switches the chosen sku. "Start" buys the chosen sku
 * through Qonversion, and whether the user is a VIP follows from the answer set with
 * Qonversion.setTestAnswer. The close button shows an offer dialog. Cancel closes the screen, and
 * outside the app it also opens the permission screen. Confirm buys the year plan.
 */
package com.evralia.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.evralia.love.basis.sharedPreferences;
import com.evralia.love.page.dyActivity;
import com.evralia.love.page.otherActivity;
import com.evralia.love.page.premissonrequestActivity;
import com.evralia.love.page.startActivity;
import com.qonversion.android.sdk.Qonversion;
import com.qonversion.android.sdk.dto.QPermission;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(LoveTestRunner.class)
public class SubscriptionTest {

    /**
     * SUB_STATE true means opened from inside the app, where the week row is shown.
     */
    private static dyActivity open(boolean inApp) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), dyActivity.class).putExtra(dyActivity.SUB_STATE, inApp);
        return Robolectric.buildActivity(dyActivity.class, intent).setup().get();
    }

    @After
    public void unpaid() {
        // Clears the test purchase answer after each test, so that the paid answer set by one test
        // does not carry into the next.
        Qonversion.setTestAnswer(null, null);
    }

    @Test
    public void inAppOffersWeekAndYearAndStartBuysTheChosenSkuUnpaid() {
        dyActivity screen = open(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sub_weekshow).getVisibility());
        // The year plan is chosen by default; "sku" is a private field, read by reflection.
        assertEquals("year.20190909.moji.subscription", ReflectionHelpers.getField(screen, "sku"));
        screen.findViewById(R.id.sub_weekshow).performClick();
        assertEquals("week.20190909.moji.subscription", ReflectionHelpers.getField(screen, "sku"));
        // The VIP flag is set first so that the check below shows a failed purchase clearing it,
        // and not merely leaving it unset.
        sharedPreferences.getInstance().set_livemoji_vip(true);
        screen.findViewById(R.id.sub_starnow).performClick();
        // With no paid answer set the purchase fails with this toast text, spelled exactly as
        // asserted, and the screen stays open.
        assertEquals("Purschase fail.", ShadowToast.getTextOfLatestToast());
        assertFalse(sharedPreferences.getInstance().get_livemoji_vip());
        assertFalse(screen.isFinishing());

        VideoView video = screen.findViewById(R.id.sub_video);
        // The background video is the raw resource addressed by package name and resource id.
        assertEquals("android.resource://com.evralia.love/" + R.raw.sub_video_bg, shadowOf(video).getVideoURIString());
        assertEquals(2131623938, R.raw.sub_video_bg);

        TextView offer = screen.findViewById(R.id.txt_content);
        ClickableSpan[] links = ((Spanned) offer.getText()).getSpans(0, offer.length(), ClickableSpan.class);
        // The second clickable span in the offer text opens otherActivity on the privacy page.
        links[1].onClick(offer);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(otherActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(otherActivity.WEB_PRIVACY, web.getStringExtra(otherActivity.WEB_TYPE));
    }

    @Test
    public void outsideTheAppTheWeekRowIsHiddenAndClosingOnGoesToThePermissionScreen() {
        dyActivity screen = open(false);
        // Outside the app the week row is hidden, so only the year plan is offered.
        assertEquals(View.GONE, screen.findViewById(R.id.sub_weekshow).getVisibility());
        // Closing does not finish at once; it first shows the offer dialog.
        screen.findViewById(R.id.sub_colse).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(offer.isShowing());
        assertTrue(screen.isFinishing());
        // Cancelling outside the app dismisses the dialog, finishes the screen and continues to
        // the permission screen.
        assertEquals(premissonrequestActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inAppClosingOnlyFinishes() {
        dyActivity screen = open(true);
        screen.findViewById(R.id.sub_colse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(screen.isFinishing());
        // Inside the app, cancelling only finishes: no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theOfferDialogBuysTheYearAndAnActivePremiumMakesAVip() {
        // Every permission is granted, and the purchase answer reports an active "premium"
        // permission.
        LoveTestRunner.grantAll();
        Qonversion.setTestAnswer(Collections.singletonMap("premium", new QPermission("premium", true)), null);
        dyActivity screen = open(false);
        // performClick runs the listener even though the row is GONE here, so the sku becomes the
        // week plan first; the check after confirm shows that the dialog switches it back to the
        // year plan.
        screen.findViewById(R.id.sub_weekshow).performClick();
        screen.findViewById(R.id.sub_colse).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("year.20190909.moji.subscription", ReflectionHelpers.getField(screen, "sku"));
        assertTrue(sharedPreferences.getInstance().get_livemoji_vip());
        assertFalse(offer.isShowing());
        // A successful purchase sets the VIP flag, closes the dialog and opens the camera screen.
        assertEquals(startActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
