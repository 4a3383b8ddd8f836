/*
 * Runs under LoveTestRunner as a JUnit test, so the app starts under Robolectric. It serves
 * api.json on port 8765 through PackServer, finds the launcher activity through the package
 * manager instead of naming it, and launches it. It then launches whatever activity that one
 * starts and prints its name and visible texts.
 */
package com.evralia.love;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import packserver.PackServer;

/**
 * The README's start command: does the host's part. It starts the face-pack server, launches the
 * manifest's MAIN/LAUNCHER activity, lets the splash run its course and prints where it lands.
 */
@RunWith(LoveTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // Port 8765 matches the pack URLs that CatalogueTest expects from api.json. The file path
        // is resolved against the working directory.
        PackServer.start(8765, new File("../src/main/assets/api.json"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Activity splash = LoveTestRunner.launch(main.setClassName(launcher.activityInfo.packageName,
                launcher.activityInfo.name)).get();
        // The splash's own start intent is replayed, so the landed screen is whatever the splash
        // chose to open.
        Activity landed = LoveTestRunner.launch(LoveTestRunner.nextStarted(splash)).get();
        System.out.println("Landed on " + landed.getClass().getName() + (splash.isFinishing() ? " (splash finished)" : ""));
        print(landed.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped with its whole subtree, so its texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
