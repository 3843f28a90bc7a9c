/*
 * Dismisses whichever dialog it is attached to, whatever button was pressed. It holds no state, so
 * the one INSTANCE can serve every such dialog.
 */
package app.billing;

import android.content.DialogInterface;

/**
 * Shared listener that closes its dialog.
 */
public final class AdFreeDialogClickListener implements DialogInterface.OnClickListener {
    public static final AdFreeDialogClickListener INSTANCE = new AdFreeDialogClickListener();

    private AdFreeDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
