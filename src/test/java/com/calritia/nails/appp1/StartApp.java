/*
 * Runs the Host test through JUnitCore as a plain program. main passes the output path in a system
 * property, since JUnit gives a test no arguments. Host builds the manifest's launcher activity
 * under Robolectric, draws its window into a bitmap and writes it as a PNG there. The exit status
 * is 0 on success, 1 otherwise.
 */
package com.calritia.nails.appp1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: starts the app under Robolectric, its host here, from the launcher
 * activity of its manifest, and writes a PNG of what the screen shows to the path it is given.
 */
public class StartApp {

    public static void main(String[] args) {
        // Made absolute so that a relative argument is resolved against the directory main starts
        // in.
        System.setProperty("start.screenshot", new File(args[0]).getAbsolutePath());

        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        if (result.wasSuccessful()) {
            // Only on success is the screenshot path printed to standard output; failure traces go
            // to standard error.
            System.out.println(System.getProperty("start.screenshot"));
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void start() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() takes the activity through create, start and resume and makes it visible, so
            // the decor view has a size to draw.
            View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();

            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            try (OutputStream out = new FileOutputStream(System.getProperty("start.screenshot"))) {
                // PNG is lossless, so the quality argument 100 has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
