/*
 * Runs the app's code under Robolectric from one test method, picking a scenario by the app system
 * property, and prints each step it takes as a line starting '> ' and each result as a line
 * starting '= '. In the game scenario, every script line names a launcher step or a public method,
 * which is found by reflection and called with JSON arguments; after each step report prints what
 * the step caused. The instance fields are report's cursors: they remember what has already been
 * printed, so each log line, toast, dialog, permission request and finish appears once. An
 * ExitTrap security manager is installed only around the script, so a System.exit call ends the
 * run with a message instead of stopping the JVM.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zenrotix.n3d.DownloadManager;
import com.zenrotix.n3d.activity.UnityMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import account.AccountState;
import app.webdialog.LoginWebDialog;
import app.widget.ScreenshotSaver;
import db.SqlExecutor;

/**
 * Starts a program under Robolectric from the command line (README): -Dapp=game (the default)
 * plays Unity's part from a script, -Dapp=demo clicks the test app's buttons, -Dapp=dialog shows
 * the login web dialog. Prints what each step did and the log lines it caused.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * report prints only log lines with these tags; lines with other tags still move logsShown
     * past them, so they never come up again.
     */
    private static final List<String> PROGRAM_TAGS = Arrays.asList(UnityMainActivity.TAG, UnityPlayer.TAG,
            "SDKEntry", "MiCommplatform", "MdidSdkHelper");
    /**
     * Sentinel that step returns for steps with no value worth printing, so a real null result
     * still prints as '= null'.
     */
    private static final Object NO_RESULT = new Object();
    /**
     * Index into the log list of the first entry report has not yet looked at; it only grows.
     */
    private int logsShown;
    /**
     * Number of toasts already reported; when the count rises, only the latest toast's text
     * prints, so two toasts in one step give one line.
     */
    private int toastsShown;
    /**
     * Last dialog printed, compared by identity, so a dialog that stays showing across steps is
     * announced once.
     */
    private AlertDialog dialogShown;
    /**
     * Last permission request printed; it is held as Object because it is only compared by
     * identity.
     */
    private Object permissionsShown;
    /**
     * Set once the activity has been reported as finishing, so that line prints once.
     */
    private boolean finishShown;

    @Test
    public void launch() throws Exception {
        // Any value other than demo or dialog, including a misspelt one, runs the game scenario.
        switch (System.getProperty("app", "game")) {
            case "demo": demo(); break;
            case "dialog": dialog(); break;
            default: game(); break;
        }
    }

    // ---- the game: UnityMainActivity driven as Unity's scripts drive it ----

    private void game() throws Exception {
        // The script system property must be set: it is read before the activity is built.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")));
        // setup() takes the activity through create, start and resume, so a dialog shown at launch
        // exists before it is looked up below.
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        UnityMainActivity activity = controller.get();
        // policy picks the answer to the privacy dialog: hide cancels it, disagree presses the
        // negative button, and anything else, including the default agree, presses the positive
        // one.
        String policy = System.getProperty("policy", "agree");
        System.out.println("> privacy policy: " + policy);
        // The latest alert dialog after setup is taken to be the privacy dialog; if none was shown
        // this is null and the next call throws.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        if ("hide".equals(policy)) {
            privacy.cancel();
        } else {
            privacy.getButton("disagree".equals(policy) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        }
        report(activity);
        // If answering the policy finished the activity, no script line runs.
        if (activity.isFinishing()) {
            return;
        }

        // The previous security manager is kept and restored in finally, so the trap covers only
        // the script, the download wait and the final close.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        // Expected number of download answers. Each AddDownloadFile line adds one, and
        // ClearDownloadQueue subtracts the entries still queued before that step runs. E.g. three
        // AddDownloadFile lines, then ClearDownloadQueue with two still in
        // DownloadManager.downloadList, leave one expected answer.
        int downloads = 0;
        try {
            for (String line : lines) {
                line = line.trim();
                // Blank lines and lines starting with # are comments in the script.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // A line is a name, optionally followed by one space and a JSON array of
                // arguments. E.g. 'key [4]' gives name key and args [4], and a bare name gets an
                // empty array.
                int space = line.indexOf(' ');
                String name = space < 0 ? line : line.substring(0, space);
                JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
                System.out.println("> " + line);
                if (name.equals("AddDownloadFile")) {
                    downloads++;
                } else if (name.equals("ClearDownloadQueue")) {
                    downloads -= DownloadManager.downloadList.size();
                }
                try {
                    Object result = step(controller, name, args);
                    if (result != NO_RESULT) {
                        // String arrays print as JSON arrays, because an array's own toString
                        // shows only its type and hash.
                        System.out.println("= " + (result instanceof String[] ? new JSONArray(Arrays.asList((String[]) result)) : result));
                    }
                } catch (InvocationTargetException | ExitException e) {
                    // Method.invoke wraps whatever the called method throws, so an exit from
                    // inside the app arrives as the cause of an InvocationTargetException, while
                    // one from a launcher step arrives directly. Any other failure is rethrown and
                    // ends the run.
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    if (!(cause instanceof ExitException)) {
                        throw e;
                    }
                    // The report comes before the exit line, so the logs that led up to the exit
                    // print first.
                    report(activity);
                    System.out.println("= the process ends: System.exit(" + ((ExitException) cause).status + ")");
                    return;
                }
                report(activity);
                // Robolectric records a kill of the app's own process instead of performing it;
                // such a kill also ends the script.
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    System.out.println("= the process is killed");
                    return;
                }
            }
            // Downloads run on their own thread, so their answers may arrive after the last script
            // line.
            waitForDownloads(activity, downloads);
            // An activity the script did not destroy is taken through pause, stop and destroy, so
            // the logs of its teardown are reported too.
            if (!activity.isDestroyed()) {
                System.out.println("> the activity closes");
                controller.pause().stop().destroy();
                report(activity);
            }
        } finally {
            System.setSecurityManager(before);
        }
    }

    /**
     * A public method of the activity or DownloadManager, as Unity calls it, or one of the
     * launcher's own steps for what a user or Android does.
     */
    private Object step(ActivityController<UnityMainActivity> controller, String name, JSONArray args) throws Exception {
        // Taken from the controller on each call, so steps after a rotate act on whatever instance
        // the controller now holds.
        UnityMainActivity activity = controller.get();
        switch (name) {
            case "key":
                // A key step sends a full press, down then up with the same key code; only the up
                // event's handled flag is returned and printed.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, args.getInt(0)));
                return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, args.getInt(0)));
            case "touch":
                // Only a down event is sent, at the given x and y, with down time and event time
                // both set to now and no meta state.
                long now = SystemClock.uptimeMillis();
                return activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) args.getDouble(0), (float) args.getDouble(1), 0));
            case "rotate":
                // The configuration is copied before the flip, so the activity's own object is not
                // changed in place; any orientation other than portrait, including undefined,
                // becomes portrait.
                Configuration config = new Configuration(activity.getResources().getConfiguration());
                config.orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT
                        ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                controller.configurationChange(config);
                return NO_RESULT;
            case "answer":
                // answer replies to the last permission request the activity made; with no request
                // made this is null and the step throws.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                boolean grant = "grant".equals(args.getString(0));
                int[] results = new int[request.requestedPermissions.length];
                // Every requested permission gets the same answer: 0, PERMISSION_GRANTED, or -1,
                // PERMISSION_DENIED.
                Arrays.fill(results, grant ? 0 : -1);
                if (grant) {
                    // A grant also updates the application's permission state, so later
                    // checkSelfPermission calls see it, not only the result callback.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                // Names and results travel in the extras Android uses for a permission result,
                // matched to the request intent the package manager builds for those permissions.
                shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions), Activity.RESULT_OK,
                        new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return NO_RESULT;
            case "button":
                // button presses a button on the latest alert dialog: settings presses the
                // positive one, and any other word the negative one.
                ShadowAlertDialog.getLatestAlertDialog().getButton("settings".equals(args.getString(0)) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                return NO_RESULT;
            case "wait":
                // wait sleeps this thread for the given milliseconds; the main looper does not
                // advance during the sleep, but report idles it afterwards.
                Thread.sleep(args.getLong(0));
                return NO_RESULT;
            default:
                // Any other name is looked up as a public method: first on the activity, then as a
                // static method of DownloadManager, then on the controller. The first method with
                // that name and argument count wins, so between overloads with equal counts the
                // choice follows getMethods order, which is unspecified.
                for (Object target : new Object[]{activity, DownloadManager.class, controller}) {
                    Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
                    for (Method method : type.getMethods()) {
                        if (method.getName().equals(name) && method.getParameterCount() == args.length()
                                && (target != DownloadManager.class || Modifier.isStatic(method.getModifiers()))) {
                            Object result = method.invoke(target instanceof Class ? null : target, arguments(method, args));
                            // Controller methods return the controller for chaining, and void
                            // methods return null; neither prints anything.
                            return result == controller || method.getReturnType() == void.class ? NO_RESULT : result;
                        }
                    }
                }
                throw new IllegalArgumentException("no method " + name + " with " + args.length() + " arguments");
        }
    }

    /**
     * Converts each JSON argument to its parameter's type: int, float, boolean and String[] are
     * parsed, and every other type gets the argument's text. E.g. [3, 1.5] for (int, float) gives
     * 3 and 1.5f.
     */
    private static Object[] arguments(Method method, JSONArray args) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Used only for the fallback below, where a number or nested value is passed as its
            // text; e.g. 7 becomes "7" for a String parameter.
            Object arg = args.get(i);
            if (types[i] == int.class) {
                values[i] = args.getInt(i);
            } else if (types[i] == float.class) {
                values[i] = (float) args.getDouble(i);
            } else if (types[i] == boolean.class) {
                values[i] = args.getBoolean(i);
            } else if (types[i] == String[].class) {
                JSONArray array = args.getJSONArray(i);
                String[] strings = new String[array.length()];
                for (int j = 0; j < strings.length; j++) {
                    strings[j] = array.getString(j);
                }
                values[i] = strings;
            } else {
                values[i] = String.valueOf(arg);
            }
        }
        return values;
    }

    /**
     * Polls every 100 ms, for up to two minutes, until the log holds as many DownloadFileCallBack
     * messages as answers expected, then reports once. It returns at once when no download thread
     * exists or nothing is expected.
     */
    private void waitForDownloads(Activity activity, int expected) throws InterruptedException {
        if (DownloadManager.downloadThread == null || expected <= 0) {
            return;
        }
        System.out.println("> waiting for " + expected + " download answer(s)");
        long end = System.currentTimeMillis() + 120_000;
        while (answered("DownloadFileCallBack") < expected && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        report(activity);
    }

    /**
     * Counts messages under UnityPlayer's tag that contain '.method(' over the whole log, not only
     * since the last step.
     */
    private static long answered(String method) {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().filter(l -> l.msg.contains("." + method + "(")).count();
    }

    /**
     * Carries the status passed to System.exit; it extends SecurityException, the exception
     * checkExit is declared to throw.
     */
    private static class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            this.status = status;
        }
    }

    /** Turns the process's exit into an exception, so the run can say so and end. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Every exit request throws, so no exit goes ahead while this manager is installed.
         */
        @Override
        public void checkExit(int status) {
            throw new ExitException(status);
        }

        /**
         * All other checks pass, so installing the trap changes nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }

    // ---- the SDK's Xiaomi test app: its buttons clicked in order ----

    private void demo() {
        // Sets up the test app and presses each comma-separated name from the click property in
        // turn. back calls onBackPressed; any other name is a view id, looked up by name at run
        // time in the activity's package.
        ActivityController<mi.fjsh.yyxx.com.xiaomitestdemo.MainActivity> controller =
                Robolectric.buildActivity(mi.fjsh.yyxx.com.xiaomitestdemo.MainActivity.class).setup();
        Activity activity = controller.get();
        report(activity);
        for (String click : System.getProperty("click", "").split(",")) {
            click = click.trim();
            if (click.isEmpty()) {
                continue;
            }
            System.out.println("> click " + click);
            if (click.equals("back")) {
                activity.onBackPressed();
            } else {
                activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
            }
            report(activity);
        }
        // Unless a click finished it, the activity is torn down so its pause, stop and destroy
        // run; unlike game, nothing is reported afterwards.
        if (!activity.isFinishing()) {
            controller.pause().stop().destroy();
        }
    }

    // ---- the login web dialog: the page's part played through its yyrhsdk bridge ----

    private void dialog() throws Exception {
        // A bare activity hosts the dialog; the AccountState fields are set before the dialog is
        // built, because its layout width and the saved account row depend on them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountState.isLandscape = Boolean.getBoolean("landscape");
        AccountState.username = System.getProperty("username", "player");
        String url = System.getProperty("url", "http://127.0.0.1:8000/login.html");
        // Each listener callback only prints, so the output shows which bridge calls reached the
        // listener.
        LoginWebDialog dialog = new LoginWebDialog(activity, 0, "Login", url, new LoginWebDialog.LoginListener() {
            @Override
            public void onClose() {
                System.out.println("= listener heard: onClose");
            }

            @Override
            public void onLogin(String uid) {
                System.out.println("= listener heard: onLogin " + uid);
            }
        }, Boolean.getBoolean("hideClose"));
        dialog.show();
        // Idling the main looper runs whatever the dialog posted to the main thread while showing,
        // before its views are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Views are found by resource name; a name the layout lacks gives null, and the printing
        // below then throws.
        WebView webView = dialog.findViewById(activity.getResources().getIdentifier("wb_user_info", "id", activity.getPackageName()));
        View loading = dialog.findViewById(activity.getResources().getIdentifier("yyrh_loading", "id", activity.getPackageName()));
        View close = dialog.findViewById(activity.getResources().getIdentifier("close_btn", "id", activity.getPackageName()));
        // The first child of the content frame is the dialog's root view; its layout size is what
        // changes with the landscape flag.
        android.view.ViewGroup.LayoutParams layout = ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams();
        System.out.println("= layout " + layout.width + "x" + layout.height + (AccountState.isLandscape ? " (landscape)" : " (portrait)")
                + ", page " + shadowOf(webView).getLastLoadedUrl() + ", close button " + (close.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("= spinner " + spinner(loading));
        System.out.println("> the page finishes loading");
        // Robolectric's WebView loads nothing, so the end of the page load is played by calling
        // the client's callback directly with the same url.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        System.out.println("= spinner " + spinner(loading));

        // The bridge is fetched by the name the page uses, and its methods are called by
        // reflection, by name, as a page would call them.
        Object bridge = shadowOf(webView).getJavascriptInterface("yyrhsdk");
        String uid = System.getProperty("uid", "10001");
        String password = System.getProperty("password", "secret");
        String toast = System.getProperty("toast", "Welcome");
        System.out.println("> yyrhsdk.onLoginSuccess(" + uid + ")");
        bridge.getClass().getMethod("onLoginSuccess", String.class).invoke(bridge, uid);
        System.out.println("> yyrhsdk.savePassword(" + password + ")");
        bridge.getClass().getMethod("savePassword", String.class).invoke(bridge, password);
        System.out.println("> yyrhsdk.showToast(" + toast + ")");
        bridge.getClass().getMethod("showToast", String.class).invoke(bridge, toast);
        Toast shown = ShadowToast.getLatestToast();
        // The toast's view is taken to be a TextView on a ColorDrawable, like ColorToast's; the
        // colour prints as ARGB hex, e.g. ff0000ff for blue.
        TextView text = (TextView) shown.getView();
        System.out.println("= toast \"" + text.getText() + "\" on #" + Integer.toHexString(((android.graphics.drawable.ColorDrawable) text.getBackground()).getColor()));
        // Lists everything in the yyrh shared preferences, then every row of the user table in the
        // SDK's database.
        for (Map.Entry<String, ?> e : activity.getSharedPreferences("yyrh", Activity.MODE_PRIVATE).getAll().entrySet()) {
            System.out.println("= prefs yyrh " + e.getKey() + "=" + e.getValue());
        }
        try (SQLiteDatabase db = activity.openOrCreateDatabase(SqlExecutor.DB_NAME, Activity.MODE_PRIVATE, null);
             Cursor rows = db.rawQuery("select name, pwd, time from user", null)) {
            while (rows.moveToNext()) {
                System.out.println("= user row name=" + rows.getString(0) + " pwd=" + rows.getString(1) + " time=" + rows.getString(2));
            }
        }
        System.out.println("> yyrhsdk.close()");
        bridge.getClass().getMethod("close").invoke(bridge);
        // Prints whether the bridge's close left the dialog showing.
        System.out.println("= dialog " + (dialog.isShowing() ? "showing" : "closed"));
        System.out.println("> ScreenshotSaver.saveDialogScreenshot");
        // The screenshot is requested after close, and its result is printed as it comes back.
        System.out.println("= " + ScreenshotSaver.saveDialogScreenshot(activity, dialog));
    }

    /**
     * The loading view counts as turning only while it is visible and has an animation attached;
     * if either is missing it is gone.
     */
    private static String spinner(View loading) {
        return loading.getVisibility() == View.VISIBLE && loading.getAnimation() != null ? "turning" : "gone";
    }

    // ---- what a step caused ----

    private void report(Activity activity) {
        // Runs everything queued on the main looper first, so work posted by the last step has
        // happened, and logged, before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The copy gives the loop a fixed list, even if another thread, such as the downloads',
        // logs meanwhile.
        List<ShadowLog.LogItem> logs = new ArrayList<>(ShadowLog.getLogs());
        // Walks only entries added since the last report; entries with other tags are skipped but
        // still counted, so logsShown ends at the copy's size.
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (PROGRAM_TAGS.contains(item.tag)) {
                // The '\1' separator inside messages shows as '|', so the parts of a joined
                // callback message can be told apart.
                System.out.println("  " + item.tag + ": " + item.msg.replace('\1', '|'));
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Several new toasts in one step print only the latest one's text.
        if (toasts.size() > toastsShown) {
            toastsShown = toasts.size();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog prints once, when it is the newest and is showing; one dismissed before report
        // runs never prints.
        if (dialog != null && dialog != dialogShown && dialog.isShowing()) {
            dialogShown = dialog;
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != permissionsShown) {
            permissionsShown = request;
            System.out.println("  permissions asked: " + Arrays.toString(request.requestedPermissions) + " code " + request.requestCode);
        }
        // Drains the queue of started activities, so each started intent prints once, as its URI.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + intent.toUri(0));
        }
        if (activity.isFinishing() && !finishShown) {
            finishShown = true;
            System.out.println("  the activity finishes");
        }
    }
}
