// Stand-in for the yyrh SDK; see README.
package com.yyrh.ui;

import android.webkit.JavascriptInterface;

import dialog.BaseDialog;

/**
 * Stand-in for the yyrh SDK: the bridge a page reaches as window.yyrhsdk. Each call goes on to
 * the dialog that shows the page.
 */
public class PageJsInteraction {
    private final BaseDialog dialog;

    public PageJsInteraction(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void onLoginSuccess(String uid) {
        dialog.onLoginSuccess(uid);
    }

    @JavascriptInterface
    public void savePassword(String password) {
        dialog.savePassword(password);
    }

    @JavascriptInterface
    public void showToast(String message) {
        dialog.showToast(message);
    }

    @JavascriptInterface
    public void close() {
        dialog.close();
    }
}
