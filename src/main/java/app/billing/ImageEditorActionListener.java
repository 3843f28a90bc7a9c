/*
 * Passes each editor action from a text field to MainActivity.handleEditorAction, together with
 * the ImageView given at construction.
 */
package app.billing;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevex.unitconverter.MainActivity;

public final class ImageEditorActionListener implements TextView.OnEditorActionListener {

    public final ImageView imageView;

    public ImageEditorActionListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onEditorAction(TextView inputView, int actionId, KeyEvent keyEvent) {
        MainActivity.handleEditorAction(imageView, inputView, actionId, keyEvent);
        // Returning true marks every action as handled.
        return true;
    }
}
