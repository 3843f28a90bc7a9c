/*
 * Dialog that lets the user pick an option from a radio group, copies with it, and can save that
 * choice. newInstance puts a string array into the arguments and onCreate reads it back. The
 * Select button passes the checked button's tag and the first four array entries to
 * AppUtils.copyToClipboard, storing the tag under the copy-settings preference first when the save
 * box is ticked.
 */
package app.billing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.vallevex.unitconverter.R;

public class CopySettingsDialog extends DialogFragment implements View.OnClickListener
{
	public Context  context;
	/**
	 * Must hold at least four entries, since onClick reads indices 0 to 3.
	 */
	public String[] copyInfo;
	public View     dialogView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle extras = getArguments();
		if (extras != null) {
			copyInfo = extras.getStringArray(CopySettingsDialog.EXTRA_COPY_INFO);
		} else {
			// onAttach runs before onCreate, so context is already set for this toast.
			AppUtils.showToast(context, getString(R.string.error_creating_dialog));
			dismiss();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				// 95% of the screen width, for example 1026 px on a 1080 px wide screen; the
				// height follows the content.
				window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * .95f), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.dialog_fragment_copy, container, false);
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		
		// context is held only from onAttach until onDetach, where it is set back to null, and onClick relies on
		// it.
		this.context = context;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		this.context = null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		this.dialogView = view;
		
		view.findViewById(R.id.lblChangeLater)
			.setOnClickListener(this);
		view.findViewById(R.id.lblSaveChoice)
			.setOnClickListener(this);
		view.findViewById(R.id.btnCancel)
			.setOnClickListener(this);
		view.findViewById(R.id.btnSelect)
			.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
			case R.id.btnSelect:
				// A radio button must be checked and carry a tag; the tag's text is the key that
				// is both saved and passed on.
				String selectedKey = dialogView.findViewById(((RadioGroup) dialogView.findViewById(R.id.radioGroup)).getCheckedRadioButtonId())
											   .getTag()
											   .toString();
				
				MaterialCheckBox checkBox = dialogView.findViewById(R.id.chkSaveChoice);
				// The key is stored only when the box is ticked; the copy happens either way.
				if (checkBox.isChecked()) {
					PreferenceManager.getDefaultSharedPreferences(context).edit()
					  .putString(getString(R.string.pref_key_copy_settings), selectedKey)
					  .apply();
				}
				
				AppUtils.copyToClipboard(selectedKey, context, copyInfo[ 0 ], copyInfo[ 1 ], copyInfo[ 2 ], copyInfo[ 3 ]);
				// falls through to dismiss the dialog
			case R.id.btnCancel:
				dismiss();
				break;
			case R.id.lblChangeLater:
			// Tapping either label toggles the box as if the box itself were tapped.
			case R.id.lblSaveChoice:
				((MaterialCheckBox) dialogView.findViewById(R.id.chkSaveChoice)).toggle();
				break;
		}
	}
	
	/**
	 * Passes copyInfo through the arguments Bundle, so onCreate can read it back.
	 */
	public static CopySettingsDialog newInstance(String[] copyInfo)
	{
		Bundle bundle = new Bundle();
		bundle.putStringArray(CopySettingsDialog.EXTRA_COPY_INFO, copyInfo);
		
		CopySettingsDialog dialog = new CopySettingsDialog();
		dialog.setArguments(bundle);
		return dialog;
	}
	
	/**
	 * Key that newInstance and onCreate share for the array.
	 */
	private static final String EXTRA_COPY_INFO = "extra_copy_info";
}
