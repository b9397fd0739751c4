/*
 * Walks the app from its launcher screen by opening each activity the current one starts, so the
 * run ends on the first screen that starts nothing within the wait. Under Robolectric,
 * startActivity only records the intent; settle picks it up and open builds the screen. The stub
 * server and server.url must be set before the first screen opens. The device id is fixed, so the
 * stub sees the same phone on every run.
 */
package com.velvilix.watersoftDemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.UtilityServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, against the stub server, with Robolectric as Android's
 * host: it opens each screen the app starts, lets the replies arrive, then prints the screen it
 * lands on and writes a picture of it to target/start-screen.png. Run by `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        UtilityServerStub server = new UtilityServerStub();
        // Set before any screen is created, so that the app's requests go to the stub from the
        // first screen onwards.
        System.setProperty("server.url", server.url());
        Context context = RuntimeEnvironment.getApplication();
        // Fixes the device id the app reports, the same value AppTestBase uses as DEVICE_ID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-0001");
        try {
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = open(launcher);
            // Each newly started screen replaces the current one, and the loop ends when settle
            // returns null.
            for (Intent next; (next = settle(screen)) != null; )
                screen = open(next);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            File picture = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                draw(screen.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + picture.getAbsolutePath());
        } finally {
            // The stub is stopped even when a screen fails, so its server does not outlive the
            // test.
            server.stop();
        }
    }

    private static Activity open(Intent intent) {
        // setup takes the activity through creation to a resumed, visible state, as a launch
        // would.
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name its component class; the class is loaded by that name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for up to five seconds; returns the next screen the app started.
     */
    private static Intent settle(Activity screen) throws InterruptedException {
        // Each of the 100 rounds moves the main looper's clock 50 ms and runs what is due there.
        // The real sleep gives the stub and the network threads time to reply.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so the same start is never
            // opened twice.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null)
                return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(View view) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // EditText is tested first because it is also a TextView. It prints its text in brackets
        // followed by its hint. Other TextViews, buttons included, print only when they have text.
        if (view instanceof EditText)
            System.out.println("  [" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    private static Bitmap draw(View root) {
        // The view is measured and laid out at exactly 480 by 800 pixels, so the picture has that
        // size whatever display Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
