package app.billing;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the held input on a long press, through RomanFragment.clearInput.
 */
public final class ClearOnLongClickListener implements View.OnLongClickListener {

    public final EditText txtInput;

    public ClearOnLongClickListener(EditText txtInput) {
        this.txtInput = txtInput;
    }

    @Override
    public final boolean onLongClick(View view) {
        return RomanFragment.clearInput(txtInput, view);
    }
}
