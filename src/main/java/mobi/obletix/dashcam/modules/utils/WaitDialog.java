package mobi.obletix.dashcam.modules.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;

/**
 * A modal "please wait" dialog with a title and a message. {@link #dismiss()} is safe when
 * nothing is showing; showing again replaces the text of the one on screen.
 */
public class WaitDialog {
    private final Context context;
    private final boolean cancelable;
    private final boolean cancelOnTouchOutside;
    private ProgressDialog dialog;

    /** A dialog the user cannot dismiss. */
    public WaitDialog(Context context) {
        this(context, false, false);
    }

    /** cancelable: the back key closes it; cancelOnTouchOutside: a touch outside it does. */
    public WaitDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        this.context = context;
        this.cancelable = cancelable;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void show(@StringRes int title, @StringRes int message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
        dialog.setTitle(context.getString(title));
        dialog.setMessage(context.getString(message));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already gone with its activity
            }
        }
    }
}
