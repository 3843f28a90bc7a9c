/*
 * Closes the dialog it is set on, whichever button fired. It keeps no state, so the single shared
 * INSTANCE is enough for every dialog that uses it.
 */
package app.billing;

import android.content.DialogInterface;

/**
 * Shared listener that closes its dialog.
 */
public final class PurchaseFailDialogClickListener implements DialogInterface.OnClickListener {
    public static final PurchaseFailDialogClickListener INSTANCE = new PurchaseFailDialogClickListener();

    private PurchaseFailDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
