package com.raldeza.gcable_ln;

import static com.raldeza.gcable_ln.AppTestSupport.server;
import static com.raldeza.gcable_ln.AppTestSupport.click;
import static com.raldeza.gcable_ln.PhotoInfoTest.shoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldeza.gcable_ln.model.entity.AppResponseEntity;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.model.utils.PreferenceUtil;
import com.raldeza.gcable_ln.view.activity.ContractPdfActivity;
import com.raldeza.gcable_ln.view.activity.PhoneInfoActivity;
import com.raldeza.gcable_ln.view.dialog.UploadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SubmitTest {
    private AppResponseEntity contract;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.device();
    }

    @Test
    public void aSignedContractIsSubmitted() throws Exception {
        ActivityController<ContractPdfActivity> c = open("SB-1", "SB-1");
        ContractPdfActivity a = c.get();
        click(a, R.id.pdf_commit_tv);
        assertEquals("请拍身份证正面照", ShadowToast.getTextOfLatestToast());
        photos(a, R.id.pic_front_rl);
        click(a, R.id.pdf_commit_tv);
        assertEquals("请拍身份证背面照", ShadowToast.getTextOfLatestToast());
        photos(a, R.id.pic_reverse_side_rl, R.id.rlCertificate);
        click(a, R.id.pdf_commit_tv);
        assertEquals("第1页未点左边签名，请全部签名后，再进行提交操作！", ShadowToast.getTextOfLatestToast());
        click(a, R.id.pdf_sign_iv);
        sign(a);
        click(a, R.id.pdf_commit_tv);
        assertEquals("第1页未单独签名，请全部签名后，再进行提交操作！", ShadowToast.getTextOfLatestToast());
        signPages(a);

        UploadDialog dialog = commit(a);
        assertEquals("上传成功！", text(dialog, R.id.result_message));
        assertEquals("关闭", text(dialog, R.id.retry));
        File up = new File(server().dataDir(), "uploads/SB-1/archives");
        File stored = new File(up, "pdfFile").listFiles()[0];
        File original = new File(server().dataDir(), "contracts/" + contract.getAttId() + ".pdf");
        assertTrue(stored.length() > original.length());
        assertEquals(2, new File(up, "attFile").list().length);
        assertEquals(4, new File(up, "signParts").list().length);
        String signs = read(new File(up, "signs.txt"));
        assertEquals(5, signs.split("signFileName").length - 1);
        assertTrue(read(new File(up, "fileTypeNum.txt")).contains("\"CERTIFICATE_\":2"));

        click(dialog.getView().findViewById(R.id.retry));
        assertTrue(a.isFinishing());
        assertEquals("", new PreferenceUtil(a).getString("SB-1_id_frontage"));
        assertEquals(0, new File(FileUtil.getPicCachePath(a)).list().length);
        assertEquals(0, new File(FileUtil.getSignCachePath(a)).list().length);
        c.pause().stop().destroy();
    }

    @Test
    public void aRefusedUploadIsRetried() throws Exception {
        ActivityController<ContractPdfActivity> c = open("SB-2-PC", "SB-2");
        ContractPdfActivity a = c.get();
        photos(a, R.id.pic_front_rl, R.id.pic_reverse_side_rl);
        click(a, R.id.pdf_sign_iv);
        sign(a);
        signPages(a);
        UploadDialog dialog = commit(a);
        assertEquals("上传失败：业务编号不存在", text(dialog, R.id.result_message));
        assertEquals("重试", text(dialog, R.id.retry));
        assertFalse(a.isFinishing());

        server().pushContract("SUBMIT", "SB-2");
        click(dialog.getView().findViewById(R.id.retry));
        AppTestSupport.idleUntil(() -> dialog.getView().findViewById(R.id.result_message).getVisibility() == View.VISIBLE);
        assertEquals("上传成功！", text(dialog, R.id.result_message));
        assertTrue(new File(server().dataDir(), "uploads/SB-2/archives/attFile").isDirectory());
        click(dialog.getView().findViewById(R.id.cancel));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void anIdPhotoDeletedBeforeTheUploadIsLeftOutAndTheRestIsUploaded() throws Exception {
        ActivityController<ContractPdfActivity> c = open("SB-3", "SB-3");
        ContractPdfActivity a = c.get();
        photos(a, R.id.pic_front_rl, R.id.pic_reverse_side_rl, R.id.rlCertificate);
        click(a, R.id.pdf_sign_iv);
        sign(a);
        signPages(a);
        // as on a device, a file that is gone decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertTrue(new File(new PreferenceUtil(a).getString("SB-3_id_frontage")).delete());
        UploadDialog dialog = commit(a);
        assertEquals("上传成功！", text(dialog, R.id.result_message));
        String[] stored = new File(server().dataDir(), "uploads/SB-3/archives/attFile").list();
        assertEquals(1, stored.length);
        assertTrue(stored[0].startsWith("CERTIFICATE_"));
        assertTrue(read(new File(server().dataDir(), "uploads/SB-3/archives/fileTypeNum.txt")).contains("\"CERTIFICATE_\":1"));
        c.pause().stop().destroy();
    }

    /** The contract the PC side made for pushedNo, opened under businessNo. */
    private ActivityController<ContractPdfActivity> open(String pushedNo, String businessNo) throws Exception {
        String json = server().pushContract("SUBMIT", pushedNo).replace('"' + pushedNo + '"', '"' + businessNo + '"');
        contract = JsonUtil.getEntity(json, AppResponseEntity.class);
        File pdf = new File(FileUtil.getRootPath(RuntimeEnvironment.getApplication()), contract.getAttId() + ".pdf");
        Files.copy(new File(server().dataDir(), "contracts/" + contract.getAttId() + ".pdf").toPath(), pdf.toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractPdfActivity.class)
                .putExtra("data", json).putExtra("pdf_path", pdf.getPath());
        return Robolectric.buildActivity(ContractPdfActivity.class, intent).setup();
    }

    private static void photos(ContractPdfActivity a, int... tiles) throws Exception {
        click(a, R.id.pdf_take_photo_iv);
        Intent intent = shadowOf(a).getNextStartedActivity();
        ActivityController<PhoneInfoActivity> photos = Robolectric.buildActivity(PhoneInfoActivity.class, intent).setup();
        for (int tile : tiles) {
            shoot(photos.get(), tile);
        }
        photos.pause().stop().destroy();
    }

    /** Answers the signature screen the activity has just opened with a new signature PNG. */
    private static void sign(ContractPdfActivity a) throws Exception {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        File png = new File(FileUtil.getSignCachePath(a), FileUtil.getFileName() + "_signPic");
        ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("sign_photo_path", png.getPath()));
    }

    /** Taps the signSingle_ field of every page and signs it. */
    private void signPages(ContractPdfActivity a) throws Exception {
        for (AppResponseEntity.DataBean field : contract.getSignPositions()) {
            if (field.getName().startsWith("signSingle_")) {
                SigningTest.tapCentre(a, field);
                sign(a);
            }
        }
    }

    private static UploadDialog commit(ContractPdfActivity a) throws Exception {
        click(a, R.id.pdf_commit_tv);
        UploadDialog dialog = (UploadDialog) a.getFragmentManager().findFragmentByTag(UploadDialog.class.getName());
        AppTestSupport.idleUntil(() -> dialog.getView().findViewById(R.id.result_message).getVisibility() == View.VISIBLE);
        return dialog;
    }

    private static String text(UploadDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
