/*
 * Shows a dialog whose WebView loads a given page and lets that page's script call back into the
 * dialog through the object registered as yyrhsdk. Those calls become account state, stored
 * credentials, toasts and listener events. The constructors only store the context, title, url,
 * optional LoginListener and hide-close flag, and onCreate builds the view and loads the page.
 * Login results are written to the static AccountState fields before the listener hears of them.
 * Closing tells the listener onClose before the dialog is dismissed.
 */
package app.webdialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.yyrh.ui.PageJsInteraction;

import account.AccountState;
import db.SqlExecutor;
import dialog.BaseDialog;
import app.widget.ColorToast;
import app.widget.ResourceHelper;

public class LoginWebDialog extends BaseDialog {

    private WebView webView;
    private ImageView loadingView;        // 初始页面的加载圈
    private ImageView closeButton; // 关闭按钮
    private WebSettings webSettings;
    private String title;
    private String url;
    //是否隐藏关闭按钮
    private boolean hideClose = false ;

    /**
     * Public so a caller can set or replace it after construction; every use checks it for null
     * first.
     */
    public LoginListener listener;
    /**
     * Kept for resource lookups, preferences, the database helper, toasts and starting the
     * download viewer.
     */
    private Context context;

    public LoginWebDialog(Context context, int themeResId, String title, String url) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.url = url;
    }

    public LoginWebDialog(Context context, int themeResId,String title, String url,LoginListener listener) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.url = url;
        this.listener = listener;
    }

    /**
     * With hideClose true, onCreate removes the close button, and dismiss clears
     * AccountState.username and password when no uid has been recorded.
     */
    public LoginWebDialog(Context context, int themeResId,String title, String url,LoginListener listener,boolean hideClose) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.url = url;
        this.listener = listener;
        this.hideClose = hideClose;
    }



    @Override
    public void close() {
        // The listener hears onClose before dismiss runs, and dismiss may then clear the stored
        // credentials under the hideClose rule.
        super.close();
        if(listener!=null){
            listener.onClose();
        }
        this.dismiss();
    }

    @Override
    public void savePassword(String password) {
        super.savePassword(password);
        // Stores the current AccountState.username with the new password in the yyrh preferences;
        // commit writes synchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE).edit();
        edit.putString("username", AccountState.username);
        edit.putString("password",password);
        edit.commit();

        String time = "" + System.currentTimeMillis();
        // Deleting any row with this name before inserting keeps at most one row per user, stamped
        // with the save time in milliseconds, so a second save for the same name replaces the
        // first row.
        String sql ="delete from user where name = '" +escapeSql(AccountState.username)  + "'";
        String sqldata ="insert into user(name,pwd,time) values('"+ escapeSql(AccountState.username)   +"','"+ escapeSql(password)+"','"+time+"')";

        SqlExecutor.execute(context,sql);
        SqlExecutor.execute(context,sqldata);

    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling each quote keeps it inside the SQL string literal, so O'Neil becomes O''Neil; a
        // null value becomes the text null through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void showToast(String  message) {
        super.showToast(message);
        new ColorToast(context,"blue",message).show();

    }

    @Override
    public void onLoginSuccess(String uid) {
        super.onLoginSuccess(uid);
        // The session is marked logged in and the uid is recorded before the listener runs, so the
        // listener reads an up-to-date AccountState.
        AccountState.loggedIn=true;
        AccountState.uid=uid;
        if(listener!=null){
            listener.onLogin(uid);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including the close button and close(); credentials are cleared
        // only when the close button was hidden and no uid was recorded.
        if(hideClose&&AccountState.uid.equals("")){
            AccountState.password="";
            AccountState.username="";
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AccountState.isLandscape chooses between two layouts, and both must contain
        // wb_user_info, close_btn and yyrh_loading for the lookups below.
        setContentView(AccountState.isLandscape ?
                ResourceHelper.getLayoutId(context,"yyrh_webview_common_dialog") :
                ResourceHelper.getLayoutId(context, "yyrh_webview_common_dialog_portrait"));
        webView = (WebView) findViewById(ResourceHelper.getId(context,"wb_user_info"));
        closeButton = (ImageView) findViewById(ResourceHelper.getId(context,"close_btn"));
        loadingView = (ImageView) findViewById(ResourceHelper.getId(context,"yyrh_loading"));
        // 初始页面加载动画
        Animation loadingAnim = AnimationUtils.loadAnimation(context, ResourceHelper.getAnimId(context, "yyrh_rotate_anim"));
        // The spinner keeps rotating until onPageFinished stops and hides it.
        loadingView.startAnimation(loadingAnim);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the WebView is destroyed and the dialog
                // dismissed, which also applies the hideClose credential rule.
                if(listener!=null){
                    listener.onClose();
                }
                webView.destroy();
                LoginWebDialog.this.dismiss();

            }
        });
        if(hideClose)
            closeButton.setVisibility(View.GONE);
        webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false); // 隐藏缩放
        webSettings.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//不加载横向滚动条
        webView.setVerticalScrollBarEnabled(false);//不加载纵向滚动条
        // 设置js交互接口
        webView.addJavascriptInterface(new PageJsInteraction(this), "yyrhsdk");


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, not just the first; stopping the animation and
                // hiding the view again on later pages changes nothing.
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE); // 去除加载圈
                webView.canGoBack();
            }


        });


        // 下载链接交给系统打开
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Download links go to whichever app handles ACTION_VIEW for the URI instead of
                // being fetched in the WebView; if no app handles it, startActivity throws
                // ActivityNotFoundException.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });


        // Loading starts only after the client, download listener and script interface are set, so
        // the first page already has them.
        webView.loadUrl(url);

    }

    /**
     * Implemented by the caller: onClose fires on any close path, and onLogin receives the uid
     * after a successful login.
     */
    public interface LoginListener{
        void onClose();
        void onLogin(String uid);
    }



}
