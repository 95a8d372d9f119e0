/*
 * Tests binding the tablet to a PC code, starting from either MainActivity or a SettingFragment
 * hosted in LogActivity. Scan results reach the screen in two ways: through a real CaptureActivity
 * fed camera frames, or as an injected activity result carrying the qrcode_result extra. Each test
 * uses its own Android id, so bindings that earlier tests left on the shared server do not leak
 * into its state. A successful bind is checked through the labels, the success dialog and
 * WebSocketService, which must start with a connect URL that ends in the upper-cased id.
 */
package com.raldeza.gcable_ln;

import static com.raldeza.gcable_ln.AppTestSupport.click;
import static com.raldeza.gcable_ln.AppTestSupport.closeAll;
import static com.raldeza.gcable_ln.AppTestSupport.idleUntil;
import static com.raldeza.gcable_ln.AppTestSupport.open;
import static com.raldeza.gcable_ln.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raldeza.gcable_ln.model.utils.NetWorkUtils;
import com.raldeza.gcable_ln.view.activity.LogActivity;
import com.raldeza.gcable_ln.view.dialog.BindSuccessDialog;
import com.raldeza.gcable_ln.view.fragment.SettingFragment;
import com.raldeza.websocket.model.WebSocketService;
import com.raldeza.websocket.model.WebSocketSetting;
import com.raldeza.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class BindTest {
    /**
     * Set by main() or device() in each test; assertService reads started services from it.
     */
    private Application app;

    @After
    public void close() {
        // closeAll destroys only controllers opened through open. The CaptureActivity controllers
        // are built directly and are torn down in deliver instead.
        closeAll();
    }

    @Test
    public void scannedPcCodeBindsTheDevice() throws Exception {
        // The code is registered first, so the server accepts the bind.
        server().registerPc("raldeza-pc-scan");
        MainActivity main = main("bind0scan");
        View scan = main.findViewById(R.id.setting_scan_rl);

        // The scanner shows its preview; back cancels (ignored by main) and frees the camera.
        ActivityController<CaptureActivity> capture = capture(main, scan);
        // The scanner keeps its camera in a private field, which is read by reflection to reach
        // the shadow camera.
        Camera camera = ReflectionHelpers.getField(capture.get(), "mCamera");
        SurfaceView preview = capture.get().findViewById(com.raldeza.zxing.R.id.capture_preview_view);
        // The fake holder never fires its callbacks, so surfaceCreated is called by hand. That is
        // what attaches the preview display and starts previewing.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertEquals(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
        assertTrue(shadowOf(camera).isPreviewing());
        // Back must finish the scanner, because deliver asserts isFinishing before it forwards the
        // canceled result.
        capture.get().onBackPressed();
        deliver(main, capture);
        assertTrue(shadowOf(camera).isReleased());

        // A second scan opens a new scanner, and its new camera is read again.
        capture = capture(main, scan);
        camera = ReflectionHelpers.getField(capture.get(), "mCamera");
        // A 640×480 NV21 frame holds 640*480 luminance bytes plus half as many chroma bytes,
        // 460800 in all. This one holds no code, so the scanner stays open.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertFalse(capture.get().isFinishing());
        shadowOf(camera).invokePreviewCallback(qrFrame("raldeza-pc-scan"));
        // The start started the service already: only the bind's start counts.
        shadowOf(app).clearStartedServices();
        // Clearing the URL means the later assertion proves that the bind, not the earlier start,
        // set it.
        WebSocketSetting.setConnectUrl(null);
        deliver(main, capture);
        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());

        idleUntil(() -> text(main, R.id.setting_bind_code_tv).equals("绑定码：raldeza-pc-scan"));
        assertEquals("绑定状态：已绑定", text(main, R.id.setting_bind_state_tv));
        // The success dialog is found by its class name as the tag. Clicking commit must remove
        // it.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag(BindSuccessDialog.class.getName());
        click(dialog.getDialog().findViewById(R.id.commit));
        assertNull(main.getFragmentManager().findFragmentByTag(BindSuccessDialog.class.getName()));
        assertService("bind0scan");
    }

    @Test
    public void refusedScansBindNothing() throws Exception {
        MainActivity main = main("bind0refused");
        View scan = main.findViewById(R.id.setting_scan_rl);
        // Denying the permission makes the scan click ask for it instead of opening the scanner.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        click(scan);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Robolectric shows no permission dialog, so the denied answer is delivered by hand with
        // the request code the activity used.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取相机权限失败，请手动到管理权限中开发该权限！", ShadowToast.getTextOfLatestToast());
        // The permission request was recorded as a started-for-result activity. Consuming it
        // leaves nothing, which shows the scanner never opened.
        shadowOf(main).getNextStartedActivityForResult(); // the permission request
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A code the app refuses before any request produces its local toast.
        scan(main, scan, "pc-without-the-word");
        assertEquals(" 您扫描的二维码不正确，请重新扫码！", ShadowToast.getTextOfLatestToast());
        // A well-formed but unregistered code is sent to the server. The test waits for the toast
        // that follows the answer, and the state must stay unbound.
        scan(main, scan, "raldeza-pc-unknown");
        idleUntil(() -> "该坐席未登记".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑定状态：未绑定", text(main, R.id.setting_bind_state_tv));
    }

    @Test
    public void settingFragmentShowsServersStateAndBinds() throws Exception {
        server().registerPc("raldeza-pc-setting");
        app = AppTestSupport.device("bind0setting");
        // LogActivity only hosts the fragment here; setting() swaps the fragment into its content
        // view.
        Activity host = open(Robolectric.buildActivity(LogActivity.class));
        View view = setting(host);
        idleUntil(() -> text(view, R.id.setting_bind_state_tv).equals("绑定状态：未绑定"));
        WebSocketSetting.setConnectUrl(null);
        scan(host, view.findViewById(R.id.setting_scan_rl), "raldeza-pc-setting");
        // The bind answer arrives on another thread, so the test waits until the service URL is
        // set.
        idleUntil(() -> WebSocketSetting.getConnectUrl() != null);
        assertService("bind0setting");
        // A fresh fragment asks the server again, so its bound state comes from the server, not
        // from the first fragment.
        View again = setting(host);
        idleUntil(() -> text(again, R.id.setting_bind_state_tv).equals("绑定状态：已绑定"));
    }

    @Test
    public void aSettingFragmentGoneBeforeTheBindAnswersStartsNothing() throws Exception {
        server().registerPc("raldeza-pc-gone");
        app = AppTestSupport.device("bind0gone");
        List<Throwable> errors = AppTestSupport.rxErrors();
        Activity host = open(Robolectric.buildActivity(LogActivity.class));
        View view = setting(host);
        idleUntil(() -> text(view, R.id.setting_bind_state_tv).equals("绑定状态：未绑定"));
        shadowOf(app).clearStartedServices();
        click(view.findViewById(R.id.setting_scan_rl));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // The scan result is delivered and the fragment is removed at once with commitNow, before
        // the looper can run the bind answer.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("qrcode_result", "raldeza-pc-gone"));
        host.getFragmentManager().beginTransaction().remove(host.getFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        // Idling for 500 ms lets the answer arrive for a fragment that no longer exists. Nothing
        // may be started, and no Rx error may go unhandled.
        AppTestSupport.idleFor(500);
        assertEquals(new ArrayList<Throwable>(), errors);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private MainActivity main(String androidId) throws Exception {
        app = AppTestSupport.device(androidId);
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        idleUntil(() -> text(main, R.id.setting_bind_state_tv).equals("绑定状态：未绑定"));
        return main;
    }

    private View setting(Activity host) {
        // Because the transaction is committed asynchronously, the looper is idled before getView,
        // which is null until the fragment has been created.
        SettingFragment fragment = new SettingFragment();
        host.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    /**
     * Consumes the next started service and checks the URL built from the websocket base plus the
     * upper-cased id; for example, bind0scan becomes BIND0SCAN.
     */
    private void assertService(String androidId) {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), service.getComponent().getClassName());
        assertEquals(NetWorkUtils.getWebsocketUrl(app) + androidId.toUpperCase(), WebSocketSetting.getConnectUrl());
    }

    /**
     * Peeks rather than takes the request, so deliver can later take the same intent to route the
     * scanner's result back.
     */
    private ActivityController<CaptureActivity> capture(Activity main, View scan) {
        click(scan);
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup();
    }

    /**
     * Destroying the scanner is what releases its camera. Its result code and intent are then
     * handed to main, paired with the request main made, and the looper runs main's handling.
     */
    private void deliver(Activity main, ActivityController<CaptureActivity> capture) {
        assertTrue(capture.get().isFinishing());
        capture.pause().stop().destroy();
        ShadowActivity result = shadowOf(capture.get());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, result.getResultCode(), result.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Skips the scanner entirely and answers the request with RESULT_OK and the code in the
     * qrcode_result extra.
     */
    private void scan(Activity main, View scan, String code) {
        click(scan);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("qrcode_result", code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the QR matrix into the luminance plane: byte i is pixel (i % 640, i / 640), so i =
     * 641 is (1, 1). A set module is 0 (dark) and any other pixel is 255. The chroma bytes stay 0.
     */
    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            nv21[i] = (byte) (code.get(i % 640, i / 640) ? 0 : 255);
        }
        return nv21;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
