package com.raldeza.gcable_ln;

import static android.os.Looper.getMainLooper;
import static com.raldeza.gcable_ln.AppTestSupport.click;
import static com.raldeza.gcable_ln.AppTestSupport.server;
import static com.raldeza.gcable_ln.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldeza.gcable_ln.model.entity.AppResponseEntity;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.view.activity.ContractPdfActivity;
import com.raldeza.gcable_ln.view.activity.SignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {
    private ActivityController<ContractPdfActivity> pdf;
    private AppResponseEntity contract;
    private String original;

    /** Opens a contract of the server the way the download dialog does. */
    @Before
    public void openContract() throws Exception {
        String json = server().pushContract("SIGNING-TEST", "BN-SIGN-" + System.nanoTime());
        contract = JsonUtil.getEntity(json, AppResponseEntity.class);
        original = new File(server().dataDir(), "contracts/" + contract.getAttId() + ".pdf").getPath();
        pdf = Robolectric.buildActivity(ContractPdfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContractPdfActivity.class)
                        .putExtra("data", json).putExtra("pdf_path", original)).setup();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void close() {
        pdf.pause().stop().destroy();
    }

    @Test
    public void signingStampsTheCommonAndEachPagesSignature() throws Exception {
        TextView notSigned = pdf.get().findViewById(R.id.tvNotSign);
        assertEquals("未签名(5)", notSigned.getText().toString());
        pdf.get().findViewById(R.id.pdf_sign_iv).performClick();
        sign();
        assertEquals("未签名(3)", notSigned.getText().toString());
        for (int page = 0; page < 3; page++) {
            tapField("signSingle_" + page + "_0");
            sign();
            assertEquals("未签名(" + (2 - page) + ")", notSigned.getText().toString());
        }
        File[] files = new File(FileUtil.getRootPath(pdf.get())).listFiles();
        Arrays.sort(files);
        File signed = files[files.length - 1];
        for (AppResponseEntity.DataBean field : contract.getSignPositions()) {
            // each per-page box: the hint, the white background and the signature
            assertEquals(field.getName(), field.getName().startsWith("sign_") ? 1 : 3, PdfUtilsTest.images(signed, field));
        }
    }

    @Test
    public void aSignatureThatCannotBeReadSignsNoField() throws Exception {
        pdf.get().findViewById(R.id.pdf_sign_iv).performClick();
        giveUnreadableSignature();
        tapField("signSingle_0_0");
        giveUnreadableSignature();
        pdf.get().findViewById(R.id.pdf_sign_iv).performClick();
        sign();
        assertEquals("未签名(3)", ((TextView) pdf.get().findViewById(R.id.tvNotSign)).getText().toString());
    }

    @Test
    public void aFieldOfThePageAboveTheCurrentOneIsSigned() throws Exception {
        View view = pdf.get().findViewById(R.id.pdf_view);
        float scale = view.getWidth() / 595f;
        AppResponseEntity.DataBean box = PdfUtilsTest.field(original, "signSingle_0_0", 0);
        // page 0's field stays 5 px into the view while page 1 covers the most of it
        float offset = (842 - box.getTop()) * scale - 5;
        scroll(view, offset);
        assertEquals("2/3", ((TextView) pdf.get().findViewById(R.id.tvIndexPage)).getText().toString());
        float x = (box.getLeft() + box.getRight()) / 2 * scale;
        float y = (842 - (box.getBottom() + box.getTop()) / 2) * scale - offset;
        press(view, x, y);
        sign();
        assertEquals("未签名(4)", ((TextView) pdf.get().findViewById(R.id.tvNotSign)).getText().toString());
    }

    @Test
    public void tapsOffThePerPageFieldsOpenNothing() throws Exception {
        tapField("sign_01_0_0");
        tapField("customer_name");
        tap(pdf.get(), 0, 500, 400);
        assertNull(shadowOf(pdf.get()).getNextStartedActivityForResult());
    }

    @Test
    public void padRefusesAnEmptyOrClearedSignature() {
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity sign = controller.get();
        click(sign.findViewById(R.id.sign_done_tv));
        assertEquals("请进行签名！", ShadowToast.getTextOfLatestToast());
        stroke(sign.findViewById(R.id.signature_pad));
        click(sign.findViewById(R.id.sign_clear_tv));
        click(sign.findViewById(R.id.sign_done_tv));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(sign.isFinishing());
        controller.pause().stop().destroy();
    }

    /** Signs on the SignActivity the contract screen asked for and hands its result back. */
    private void sign() throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(pdf.get()).getNextStartedActivityForResult();
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class, asked.intent).setup();
        SignActivity sign = controller.get();
        stroke(sign.findViewById(R.id.signature_pad));
        click(sign.findViewById(R.id.sign_done_tv));
        Intent result = shadowOf(sign).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        byte[] png = Files.readAllBytes(new File(result.getStringExtra("sign_photo_path")).toPath());
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        controller.pause().stop().destroy();
        shadowOf(pdf.get()).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    /** The signature screen's answer names a file that is not there (anymore). */
    private void giveUnreadableSignature() throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(pdf.get()).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra("sign_photo_path", new File(server().dataDir(), "no-such-sign.png").getPath());
        shadowOf(pdf.get()).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    private void tapField(String name) throws Exception {
        tapCentre(pdf.get(), PdfUtilsTest.field(original, name, 0));
    }

    static void tapCentre(Activity a, AppResponseEntity.DataBean box) {
        tap(a, box.getPage(), (box.getLeft() + box.getRight()) / 2, (box.getBottom() + box.getTop()) / 2);
    }

    /** Drags the page to the top of the view (A4 pages fit its width, 8 px apart), taps its PDF point (x, y). */
    static void tap(Activity a, int page, float x, float y) {
        View view = a.findViewById(R.id.pdf_view);
        float scale = view.getWidth() / 595f;
        if (page > 0) {
            scroll(view, page * (842 * scale + 8));
        }
        assertEquals((page + 1) + "/3", ((TextView) a.findViewById(R.id.tvIndexPage)).getText().toString());
        press(view, x * scale, (842 - y) * scale);
    }

    /** Taps the view point (x, y) and waits out the double-tap time. */
    private static void press(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Drags the pages up by the given pixels. */
    private static void scroll(View view, float by) {
        touch(view, MotionEvent.ACTION_DOWN, 1, by + 1);
        touch(view, MotionEvent.ACTION_MOVE, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void stroke(View pad) {
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 50);
        touch(pad, MotionEvent.ACTION_UP, 60, 50);
    }
}
