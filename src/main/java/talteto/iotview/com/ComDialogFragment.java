package talteto.iotview.com;

import androidx.fragment.app.DialogFragment;

/** The base of the app's dialogs; a cancelable one closes on Back and on a touch outside it. */
public class ComDialogFragment extends DialogFragment {

    public ComDialogFragment(boolean cancelable) {
        setCancelable(cancelable);
    }
}
