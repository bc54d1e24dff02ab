/*
 * Makes the loading dialog only through Builder, because the constructor is private. build
 * inflates ui_dialog_loading, puts the message in its text view and applies the cancel flags.
 */
package libp.camera.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.syberia.iotviewapp.R;

/** The app's loading dialog: a spinner with a message. */
public class DialogLoading extends Dialog {

    private DialogLoading(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message = "";
        /**
         * Unless changed, the message is empty and the back key can dismiss the dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogLoading build() {
            DialogLoading dialog = new DialogLoading(context);
            // The layout must be set first, or the findViewById below finds no view.
            dialog.setContentView(R.layout.ui_dialog_loading);
            ((TextView) dialog.findViewById(R.id.tv_loading_message)).setText(message);
            dialog.setCancelable(cancelable);
            // A touch outside never closes the dialog, even when it is cancelable.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
