/*
 * Exercises MainActivity, the Xiaomi test screen, by clicking each button and checking the toast
 * it shows or the line that SDKEntry or MiCommplatform logged. Each test starts a fresh activity
 * in start and destroys it in tearDown, so the init toast and the onUserAgreed line come from that
 * launch only.
 */
package mi.fjsh.yyxx.com.xiaomitestdemo;

import static com.zenrotix.n3d.activity.UnityMainActivityTest.handed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.yyrh.sdk.SDKEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The SDK's Xiaomi test app: its start, each button and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // The init toast has already been shown by the time setup returns, so initShowsItsAnswer
        // needs no click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void initShowsItsAnswer() {
        assertEquals("init success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, handed("MiCommplatform", "onUserAgreed").size());
    }

    @Test
    public void login() {
        click(R.id.login_btn);
        // A successful login toasts the login JSON, whose first key is session.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onLoginSuccess:{\"session\":"));
    }

    @Test
    public void logout() {
        click(R.id.logout_btn);
        // Logout toasts a fixed success text.
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payIsAskedOfXiaomiAndAnswersUnpaid() {
        click(R.id.pay_btn);
        // The button's pay asks Xiaomi for 1 yuan with cpUserInfo 111, and since SDKEntry.paid
        // stays false the toast reports not paid.
        assertTrue(handed("MiCommplatform", "miUniPay").get(0).endsWith("cpUserInfo=111 amount=1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("not paid "));
    }

    @Test
    public void uploadRole() {
        click(R.id.upload_btn);
        // The button uploads a fixed role as a create-role report; only the start of the logged
        // line is checked.
        assertTrue(handed(SDKEntry.TAG, "upLoadRoleInfo").get(0).startsWith("UPLOADTYPE_CREATEROLE roleId=11002l1 roleName=战刀"));
    }

    @Test
    public void fourButtonsAskForPermissionsWithCode2() {
        // Each of the four buttons asks for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE with
        // request code 2 and goes through SDKEntry's requestPermission, four calls in all.
        for (int id : new int[]{R.id.permission, R.id.user_btn, R.id.user_loading, R.id.user_logo}) {
            click(id);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(2, request.requestCode);
            assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(request.requestedPermissions));
        }
        assertEquals(4, handed(SDKEntry.TAG, "requestPermission").size());
    }

    @Test
    public void backExitsAndFinishes() {
        // Back finishes the screen directly, without a confirmation step.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
