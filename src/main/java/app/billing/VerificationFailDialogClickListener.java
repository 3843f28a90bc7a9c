/*
 * Dismisses the dialog it is attached to on any button press. Having no state, the single INSTANCE
 * is shared by every dialog that uses it.
 */
package app.billing;

import android.content.DialogInterface;

/**
 * Shared listener that closes its dialog.
 */
public final class VerificationFailDialogClickListener implements DialogInterface.OnClickListener {
    public static final VerificationFailDialogClickListener INSTANCE = new VerificationFailDialogClickListener();

    private VerificationFailDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
