/*
 * Shows a dialog that cannot be canceled, where the user picks one of two or three units, and
 * reports the choice to the host. newInstance stores the name, abbreviation and extras arrays as
 * arguments. onCreate reads them back and casts the attached context to OnUnitSelectedListener.
 * onViewCreated labels the radio buttons and hides the third one when there are not three names.
 * Tapping an option updates selectedIndex, and Select can save the choice to default shared
 * preferences before it calls the listener and dismisses. The context field is held only between
 * onAttach and onDetach.
 */
package app.billing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;
import com.vallevex.unitconverter.R;

public class UnitSelectorDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the chosen abbreviation plus the same extras array that was passed to newInstance.
     */
    public interface OnUnitSelectedListener {
        void onUnitSelected(String unit, String[] extras);
    }

    public OnUnitSelectedListener listener;
    public Context context;
    public String[] names;
    public String[] abbreviations;
    /**
     * extras[1] fills the title, so extras needs at least two entries.
     */
    public String[] extras;
    public View rootView;
    /**
     * Stays 0 until an option is tapped, so pressing Select first picks the first unit.
     */
    public int selectedIndex = 0;

    /**
     * These three keys must match the ones read back in onCreate. The arrays are indexed by option
     * position.
     */
    public static UnitSelectorDialog newInstance(String[] names, String[] abbreviations, String[] extras) {
        Bundle args = new Bundle();
        args.putStringArray("extra_names", names);
        args.putStringArray("extra_abbreviations", abbreviations);
        args.putStringArray("extra_extras", extras);

        UnitSelectorDialog dialog = new UnitSelectorDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The host context must implement OnUnitSelectedListener. Otherwise a toast is shown
            // and dismiss is called.
            listener = (OnUnitSelectedListener) context;
        } catch (ClassCastException e) {
            AppUtils.showToast(context, getString(R.string.unable_to_create_dialog));
            dismiss();
        }

        Bundle args = getArguments();
        // When no arguments were set, the arrays stay null, an error toast is shown and dismiss is
        // called.
        if (args != null) {
            names = args.getStringArray("extra_names");
            abbreviations = args.getStringArray("extra_abbreviations");
            extras = args.getStringArray("extra_extras");
        } else {
            AppUtils.showToast(context, getString(R.string.error_creating_dialog));
            dismiss();
        }

        setCancelable(false);

        // The fragment-level setCancelable is what a dialog created later picks up; this call
        // covers a dialog that already exists.
        Dialog activityDialog = getDialog();
        if (activityDialog != null)
            activityDialog.setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog activityDialog = getDialog();
        if (activityDialog != null) {
            Window dialogWindow = activityDialog.getWindow();
            // The window is set to 95% of the display width, so a 1080-pixel display gives 1026
            // pixels. This runs after super.onStart, when the dialog window can be reached.
            if (dialogWindow != null)
                dialogWindow.setLayout((int) ((getResources().getDisplayMetrics().widthPixels) * 0.95F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_unit_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;

        MaterialTextView title = view.findViewById(R.id.dialogTitle);
        title.setText(getResources().getString(R.string.dialog_unit_selector_title, extras[1]));

        RadioButton btnOption1 = view.findViewById(R.id.option1);
        btnOption1.setText(names[0]);
        btnOption1.setOnClickListener(this);

        RadioButton btnOption2 = view.findViewById(R.id.option2);
        btnOption2.setText(names[1]);
        btnOption2.setOnClickListener(this);

        // The number of names also decides, in onClick, the preference key and the label text:
        // exactly three means the ton setting, and any other count means the volume setting.
        if (names.length == 3) {
            RadioButton btnOption3 = view.findViewById(R.id.option3);
            btnOption3.setText(names[2]);
            btnOption3.setOnClickListener(this);
        } else {
            view.findViewById(R.id.option3).setVisibility(View.GONE);
        }

        view.findViewById(R.id.lblSaveChoice).setOnClickListener(this);
        view.findViewById(R.id.lblChangeLater).setOnClickListener(this);
        view.findViewById(R.id.btnSelect).setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here. onAttach stores it again.
        context = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either label toggles the checkbox, so the labels behave as part of it.
            case R.id.lblSaveChoice:
            case R.id.lblChangeLater:
                ((MaterialCheckBox) rootView.findViewById(R.id.chkSaveChoice)).toggle();
                break;
            case R.id.btnSelect:
                if (((MaterialCheckBox) rootView.findViewById(R.id.chkSaveChoice)).isChecked()) {
                    String key = getString(names.length == 3 ? R.string.pref_key_ton_setting : R.string.pref_key_volume_settings);
                    // Saves selectedIndex + 1 as a 1-based string, so the third option stores "3".
                    // Saving happens before the listener call and dismiss.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, String.valueOf(selectedIndex + 1)).apply();
                }
                listener.onUnitSelected(abbreviations[selectedIndex], extras);
                dismiss();
                break;
            case R.id.option1:
            case R.id.option2:
            case R.id.option3:
                // Each option view's tag must hold its 0-based position as text, because the value
                // indexes names and abbreviations; a tag of "1" selects names[1].
                selectedIndex = Integer.parseInt(v.getTag().toString());
                MaterialTextView lblSaveChoice = rootView.findViewById(R.id.lblSaveChoice);
                // The save label names the chosen unit, so it changes whenever a different option
                // is tapped.
                if (names.length == 3) {
                    lblSaveChoice.setText(getResources().getString(R.string.always_use_ton, names[selectedIndex]));
                } else {
                    lblSaveChoice.setText(getString(selectedIndex == 0 ? R.string.always_use_imperial : R.string.always_use_us));
                }
                break;
        }
    }
}
