/*
 * Robolectric tests for the photo replenishment flow and the HTTP clients behind it. A test enters
 * a business number in the main screen's verify dialog (verify), or opens PictureRepairActivity
 * directly. It shoots photos with PhotoInfoTest's helpers and commits them to the test server. The
 * test then checks the toasts, the files the server stored, and what stays in or leaves the local
 * picture cache. main holds the MainActivity that verify creates on its first call and reuses for
 * later calls in the same test; tearDown destroys it. The last two tests check that both ApiHelper
 * clients carry HttpTimeoutInterceptor, that answers pass through it unchanged, and that a read
 * timeout still reaches the caller.
 */
package com.raldeza.gcable_ln;

import static com.raldeza.gcable_ln.AppTestSupport.server;
import static com.raldeza.gcable_ln.AppTestSupport.click;
import static com.raldeza.gcable_ln.MainScreenTest.exitStatus;
import static com.raldeza.gcable_ln.PhotoInfoTest.shoot;
import static com.raldeza.gcable_ln.PhotoInfoTest.shootAcrossRecreation;
import static com.raldeza.gcable_ln.PhotoInfoTest.watcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeza.gcable_ln.model.request.ApiHelper;
import com.raldeza.gcable_ln.model.request.HttpTimeoutInterceptor;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.view.activity.PictureRepairActivity;
import com.raldeza.gcable_ln.view.fragment.VerifyBusinessDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ReplenishTest {
    /**
     * Null until verify opens the main screen; the same instance is then reused so that repeated
     * verify calls type into the dialog that is already open.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.device();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void photosAreReplenishedForAKnownNumber() throws Exception {
        // The contract must exist on the server before verification, or the number is refused as
        // in the RP-404 case.
        server().pushContract("REPLENISH", "RP-1");
        verify("RP-1");
        // The repair screen is started asynchronously after the server accepts the number, so the
        // test polls until an intent appears.
        AppTestSupport.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("RP-1", intent.getStringExtra("business_no"));

        ActivityController<PictureRepairActivity> c = Robolectric.buildActivity(PictureRepairActivity.class, intent).setup();
        PictureRepairActivity a = c.get();
        click(a, R.id.picture_commit_tv);
        // Committing with no photos is refused locally with a toast before any upload.
        assertEquals("请拍补录照片", ShadowToast.getTextOfLatestToast());
        shoot(a, R.id.rlCertificate);
        shoot(a, R.id.rlOther);
        View row = ((RecyclerView) a.findViewById(R.id.rvCertificate)).getChildAt(0);
        click(row.findViewById(R.id.item_image_iv));
        assertEquals(View.VISIBLE, watcher(a).getVisibility());
        click(row.findViewById(R.id.pic_delete_rl));
        File cache = new File(FileUtil.getPicCachePath(a));
        // Deleting the preview row removes the certificate photo from the cache by its
        // "CERTIFICATE_" name prefix, leaving only the "OTHER_" one.
        assertEquals(0, cache.list((dir, name) -> name.startsWith("CERTIFICATE_")).length);

        click(a, R.id.picture_commit_tv);
        AppTestSupport.idleUntil(a::isFinishing);
        assertTrue(ShadowToast.showedToast("补录照片成功！"));
        File up = new File(server().dataDir(), "uploads/RP-1/repair");
        String[] stored = new File(up, "attFile").list();
        assertEquals(1, stored.length);
        assertTrue(stored[0].startsWith("OTHER_"));
        String counts = new String(Files.readAllBytes(new File(up, "fileTypeNum.txt").toPath()), "UTF-8");
        // The server records a count for each photo kind, including a zero for the kind whose
        // photo was deleted. After a successful upload the whole cache directory is gone, not just
        // emptied.
        assertTrue(counts.contains("\"OTHER_\":1") && counts.contains("\"CERTIFICATE_\":0"));
        assertFalse(cache.exists());
        c.pause().stop().destroy();
    }

    @Test
    public void aScreenRecreatedWhileTheCameraIsOpenKeepsEveryPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureRepairActivity.class).putExtra("business_no", "RP-3");
        ActivityController<PictureRepairActivity> c = Robolectric.buildActivity(PictureRepairActivity.class, intent).setup();
        shoot(c.get(), R.id.rlCertificate);
        // 207 is the request code the repair screen's approval tile is expected to use, so the
        // recreated screen can file the photo under approval.
        shootAcrossRecreation(c, R.id.rlApproval, 207);
        RecyclerView certificates = c.get().findViewById(R.id.rvCertificate);
        assertEquals(View.VISIBLE, certificates.getVisibility());
        // The certificate shot before the recreation must still be listed, so the screen has to
        // carry its lists across the rebuild.
        assertEquals(1, certificates.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) c.get().findViewById(R.id.rvApproval)).getAdapter().getItemCount());
        c.pause().stop().destroy();
    }

    @Test
    public void closingTheScreenDuringTheUploadKeepsThePhotos() throws Exception {
        // Errors from RxJava are collected for the whole test, so a failure that happens after the
        // screen is gone would still show up here.
        List<Throwable> errors = AppTestSupport.rxErrors();
        server().pushContract("REPLENISH", "RP-4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureRepairActivity.class).putExtra("business_no", "RP-4");
        ActivityController<PictureRepairActivity> c = Robolectric.buildActivity(PictureRepairActivity.class, intent).setup();
        shoot(c.get(), R.id.rlOther);
        click(c.get(), R.id.picture_commit_tv);
        // The screen is destroyed right after commit, while the upload is still pending. No error
        // may surface, and the photo must remain in the cache because the upload never completed.
        c.pause().stop().destroy();
        AppTestSupport.idleFor(500);
        assertEquals(new ArrayList<Throwable>(), errors);
        assertEquals(1, new File(FileUtil.getPicCachePath(c.get())).list().length);
    }

    @Test
    public void verifyRefusesAnEmptyAndAnUnknownNumber() throws Exception {
        // An empty number is refused at once, while an unknown number is refused only after the
        // server's reply. In both cases no screen is started.
        verify("");
        assertTrue(ShadowToast.showedToast("请先输入订单编号！"));
        verify("RP-404");
        AppTestSupport.idleUntil(() -> ShadowToast.showedToast("业务编号不存在"));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void aRefusedRepairShowsTheServersMessage() throws Exception {
        // No contract is pushed for RP-405, so the server refuses the repair. The screen stays
        // open with the photo still cached, and the back button then closes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureRepairActivity.class).putExtra("business_no", "RP-405");
        ActivityController<PictureRepairActivity> c = Robolectric.buildActivity(PictureRepairActivity.class, intent).setup();
        PictureRepairActivity a = c.get();
        shoot(a, R.id.rlApproval);
        click(a, R.id.picture_commit_tv);
        AppTestSupport.idleUntil(() -> ShadowToast.showedToast("业务编号不存在"));
        assertFalse(a.isFinishing());
        assertEquals(1, new File(FileUtil.getPicCachePath(a)).list().length);
        click(a, R.id.picture_back_rl);
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void theTimeoutInterceptorOnBothClientsPassesAnswersThrough() throws Exception {
        ApiHelper api = ApiHelper.getInstance(RuntimeEnvironment.getApplication());
        // okHttpClient and okHttpClient2 are both checked against a real ping, whose JSON reply
        // must come back with status "0" through the interceptor.
        for (OkHttpClient client : new OkHttpClient[]{api.okHttpClient, api.okHttpClient2}) {
            assertTrue(client.interceptors().stream().anyMatch(i -> i instanceof HttpTimeoutInterceptor));
            Request ping = new Request.Builder().url(server().url() + "/lndx/mobile/isNetPing.action").build();
            try (Response response = client.newCall(ping).execute()) {
                assertTrue(response.body().string().contains("\"status\":\"0\""));
            }
        }
    }

    @Test
    public void aTimeoutReachesTheCallerAndTheProcessGoesOn() throws Exception {
        // The copy keeps okHttpClient2's interceptors but shortens the read timeout to 300 ms so
        // that the test ends quickly.
        OkHttpClient client = ApiHelper.getInstance(RuntimeEnvironment.getApplication()).okHttpClient2.newBuilder()
                .readTimeout(300, TimeUnit.MILLISECONDS).build();
        // The socket is bound but never accepts or answers, so the connection succeeds and the
        // read times out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Request ping = new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/lndx/mobile/isNetPing.action").build();
            Exception[] thrown = {null};
            // The block catches the exception itself; exitStatus must report -1 for it, and the
            // caught exception must be a SocketTimeoutException rather than one swallowed or
            // replaced by the interceptor.
            assertEquals(-1, exitStatus(() -> {
                try {
                    client.newCall(ping).execute();
                } catch (Exception e) {
                    thrown[0] = e;
                }
            }));
            assertTrue(thrown[0] instanceof SocketTimeoutException);
        }
    }

    /** Opens the main screen's replenish dialog and confirms the number. */
    private void verify(String businessNo) throws Exception {
        // The main screen and its dialog are created only once per test; later calls type into the
        // same dialog, which stays open after a refusal.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            click(main.get(), R.id.main_replenish_tv);
        }
        // The dialog is looked up by its class-name tag. The number goes into the view with id
        // download_failed_tv, which is the dialog's input field.
        Fragment dialog = main.get().getFragmentManager().findFragmentByTag(VerifyBusinessDialogFragment.class.getName());
        ((EditText) dialog.getView().findViewById(R.id.download_failed_tv)).setText(businessNo);
        click(dialog.getView().findViewById(R.id.commit));
    }
}
