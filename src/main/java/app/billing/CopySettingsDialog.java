package app.billing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import b.m.d.c_2;
import b.s.j;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.vallevex.unitconverter.R;

/**
 * Dialog for choosing a copy format. It can save the choice as a preference, then copies with it.
 */
public class CopySettingsDialog extends c_2 implements View.OnClickListener
{
	public Context  context;
	public String[] copyInfo;
	public View     dialogView;
	
	@Override
	public void K(Bundle savedInstanceState)
	{
		super.K(savedInstanceState);
		
		// copyInfo comes only from the arguments set in newInstance. It needs at least four
		// entries, since indexes 0 to 3 are used on copy.
		Bundle extras = this.g;
		if (extras != null) {
			copyInfo = extras.getStringArray(CopySettingsDialog.EXTRA_COPY_INFO);
		} else {
			AppUtils.showToast(context, w(R.string.error_creating_dialog));
			x0(false, false);
		}
	}
	
	@Override
	public void a0()
	{
		super.a0();
		
		Dialog dialog = this.f0;
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				// The width is 95% of the screen, so a 1080 px display gives 1026 px. The height
				// wraps its content.
				window.setLayout((int) (t().getDisplayMetrics().widthPixels * .95f), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}
	
	@Override
	public View N(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.dialog_fragment_copy, container, false);
	}
	
	@Override
	public void H(Context context)
	{
		super.H(context);
		
		// context is held only from H until P, where it is set back to null, and onClick relies on
		// it.
		this.context = context;
	}
	
	@Override
	public void P()
	{
		super.P();
		this.context = null;
	}
	
	@Override
	public void c0(View view, Bundle savedInstanceState)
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
				// A radio button must be checked and carry a tag. The tag's string is the key that
				// is both saved and copied with.
				String selectedKey = dialogView.findViewById(((RadioGroup) dialogView.findViewById(R.id.radioGroup)).getCheckedRadioButtonId())
											   .getTag()
											   .toString();
				
				MaterialCheckBox checkBox = dialogView.findViewById(R.id.chkSaveChoice);
				// The key is persisted only when the user ticks the checkbox, and it is copied
				// either way.
				if (checkBox.isChecked()) {
					j.a(context).edit()
					  .putString(w(R.string.pref_key_copy_settings), selectedKey)
					  .apply();
				}
				
				AppUtils.copyToClipboard(selectedKey, context, copyInfo[ 0 ], copyInfo[ 1 ], copyInfo[ 2 ], copyInfo[ 3 ]);
				// falls through to dismiss the dialog
			case R.id.btnCancel:
				x0(false, false);
				break;
			case R.id.lblChangeLater:
			// Both labels toggle the checkbox, so tapping its text acts like tapping the box.
			case R.id.lblSaveChoice:
				((MaterialCheckBox) dialogView.findViewById(R.id.chkSaveChoice)).toggle();
				break;
		}
	}
	
	/**
	 * Passes copyInfo through the arguments Bundle, so K can read it back.
	 */
	public static CopySettingsDialog newInstance(String[] copyInfo)
	{
		Bundle bundle = new Bundle();
		bundle.putStringArray(CopySettingsDialog.EXTRA_COPY_INFO, copyInfo);
		
		CopySettingsDialog dialog = new CopySettingsDialog();
		dialog.p0(bundle);
		return dialog;
	}
	
	private static final String EXTRA_COPY_INFO = "extra_copy_info";
}
