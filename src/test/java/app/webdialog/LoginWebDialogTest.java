/*
 * Robolectric tests of the login web dialog. Each test builds a bare activity, resets the static
 * account state, shows a dialog and idles the main looper, then acts through its views or the
 * bridge registered as yyrhsdk. The listener that show attaches records its callbacks in heard, so
 * tests can check which callbacks fired and in what order. Because the WebView loads nothing here,
 * tests call its client and download listener directly.
 */
package app.webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.yyrh.ui.PageJsInteraction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import account.AccountState;
import app.widget.ScreenshotSaver;
import db.SqlExecutor;

/** The login web dialog and its page's yyrhsdk bridge. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebDialogTest {
    /**
     * Only its text is compared; nothing is served from it in these tests.
     */
    static final String URL = "http://127.0.0.1:8000/login.html";
    /**
     * Each listener call appends one entry, "close" or "login <uid>", in call order.
     */
    final List<String> heard = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() {
        // AccountState fields are static, so each test resets them; otherwise one test's sign-in
        // would carry into the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountState.username = "";
        AccountState.password = "";
        AccountState.uid = "";
        AccountState.loggedIn = false;
        AccountState.isLandscape = false;
    }

    /**
     * Builds a dialog with the recording listener, shows it and idles the main looper, so its
     * posted work has run before any assertion.
     */
    LoginWebDialog show(boolean hideClose) {
        LoginWebDialog dialog = new LoginWebDialog(activity, 0, "Login", URL, new LoginWebDialog.LoginListener() {
            public void onClose() { heard.add("close"); }
            public void onLogin(String uid) { heard.add("login " + uid); }
        }, hideClose);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    <T extends View> T view(LoginWebDialog dialog, String id) {
        // The generic return lets callers assign to View, WebView or TextView without a cast; a
        // wrong type fails with ClassCastException at the assignment.
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    PageJsInteraction bridge(LoginWebDialog dialog) {
        // Casts the registered interface to PageJsInteraction, so tests call the same methods a
        // page calls through yyrhsdk.
        return (PageJsInteraction) shadowOf((WebView) view(dialog, "wb_user_info")).getJavascriptInterface("yyrhsdk");
    }

    @Test
    public void layoutFollowsOrientation() {
        // Two dialogs are built: the first is measured with isLandscape false, the second after
        // setting it true, and landscape must give the wider root.
        int portrait = ((ViewGroup) show(false).findViewById(android.R.id.content)).getChildAt(0).getLayoutParams().width;
        AccountState.isLandscape = true;
        int landscape = ((ViewGroup) show(false).findViewById(android.R.id.content)).getChildAt(0).getLayoutParams().width;
        assertTrue(landscape > portrait);
    }

    @Test
    public void thePageLoadsAndTheSpinnerTurnsUntilItFinishes() {
        LoginWebDialog dialog = show(false);
        WebView webView = view(dialog, "wb_user_info");
        View loading = view(dialog, "yyrh_loading");
        // The URL is recorded at show, before any page-finished call.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(loading.getVisibility() == View.VISIBLE && loading.getAnimation() != null);
        // Finishing the page must both hide the spinner and clear its animation.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertTrue(loading.getVisibility() == View.GONE && loading.getAnimation() == null);
    }

    @Test
    public void closeButtonTellsTheListenerAndDismisses_hideCloseHidesIt() {
        LoginWebDialog dialog = show(false);
        // Clicking close must report exactly one close and dismiss the dialog; a second dialog
        // built with hideClose true must have its close button gone.
        view(dialog, "close_btn").performClick();
        assertEquals(List.of("close"), heard);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, view(show(true), "close_btn").getVisibility());
    }

    @Test
    public void dismissWithHiddenCloseAndNoUidForgetsTheAccount() {
        AccountState.username = "me";
        AccountState.password = "pw";
        // A dialog with its close hidden, dismissed without a uid, must clear the saved username
        // and password; concatenating them lets one assert check that both are empty.
        show(true).dismiss();
        assertEquals("", AccountState.username + AccountState.password);
    }

    @Test
    public void bridgeSignsInShowsABlueToastAndCloses() {
        LoginWebDialog dialog = show(false);
        // Signing in must set loggedIn and uid; the toast must then be a TextView on Color.BLUE,
        // and the listener must hear login before close.
        bridge(dialog).onLoginSuccess("10001");
        assertTrue(AccountState.loggedIn);
        assertEquals("10001", AccountState.uid);
        bridge(dialog).showToast("Welcome");
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Welcome", toast.getText().toString());
        assertEquals(Color.BLUE, ((ColorDrawable) toast.getBackground()).getColor());
        bridge(dialog).close();
        assertEquals(List.of("login 10001", "close"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialogWithoutAListenerSignsInToo() {
        // The four-argument constructor takes no listener; signing in must still update
        // AccountState.
        LoginWebDialog dialog = new LoginWebDialog(activity, 0, "Login", URL);
        dialog.show();
        bridge(dialog).onLoginSuccess("10001");
        assertTrue(AccountState.loggedIn);
    }

    @Test
    public void savePasswordKeepsOneRowPerUser() {
        // A name with an apostrophe must come back unchanged from the user table; two saves must
        // leave one row, and both the row and the prefs must hold the second password.
        AccountState.username = "o'neil";
        LoginWebDialog dialog = show(false);
        bridge(dialog).savePassword("first");
        bridge(dialog).savePassword("second");
        assertEquals("second", activity.getSharedPreferences("yyrh", Activity.MODE_PRIVATE).getString("password", null));
        try (Cursor rows = activity.openOrCreateDatabase(SqlExecutor.DB_NAME, Activity.MODE_PRIVATE, null)
                .rawQuery("select name, pwd from user", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("o'neil second", rows.getString(0) + " " + rows.getString(1));
        }
    }

    @Test
    public void downloadLinksOpenByActionView() {
        WebView webView = view(show(false), "wb_user_info");
        // Plays a download started by the page; the dialog must then start an ACTION_VIEW activity
        // for that link, read from the activity's started-activity queue.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:8000/game.apk", "", "", "", 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:8000/game.apk", opened.getDataString());
    }

    @Test
    public void screenshotIsSavedToMediaStore() {
        // A shown dialog saves one image to the external images in MediaStore; a dialog that was
        // never shown must make the save return false.
        assertTrue(ScreenshotSaver.saveDialogScreenshot(activity, show(false)));
        try (Cursor images = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, images.getCount());
        }
        assertFalse(ScreenshotSaver.saveDialogScreenshot(activity, new LoginWebDialog(activity, 0, "Login", URL)));
    }
}
