package com.raldeza.gcable_ln;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.gcable_ln.model.utils.PreferenceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import standin.BackEndServer;

/**
 * What every test shares: one server stand-in per Robolectric sandbox (ApiHelper keeps the first
 * address it is given), the device set up as a user's tablet, and waiting for the app's answers.
 */
public final class AppTestSupport {
    public static final String ANDROID_ID = "f5c999982ade22a4";
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private static BackEndServer sServer;

    private AppTestSupport() {
    }

    public static synchronized BackEndServer server() throws Exception {
        if (sServer == null) {
            File data = Files.createTempDirectory("server-data").toFile();
            sServer = new BackEndServer(data);
            sServer.start(0);
        }
        return sServer;
    }

    /**
     * The tablet of a user: the app pointed at the server stand-in, the camera granted and an
     * Android id. Returns the application.
     */
    public static Application device() throws Exception {
        return device(ANDROID_ID);
    }

    public static Application device(String androidId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PreferenceUtil(app).saveString("server_url", server().url());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        RxJavaPlugins.setErrorHandler(null);
        return app;
    }

    /**
     * Keeps the Rx errors that reach no consumer (until the next device()), which would else end
     * the process through the app's crash handler.
     */
    public static List<Throwable> rxErrors() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        return errors;
    }

    /**
     * Sets the activity up; closeAll (in @After) destroys it, so its event-bus subscriptions end.
     */
    public static <A extends Activity> A open(ActivityController<A> controller) {
        OPENED.add(controller);
        return controller.setup().get();
    }

    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /**
     * Runs the main looper until the condition holds, while the app's IO threads work.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper for a while as the app's IO threads work, for answers that may not come.
     */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks, then runs the main looper: ButterKnife drops clicks until it has run.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
