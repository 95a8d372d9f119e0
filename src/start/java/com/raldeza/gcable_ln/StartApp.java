/*
 * Runs the whole app once under Robolectric against a local BackEndServer and saves an image of
 * the main screen. Before any activity is built, start points the app's server_url preference at
 * the server, grants the camera and sets the Android id. It then builds the manifest's launcher
 * and polls the main looper until the launcher asks for a next activity. Robolectric does not
 * build that activity itself, so start builds MainActivity from the captured intent, waits for the
 * bind state and draws the window into a PNG.
 */
package com.raldeza.gcable_ln;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.raldeza.gcable_ln.model.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackEndServer;

/**
 * Starts the app the way a user does, with Robolectric as its host: the server stand-in on
 * 127.0.0.1, the launcher activity of the manifest, then the main screen, which is printed and
 * saved as target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The data directory comes from the server.data system property and falls back to
        // stubs/server/data, relative to the working directory.
        BackEndServer server = new BackEndServer(new File(System.getProperty("server.data", "stubs/server/data")));
        server.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // This is saved before the launcher exists, so the launcher's first request goes to
            // this address.
            new PreferenceUtil(app).saveString("server_url", server.url());
            // The user allows the camera, and the tablet has its own Android id.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // The android.id system property can replace the default id, and the id decides which
            // binding the server reports.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("android.id", "f5c999982ade22a4"));

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> launched = Robolectric.buildActivity(launcher, launch).setup();
            System.out.println("started " + launcher.getSimpleName() + " at " + server.url());
            // This fails with an AssertionError after 15 seconds if the launcher never starts
            // another activity.
            Intent next = waitForStartedActivity(app);
            System.out.println("opened " + next.getComponent().getShortClassName());

            ActivityController<? extends Activity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            TextView bindState = main.get().findViewById(R.id.setting_bind_state_tv);
            long deadline = System.currentTimeMillis() + 15000;
            // The bind-state label ends with the full-width colon until the answer fills in a
            // value. On timeout the loop just stops, and the screen is captured as it is.
            while (bindState.getText().toString().endsWith("：") && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            for (int id : new int[]{R.id.setting_network_state_tv, R.id.tvVersion, R.id.setting_bind_state_tv, R.id.setting_bind_code_tv}) {
                System.out.println(((TextView) main.get().findViewById(id)).getText());
            }
            View screen = main.get().getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. The NATIVE graphics mode on the
            // class is what makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist or FileOutputStream throws.
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + png.getAbsolutePath());
            main.pause().stop().destroy();
            launched.pause().stop().destroy();
        } finally {
            // This runs in finally, so the server stops even when waiting or drawing fails.
            server.shutdown();
        }
    }

    private static Intent waitForStartedActivity(Application app) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Each round of idling runs the callbacks that the app's background threads posted to
            // the main thread, and getNextStartedActivity consumes the intent it returns.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the launcher opened no activity: the server did not answer");
    }
}
