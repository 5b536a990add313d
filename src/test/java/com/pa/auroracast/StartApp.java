/*
 * Runs the app once under Robolectric against a data folder, then reports the screen the user ends
 * up on. start follows each activity's next started intent and builds the new activity each time.
 * It waits for a quiet spell, then reads the final window's texts with visibleTexts and draws the
 * decor view to a PNG.
 */
package com.pa.auroracast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import dataserver.DataServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the data server on the folder
 * -Ddata names (target/data when none), starts the manifest's launcher activity under
 * Robolectric, follows the screens it opens until one stays up, prints that activity's name and
 * visible texts, and writes its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The -Ddata folder is made if absent, so the server may start on an empty folder.
        File data = new File(System.getProperty("data", "target/data"));
        data.mkdirs();
        DataServer.start(data, new File(System.getProperty("stub.keystore")));

        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry gives an intent with its component set, which start needs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        // wait goes back to zero whenever a new screen opens, so the loop ends only after 300
        // rounds of about 10 ms each, about three seconds, with no further screen started.
        for (int wait = 0; wait < 300; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the latest activity is asked, so a screen started by an earlier activity after
            // it was replaced is not followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
                wait = 0;
            }
            Thread.sleep(10);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : visibleTexts(screen, new ArrayList<>())) System.out.println("  " + text);
        // Needs a laid-out decor view: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the lifecycle up to a resumed, visible activity, so its screen has been
        // drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        // isShown is false when any ancestor is hidden, so a hidden subtree is left out whole.
        if (!view.isShown()) return texts;
        // Texts are gathered depth first, in child order; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
