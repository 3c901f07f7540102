/*
 * Stand-in for dmax SpotsDialog (Builder API; the library is not served here): a plain progress
 * dialog showing the message.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builder gathers context, message and cancelable (true unless set), and build applies the last
 * two to a dialog.
 */
public class SpotsDialog extends ProgressDialog {

    private SpotsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            SpotsDialog dialog = new SpotsDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
