/*
 * Tests what MainActivity does when the server pushes messages to this device over
 * WebSocketService. Before each test, the service intent that MainActivity started is consumed and
 * the service is built from it by hand. This is done with a dispatcher installed that counts
 * connections, and each test begins once the first connection is up. Pushes to the upper-cased
 * Android id then either open ContractPdfActivity on the downloaded PDF, show a failed download
 * dialog, or show a toast. A connectivity broadcast must reconnect, and a repeated start must not.
 */
package com.raldeza.gcable_ln;

import static android.os.Looper.getMainLooper;
import static com.raldeza.gcable_ln.AppTestSupport.idleUntil;
import static com.raldeza.gcable_ln.AppTestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.raldeza.gcable_ln.model.entity.AppResponseDispatcher;
import com.raldeza.gcable_ln.model.entity.AppResponseEntity;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.view.activity.ContractPdfActivity;
import com.raldeza.gcable_ln.view.fragment.DownloadProgressDialogFragment;
import com.raldeza.websocket.entity.ResponseDelivery;
import com.raldeza.websocket.model.WebSocketService;
import com.raldeza.websocket.model.WebSocketSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ContractPushTest {
    /**
     * The server addresses devices by the upper-cased Android id, the same suffix the connect URL
     * carries.
     */
    private static final String AN_UID = AppTestSupport.ANDROID_ID.toUpperCase();
    private ActivityController<MainActivity> main;
    private ServiceController<WebSocketService> service;
    /**
     * This goes up once per onConnected, so each reconnect shows up as one more.
     */
    private int connects;

    /** Runs the service MainActivity starts, counting its connections. */
    @Before
    public void startMainAndService() throws Exception {
        Application app = AppTestSupport.device();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView bindState = main.get().findViewById(R.id.setting_bind_state_tv);
        // a bound device starts the service again on the bind answer: wait for it
        idleUntil(() -> bindState.getText().length() > 5);
        // Robolectric records started services without running them, so the intent is taken here
        // and the service is built from it below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), started.getComponent().getClassName());
        // The dispatcher must be set before the service is created, so that it counts the first
        // connection.
        WebSocketSetting.setResponseProcessDelivery(new AppResponseDispatcher() {
            @Override
            public void onConnected(ResponseDelivery delivery) {
                connects++;
                super.onConnected(delivery);
            }
        });
        // The service runs with flags 0 and start id 1. Setup returns only once the service
        // reports its first connection.
        service = Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
        idleUntil(() -> connects == 1);
    }

    @After
    public void stop() {
        // The service is destroyed before the activity that started it.
        service.destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void pushedContractOpensSignScreenOnDownloadedFile() throws Exception {
        // pushContract returns the JSON it pushed, which must reach the sign screen unchanged as
        // the data extra.
        String json = server().pushContract(AN_UID, "BN-PUSH-1");
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda keep the intent it consumed.
        idleUntil(() -> (opened[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        assertEquals(ContractPdfActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(json, opened[0].getStringExtra("data"));
        String attId = JsonUtil.getEntity(json, AppResponseEntity.class).getAttId();
        // The downloaded file must match the server's contracts/<attId>.pdf byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(server().dataDir(), "contracts/" + attId + ".pdf").toPath()),
                Files.readAllBytes(Paths.get(opened[0].getStringExtra("pdf_path"))));
    }

    @Test
    public void unknownAttIdShowsFailureAndNonContractIsRefused() throws Exception {
        server().push(AN_UID, "{\"attId\":\"unknown\",\"businessNo\":\"BN-PUSH-2\"}");
        FragmentManager fm = main.get().getFragmentManager();
        String tag = DownloadProgressDialogFragment.class.getName();
        View[] dialog = new View[1];
        // The test waits for both the dialog and its visible failure text, and keeps the dialog
        // view for the checks that follow.
        idleUntil(() -> fm.findFragmentByTag(tag) != null
                && (dialog[0] = ((DialogFragment) fm.findFragmentByTag(tag)).getView())
                .findViewById(R.id.download_failed_tv).getVisibility() == View.VISIBLE);
        TextView failed = dialog[0].findViewById(R.id.download_failed_tv);
        assertTrue(failed.getText().toString(), failed.getText().toString().contains("404"));
        dialog[0].findViewById(R.id.download_close_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(fm.findFragmentByTag(tag));

        // A body that is not JSON must end with the toast and must open no activity.
        server().push(AN_UID, "not a contract");
        idleUntil(() -> ShadowToast.showedToast("序列化出错！"));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void networkChangeConnectsAgainAndStartAgainKeepsTheConnection() throws Exception {
        // A connectivity broadcast through the activity makes the service connect again, which
        // raises the count to 2.
        main.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> connects == 2);
        // A second start command with start id 2 must reuse the connection. Nothing signals the
        // absence of a connect, so the test waits a fixed 500 ms and then checks that the count is
        // still 2.
        service.startCommand(0, 2);
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, connects);
    }
}
