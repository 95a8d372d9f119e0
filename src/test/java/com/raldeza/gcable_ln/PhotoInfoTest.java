/*
 * Robolectric tests for the photo capture screen (PhoneInfoActivity), which stores photos per
 * business number. Each test opens the screen with its own business_no through open. It then
 * drives the camera through shoot or shootAcrossRecreation, which run the real CameraActivity,
 * press its 拍照 button and hand the result back, then wait for a new file in the picture cache. The
 * stored paths are read back from PreferenceUtil under keys built from the business number. The
 * tests check that photos survive reopening or recreation of the screen, that deletion removes
 * both the file and the stored entry, and that the loading dialog and the tile enabling behave
 * correctly. byText and watcher are also used by ReplenishTest.
 */
package com.raldeza.gcable_ln;

import static com.raldeza.gcable_ln.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.ara.camera.idcard.CameraActivity;
import com.google.gson.Gson;
import com.raldeza.gcable_ln.model.constant.AttributeConstant;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.PreferenceUtil;
import com.raldeza.gcable_ln.view.activity.PhoneInfoActivity;
import com.raldeza.gcable_ln.view.fragment.LoadingDialog;
import com.raldeza.gcable_ln.view.fragment.SettingFragment;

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

@RunWith(RobolectricTestRunner.class)
public class PhotoInfoTest {
    /**
     * The six tiles that start the camera. The cancel test expects every one of them to be enabled
     * again after the camera returns without a photo.
     */
    private static final int[] TILES = {R.id.pic_front_rl, R.id.pic_reverse_side_rl, R.id.rlCertificate,
            R.id.rlProtocol, R.id.rlApproval, R.id.rlOther};

    @Before
    public void setUp() throws Exception {
        AppTestSupport.device();
    }

    @Test
    public void photosAreTakenKeptShownAndDeleted() throws Exception {
        ActivityController<PhoneInfoActivity> c = open("PI-1");
        PreferenceUtil prefs = new PreferenceUtil(c.get());
        // Pressing the confirm button without the ID front photo only shows a toast, and the toast
        // names the first missing photo. After the front is shot, the next press asks for the
        // reverse.
        click(c.get(), R.id.info_clear_tv);
        assertEquals("请拍摄身份证正面照", ShadowToast.getTextOfLatestToast());
        shoot(c.get(), R.id.pic_front_rl);
        assertTrue(FileUtil.isFileExists(prefs.getString("PI-1_id_frontage")));
        click(c.get(), R.id.info_clear_tv);
        assertEquals("请拍摄身份证反面照", ShadowToast.getTextOfLatestToast());
        shoot(c.get(), R.id.rlProtocol);
        // The protocol photos are stored as a JSON array of file paths under the business number
        // followed by "PROTOCOL_". The first path is kept to check later that deleting the row
        // deletes the file.
        String protocol = prefs.getString("PI-1PROTOCOL_");
        c.pause().stop().destroy();

        // The screen is reopened with the same number, so everything checked next must come from
        // the stored preferences and files, not from the old instance.
        c = open("PI-1");
        PhoneInfoActivity a = c.get();
        assertNotNull(((ImageView) a.findViewById(R.id.pic_front_iv)).getDrawable());
        RecyclerView list = a.findViewById(R.id.rvProtocol);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getChildAt(0);
        click(row.findViewById(R.id.item_image_iv));
        ImageWatcher watcher = watcher(a);
        assertEquals(View.VISIBLE, watcher.getVisibility());
        // Tapping the watcher itself closes the full-screen preview.
        click(watcher);
        assertEquals(View.GONE, watcher.getVisibility());
        click(row.findViewById(R.id.pic_delete_rl));
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(new File(new Gson().fromJson(protocol, String[].class)[0]).exists());
        // After the delete, the stored list is rewritten as an empty JSON array rather than
        // removed.
        assertEquals("[]", prefs.getString("PI-1PROTOCOL_"));

        shoot(a, R.id.pic_reverse_side_rl);
        // With both ID photos present, the same button now finishes the screen.
        click(a, R.id.info_clear_tv);
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void aCancelledCameraEnablesTheTilesAgain() throws Exception {
        ActivityController<PhoneInfoActivity> c = open("PI-2");
        click(c.get(), R.id.rlOther);
        // While the camera is open the tiles are disabled; only the front tile is sampled here,
        // while all six are checked after the cancel.
        assertFalse(c.get().findViewById(R.id.pic_front_rl).isEnabled());
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // A cancelled result carries no intent. It must still re-enable every tile and leave no
        // LoadingDialog attached under its class-name tag.
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
        for (int tile : TILES) {
            assertTrue(c.get().findViewById(tile).isEnabled());
        }
        assertNull(c.get().getFragmentManager().findFragmentByTag(LoadingDialog.class.getName()));
        c.pause().stop().destroy();
    }

    @Test
    public void aScreenRecreatedWhileTheCameraIsOpenStillFilesThePhoto() throws Exception {
        ActivityController<PhoneInfoActivity> c = open("PI-3");
        // The request code is passed in because the result is delivered straight to the recreated
        // instance, not matched against the intent the old instance started.
        shootAcrossRecreation(c, R.id.pic_reverse_side_rl, AttributeConstant.CAMERA_REQUEST_CODE);
        assertTrue(FileUtil.isFileExists(new PreferenceUtil(c.get()).getString("PI-3_id_contrary")));
        c.pause().stop().destroy();
    }

    @Test
    public void theLoadingDialogIsAddedOnceAndHidesBeforeItIsUp() throws Exception {
        ActivityController<PhoneInfoActivity> c = open("PI-4");
        PhoneInfoActivity a = c.get();
        SettingFragment setting = new SettingFragment();
        a.getFragmentManager().beginTransaction().add(android.R.id.content, setting).commitNow();
        // Showing twice and then hiding once, on the activity and on a fragment, checks both that
        // a second show adds no second dialog and that a hide issued before the add has run still
        // wins.
        a.showLoadDialog();
        a.showLoadDialog();
        a.hideLoadDialog();
        setting.showLoadDialog();
        setting.hideLoadDialog();
        // The main looper is drained so that every queued fragment transaction has run before the
        // managers are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // a dialog removed before its add ran may stay listed, but it never comes up
        for (FragmentManager manager : new FragmentManager[]{a.getFragmentManager(), setting.getChildFragmentManager()}) {
            Fragment dialog = manager.findFragmentByTag(LoadingDialog.class.getName());
            assertTrue(dialog == null || !dialog.isAdded());
        }
        c.pause().stop().destroy();
    }

    private static ActivityController<PhoneInfoActivity> open(String businessNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneInfoActivity.class).putExtra("business_no", businessNo);
        // setup() takes the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(PhoneInfoActivity.class, intent).setup();
    }

