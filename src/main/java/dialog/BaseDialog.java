/*
 * A plain Dialog with four empty hooks for the page bridge to call; a dialog that inherits a hook
 * unchanged ignores that call.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that a web page drives through the SDK's page bridge. Each hook does nothing here;
 * the dialogs override what their pages use.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void close() {
    }

    public void savePassword(String password) {
    }

    public void showToast(String message) {
    }

    public void onLoginSuccess(String uid) {
    }
}
