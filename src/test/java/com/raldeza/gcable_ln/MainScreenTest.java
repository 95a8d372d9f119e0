/*
 * Tests the main screen's features against the shared server by writing files into its data
 * directory. The files are version.properties and an APK under client, and PNGs under ad. setUp
 * wraps every Rx scheduled task, so pending counts the tasks not yet finished. When pending is 0,
 * every request has been answered, so a test can assert that something did not happen. tearDown
 * destroys the activity, removes the handler and deletes the client and ad directories, so one
 * test's files cannot reach the next. exitStatus stops System.exit, so paths that exit the process
 * can be tested.
 */
package com.raldeza.gcable_ln;

import static com.raldeza.gcable_ln.AppTestSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.GlobalCatchException;
import com.raldeza.gcable_ln.model.utils.PreferenceUtil;
import com.raldeza.gcable_ln.view.activity.LogActivity;
import com.raldeza.gcable_ln.view.fragment.EnvironmentChangeDialogFragment;
import com.raldeza.gcable_ln.view.fragment.UpgradeDialogFragment;
import com.raldeza.websocket.model.NetworkChangedReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;

/** The main screen with the server stand-in: upgrade, ads, environment, crash log, network state. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** Rx tasks of this test scheduled and not yet run: zero once every request is answered. */
    private AtomicInteger pending;
    /**
     * Set by AppTestSupport.device, which also points the app at the shared server.
     */
    private Application app;
    /**
     * Held so tearDown can destroy it; tests that destroy it themselves set it to null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.device();
        AtomicInteger count = new AtomicInteger();
        pending = count;
        // Each scheduled task raises the count when scheduled and lowers it in finally after it
        // runs, so a task that throws still counts as done. The local count is what the wrapped
        // tasks capture, and the field points at the same counter.
        RxJavaPlugins.setScheduleHandler(r -> {
            count.incrementAndGet();
            return () -> {
                try {
                    r.run();
                } finally {
                    count.decrementAndGet();
                }
            };
        });
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test has already destroyed the activity itself.
        if (main != null) {
            main.pause().stop().destroy();
        }
        RxJavaPlugins.setScheduleHandler(null);
        // The server is shared for the whole sandbox, so files left here would give the next test
        // an upgrade or ads.
        FileUtil.deleteDirectory(data("client").getPath());
        FileUtil.deleteDirectory(data("ad").getPath());
    }

    @Test
    public void newerVersionDownloadsAndOpensInstaller() throws Exception {
        // A fixed seed gives the same 100000 bytes on every run.
        byte[] apk = new byte[100000];
        new Random(1).nextBytes(apk);
        version("2.0", "app.apk");
        Files.write(data("client/app.apk").toPath(), apk);
        MainActivity activity = start();
        DialogFragment upgrade = awaitDialog(UpgradeDialogFragment.class);
        assertEquals("发现新版本：V2.0", text(upgrade, R.id.upgrade_version_tv));
        assertEquals("修复问题", text(upgrade, R.id.upgrade_content_tv));
        ProgressBar progress = upgrade.getDialog().findViewById(R.id.upgrade_progress_pb);

        click(upgrade.getDialog().findViewById(R.id.upgrade_now_tv));
        AppTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.raldeza.gcable_ln.fileProvider", install.getData().getAuthority());
        // The bar's maximum and final progress both equal the file size, so the full length was
        // reported and read.
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        // The download is saved as GCable_LN.apk under the app's root path, and its bytes must
        // match the server's file.
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtil.getRootPath(app), "GCable_LN.apk").toPath()));
        AppTestSupport.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(UpgradeDialogFragment.class.getName()) == null);
    }

    @Test
    public void versionsAreComparedNumberByNumber() throws Exception {
        // The installed version is set to 1.9 against the server's 1.10. Compared as text, 1.10
        // sorts before 1.9; compared number by number, 10 > 9, so the dialog must appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        version("1.10", "app.apk");
        start();
        assertEquals("发现新版本：V1.10", text(awaitDialog(UpgradeDialogFragment.class), R.id.upgrade_version_tv));
    }

    @Test
    public void closingTheScreenDuringTheDownloadStopsItsProgress() throws Exception {
        List<Throwable> errors = AppTestSupport.rxErrors();
        version("2.0", "app.apk");
        Files.write(data("client/app.apk").toPath(), new byte[100000]);
        start();
        DialogFragment upgrade = awaitDialog(UpgradeDialogFragment.class);
        upgrade.getDialog().findViewById(R.id.upgrade_now_tv).performClick();
        // The screen is destroyed while the download is running. After 500 ms of idling, no Rx
        // error may have gone unhandled.
        main.pause().stop().destroy();
        main = null;
        AppTestSupport.idleFor(500);
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void failedDownloadShowsItsMessageAndRetry() throws Exception {
        // The file named in version.properties is not on the server, so the download gets HTTP
        // 404.
        version("2.0", "missing.apk");
        start();
        DialogFragment upgrade = awaitDialog(UpgradeDialogFragment.class);
        TextView now = upgrade.getDialog().findViewById(R.id.upgrade_now_tv);
        click(now);
        TextView failed = upgrade.getDialog().findViewById(R.id.download_failed_tv);
        AppTestSupport.idleUntil(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals("下载失败：HTTP 404", failed.getText().toString());
        // After the failure, the same button turns into an enabled retry.
        assertEquals("重试", now.getText().toString());
        assertTrue(now.isEnabled());
    }

    @Test
    public void noUpgradeDialogUnlessTheServerHasANewerVersion() throws Exception {
        start();
        // With no version.properties, the check ends in the failure toast.
        AppTestSupport.idleUntil(() -> ShadowToast.showedToast("获取升级数据失败：暂无版本信息"));
        main.pause().stop().destroy();

        version("1.0", "app.apk");
        MainActivity activity = start();
        // Once pending reaches 0, the version check has finished, so the missing dialog is a real
        // outcome and not a slow one.
        AppTestSupport.idleUntil(() -> pending.get() == 0);
        assertNull(activity.getFragmentManager().findFragmentByTag(UpgradeDialogFragment.class.getName()));
    }

    @Test
    public void playShowsTheServersAdsAndATapHidesThem() throws Exception {
        png("ad/a.png");
        png("ad/b.png");
        MainActivity activity = start();
        // At 0 the ad fetch has finished, yet the banner stays hidden until play is clicked.
        AppTestSupport.idleUntil(() -> pending.get() == 0);
        View banner = activity.findViewById(R.id.main_banner_b);
        assertEquals(View.GONE, banner.getVisibility());

        click(activity.findViewById(R.id.main_adver_tv));
        assertEquals(View.VISIBLE, banner.getVisibility());
        ImageView image = (ImageView) ((ViewGroup) banner).getChildAt(0);
        // The first child of the banner receives its image asynchronously.
        AppTestSupport.idleUntil(() -> image.getDrawable() != null);

        click(banner);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void noAdsGivesTheMessageAndTheNextPlayFetchesAgain() throws Exception {
        MainActivity activity = start();
        AppTestSupport.idleUntil(() -> pending.get() == 0);
        // The first fetch found no ads; the PNG is added afterwards, so only a later fetch can
        // find it.
        assertTrue(ShadowToast.showedToast("暂无广告"));
        png("ad/a.png");
        View play = activity.findViewById(R.id.main_adver_tv);
        View banner = activity.findViewById(R.id.main_banner_b);

        play.performClick();
        // only ButterKnife's re-enable, not the answer, so the fetch is still on
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The second click arrives while the first fetch is still running and must only produce
        // the waiting toast.
        click(play);
        assertTrue(ShadowToast.showedToast("还在获取广告数据，请稍等..."));
        AppTestSupport.idleUntil(() -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void environmentDialogShowsCancelsAndSavesTheChoiceThenExits() throws Exception {
        MainActivity activity = start();
        DialogFragment dialog = openEnvironment(activity);
        assertEquals("当前环境为：内网环境", text(dialog, R.id.current_environment_tv));
        click(dialog.getDialog().findViewById(R.id.cancel_tv));
        assertNull(activity.getFragmentManager().findFragmentByTag(EnvironmentChangeDialogFragment.class.getName()));

        View outside = openEnvironment(activity).getDialog().findViewById(R.id.outside_tv);
        // Choosing outside saves the environment preference and exits with status 0, which
        // exitStatus stops and reports.
        assertEquals(0, exitStatus(() -> click(outside)));
        assertEquals("outside_environment", new PreferenceUtil(app).getString("environment"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crashIsLoggedAndRestartsAndFiveTapsShowTheLog() throws Exception {
        File logs = new File(app.getCacheDir(), "log");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The app installs its own default handler, which keeps logs in the cache directory's log
        // folder.
        assertTrue(handler instanceof GlobalCatchException);
        assertEquals(logs.getPath(), GlobalCatchException.getLogPath());

        // The handler exits with status 1 after writing exactly one log file, restarting
        // LaunchActivity and killing the process. Each of these is checked on the shadows.
        assertEquals(1, exitStatus(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("坏了"))));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        File[] files = logs.listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("坏了"));

        MainActivity activity = start();
        View log = activity.findViewById(R.id.rlLog);
        // The first four taps must open nothing; the fifth opens LogActivity.
        for (int i = 0; i < 4; i++) {
            click(log);
        }
        assertNull(shadowOf(activity).peekNextStartedActivity());
        click(log);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(logText(open).contains("坏了"));

        FileUtil.deleteDirectory(logs.getPath());
        // Once the log directory is deleted, a new LogActivity shows the empty-log text.
        assertEquals("暂无日志", logText(open));
    }

    @Test
    public void connectivityChangesUpdateTheNetworkState() throws Exception {
        TextView state = start().findViewById(R.id.setting_network_state_tv);
        assertEquals("网络状态：正常", state.getText().toString());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, the receiver must switch the label to its disconnected text.
        shadowOf(cm).setActiveNetworkInfo(null);
        new NetworkChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("网络状态：网络已断开", state.getText().toString());

        // A connected mobile network brings the label back to its normal text. The receiver is
        // called directly rather than through a broadcast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        new NetworkChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("网络状态：正常", state.getText().toString());
    }

    private MainActivity start() {
        // The controller is stored so that tearDown destroys the activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private DialogFragment awaitDialog(Class<?> type) throws Exception {
        // Dialogs are added with their class name as the tag, so the lookup uses the class name.
        AppTestSupport.idleUntil(() -> main.get().getFragmentManager().findFragmentByTag(type.getName()) != null);
        return (DialogFragment) main.get().getFragmentManager().findFragmentByTag(type.getName());
    }

    private DialogFragment openEnvironment(MainActivity activity) throws Exception {
        click(activity.findViewById(R.id.main_environment_tv));
        return awaitDialog(EnvironmentChangeDialogFragment.class);
    }

    private static String logText(Intent intent) {
        ActivityController<LogActivity> log = Robolectric.buildActivity(LogActivity.class, intent).setup();
        String text = ((TextView) log.get().findViewById(R.id.tvLog)).getText().toString();
        log.pause().stop().destroy();
        return text;
    }

    private static File data(String path) throws Exception {
        // Paths resolve under the shared server's data directory, the same place tearDown cleans.
        return new File(AppTestSupport.server().dataDir(), path);
    }

    private static void version(String version, String file) throws Exception {
        data("client").mkdirs();
        // Writes the version, notes and file keys, so version("2.0", "app.apk") offers 2.0 and
        // names client/app.apk as the download.
        Files.write(data("client/version.properties").toPath(),
                ("version=" + version + "\nnotes=修复问题\nfile=" + file + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void png(String path) throws Exception {
        data("ad").mkdirs();
        // An 8×8 RGB image that is never drawn on is enough for the banner to load.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", data(path));
    }

    /** Runs the action with System.exit turned into a SecurityException; returns the status asked for. */
    static int exitStatus(Runnable action) {
        // Stays -1 when the action never asks to exit.
        int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows every other check; only checkExit records the status and throws,
        // so the exiting code unwinds instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // the exit was stopped here
        } finally {
            // The previous manager is restored in finally, so later tests can exit normally.
            System.setSecurityManager(old);
        }
        // Idling runs whatever the action posted before it reached the exit.
        shadowOf(Looper.getMainLooper()).idle();
        return status[0];
    }
}