    /** Taps the tile, presses 拍照 in the camera and waits until the app has saved the photo. */
    static void shoot(Activity host, int tile) throws Exception {
        // The picture cache directory must already exist: list() returns null otherwise, and the
        // count would fail. The shot counts as saved once exactly one more file appears there.
        File cache = new File(FileUtil.getPicCachePath(host));
        int before = cache.list().length;
        click(host, tile);
        // The intent the tile started for a result is the camera's, and the same intent is passed
        // back with the result so that Robolectric can match it to its request code.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ShadowActivity shot = camera(intent);
        shadowOf(host).receiveResult(intent, shot.getResultCode(), shot.getResultIntent());
        // Saving happens off the main thread, so the test waits on the file count rather than on
        // the result call.
        AppTestSupport.idleUntil(() -> cache.list().length == before + 1);
    }

    /** As shoot, but the system recreates the screen while the camera is open. */
    static void shootAcrossRecreation(ActivityController<? extends Activity> c, int tile, int requestCode) throws Exception {
        File cache = new File(FileUtil.getPicCachePath(c.get()));
        int before = cache.list().length;
        click(c.get(), tile);
        Intent intent = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // The old activity is replaced between starting the camera and receiving its answer, so
        // the saved request has to be picked up by the new instance.
        c.recreate();
        ShadowActivity shot = camera(intent);
        // callOnActivityResult is used here with an explicit request code because the new instance
        // has no record of the started intent that receiveResult could match.
        shadowOf(c.get()).callOnActivityResult(requestCode, shot.getResultCode(), shot.getResultIntent());
        AppTestSupport.idleUntil(() -> cache.list().length == before + 1);
    }

    /** Presses 拍照 in the camera the intent opens; returns the camera with its result. */
    private static ShadowActivity camera(Intent intent) {
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        click(byText(camera.get().getWindow().getDecorView(), "拍照"));
        // Destroying the camera after the click lets its result code and result intent be read
        // from the shadow.
        camera.pause().stop().destroy();
        return shadowOf(camera.get());
    }

    static View byText(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters also matches. The search goes depth-first and returns the first match, or
        // null when no TextView has exactly this text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The preview is expected as a direct child of the activity's content view, not nested deeper.
     * The first one found is returned, or null if the preview was never attached.
     */
    static ImageWatcher watcher(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageWatcher) {
                return (ImageWatcher) content.getChildAt(i);
            }
        }
        return null;
    }
}
