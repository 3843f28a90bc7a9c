package app.billing;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A conversion screen's fragment. It keeps the context it is attached to, and its host activity,
 * which is told when the category has no units.
 */
public class BaseFragment extends Fragment {

    public interface OnUnitsNotFoundListener {
        void onUnitsNotFound();
    }

    public Context context;

    public OnUnitsNotFoundListener host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        host = (OnUnitsNotFoundListener) context;
    }
}
