/*
 * Stand-in for the support library's AlertDialog (com.android.support:appcompat-v7), which no
 * registry here serves. Only the members that the app calls; the Builder hands on to
 * android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /**
         * Returns the platform dialog, unlike appcompat's Builder.
         */
        public android.app.AlertDialog create() {
            return builder.create();
        }
    }
}
