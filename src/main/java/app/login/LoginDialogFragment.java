/*
 * Builds an alert dialog whose title and message come from resources; retry starts the
 * LoginWebView activity from its companion's intent, and cancel only dismisses.
 */
package app.login;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gartaro.djapp.R;
import com.gartaro.djapp.login.LoginWebView;

/**
 * Shown when a login did not succeed: offers to open the login page again.
 */
public class LoginDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws when the fragment is not attached; the retry lambda calls it
        // again at click time.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.login_dialog_title)
                .setMessage(R.string.login_dialog_message)
                .setPositiveButton(R.string.login_dialog_retry,
                        (dialog, which) -> startActivity(LoginWebView.companion.createIntent(requireActivity())))
                .setNegativeButton(R.string.dialog_cancel_button, (dialog, which) -> dialog.dismiss())
                .create();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each call returns a new fragment without arguments.
         */
        public LoginDialogFragment newInstance() {
            return new LoginDialogFragment();
        }
    }
}
