/*
 * Launches the app's LoadingActivity under Robolectric with native graphics, lets three seconds of
 * main-looper time pass so the splash starts its next screen, then starts that screen from the
 * recorded intent. It then draws the screen's decor view into a bitmap, writes the bitmap as a PNG
 * and prints the screens and server address it used.
 */
package com.zendevia.gaming;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zendevia.gaming.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the app from its launcher against the stand-in server, lets
 * the splash run, prints the screen it reached and writes its picture to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Simulated time only: if the splash has not started an activity within these three
        // seconds, intent is null and the next line throws a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        String next = intent.getComponent().getClassName();
        Activity screen = start(Class.forName(next).asSubclass(Activity.class), intent);
        View decor = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out by start.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + splash.getClass().getSimpleName() + ", reached " + next
                + " (server " + server.url() + "); picture: " + png.getAbsolutePath());
    }
}
