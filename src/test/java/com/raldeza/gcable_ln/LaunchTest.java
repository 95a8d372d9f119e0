/*
 * Tests the manifest's launcher, LaunchActivity, against two kinds of server. With the shared
 * server answering, it opens MainActivity and finishes, and the main screen shows a binding made
 * on the server beforehand. With nothing listening at the saved address, it shows retry and
 * switch-network buttons and a toast and opens nothing. Retry, after the preference is pointed at
 * the working server, then proceeds to an unbound main screen.
 */
package com.raldeza.gcable_ln;

import static com.raldeza.gcable_ln.AppTestSupport.closeAll;
import static com.raldeza.gcable_ln.AppTestSupport.idleUntil;
import static com.raldeza.gcable_ln.AppTestSupport.open;
import static com.raldeza.gcable_ln.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raldeza.gcable_ln.model.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void answeringServerOpensMainWithBoundState() throws Exception {
        app = AppTestSupport.device("launch0bound");
        server().registerPc("raldeza-launch");
        // The binding is posted straight to the server before launch, with anUid equal to the
        // upper-cased device id, so the launcher finds the device already bound.
        new OkHttpClient().newCall(new Request.Builder().url(server().url() + "/lndx/mobile/uploadBinding.action")
                .post(new FormBody.Builder().add("pcUid", "raldeza-launch").add("anUid", "LAUNCH0BOUND").build())
                .build()).execute().close();
        MainActivity main = follow(launch());
        idleUntil(() -> text(main, R.id.setting_bind_state_tv).equals("绑定状态：已绑定"));
        idleUntil(() -> text(main, R.id.setting_bind_code_tv).equals("绑定码：raldeza-launch"));
    }

    @Test
    public void silentServerShowsButtonsAndRetryOpensMainUnbound() throws Exception {
        app = AppTestSupport.device("launch0free");
        int closed;
        // The socket binds a free port and is closed at once, so the saved address points at a
        // port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        PreferenceUtil prefs = new PreferenceUtil(app);
        prefs.saveString("server_url", "http://127.0.0.1:" + closed);
        LaunchActivity launch = launch();
        idleUntil(() -> launch.btnRetry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, launch.btnSwitchNet.getVisibility());
        assertEquals("无法连接服务器，请检查网络", ShadowToast.getTextOfLatestToast());
        // Taking the next started activity returns null, so the launcher opened nothing after the
        // failed request.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Retry reads the preference again, so switching it here is enough for the second attempt
        // to reach the server.
        prefs.saveString("server_url", server().url());
        launch.btnRetry.performClick();
        MainActivity main = follow(launch);
        idleUntil(() -> text(main, R.id.setting_bind_state_tv).equals("绑定状态：未绑定"));
    }

    private LaunchActivity launch() {
        // The intent is taken from the manifest's launcher entry, and the test checks that it
        // names LaunchActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        return open(Robolectric.buildActivity(LaunchActivity.class, intent));
    }

    private MainActivity follow(LaunchActivity launch) throws Exception {
        Intent[] next = new Intent[1];
        // The test waits for the launcher to start the next activity, then idles once more so the
        // work queued with that start runs before finishing is checked.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // Robolectric does not build the started activity, so it is opened from the captured
        // intent and closed by closeAll.
        return open(Robolectric.buildActivity(MainActivity.class, next[0]));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
