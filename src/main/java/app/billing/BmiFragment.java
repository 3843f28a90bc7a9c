/*
 * Computes body mass index from weight and height fields and shows the value with a weight
 * category. The unit choice, 0 for metric and 1 for imperial, is read from preferences in
 * onCreate, set by the switch and saved back. updateUnitLabels and onResume show the matching
 * input group. Each field carries the shared text watcher only while focused. Each edit re-reads
 * the fields for the active unit system and passes a BMI, or null, to updateBmiResult, which fills
 * or clears the result and status views.
 */
package app.billing;

import android.animation.LayoutTransition;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.textview.MaterialTextView;
import com.vallevex.unitconverter.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class BmiFragment extends BaseFragment
{
	/**
	 * Set in onCreateView; every other method finds its views through it, so none of them may run
	 * before the view is inflated.
	 */
	public View rootView;
	
	/**
	 * Only 0 and 1 are ever written by the switch listener.
	 */
	public int unitSystem;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Defaults to 1, imperial, when no value is stored yet.
		unitSystem = PreferenceManager.getDefaultSharedPreferences(context).getInt(getString(R.string.pref_key_bmi_unit), 1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout root must already carry a LayoutTransition, since it is used below without a
		// null check; enabling CHANGING also animates size changes when the metric and imperial
		// groups swap.
		this.rootView = inflater.inflate(R.layout.fragment_bmi, container, false);
		
		((ViewGroup) rootView).getLayoutTransition()
							  .enableTransitionType(LayoutTransition.CHANGING);
		
		final Switch   switchUnits = rootView.findViewById(R.id.switchUnits);
		final EditText txtWeight   = rootView.findViewById(R.id.txtWeight);
		
		switchUnits.setChecked(unitSystem == 1);
		updateUnitLabels();
		
		switchUnits.setOnClickListener(view -> {
			unitSystem = (switchUnits.isChecked() ? 1 : 0);
			updateUnitLabels();
			// The weight is emptied for the new unit, and the result is cleared directly as well,
			// because the watcher only fires from whichever field has focus.
			txtWeight.setText(null);
			updateBmiResult(null);
			// Saved with apply, so the next onCreate restores this choice.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(getString(R.string.pref_key_bmi_unit), unitSystem).apply();
		});
		
		final EditText txtHeightFt = rootView.findViewById(R.id.txtHeightFt);
		for (EditText editText : new EditText[] {
				txtWeight, txtHeightFt, rootView.findViewById(R.id.txtHeightIn),
				rootView.findViewById(R.id.txtHeightM)
		}) {
			// only the focused field drives the calculation
			editText.setOnFocusChangeListener((view, hasFocus) -> {
				if (hasFocus) {
					editText.addTextChangedListener(bmiTextWatcher);
				} else {
					editText.removeTextChangedListener(bmiTextWatcher);
				}
			});
		}
		
		// Only weight and feet get the next-action handler; inches and metres come last in their
		// groups.
		txtWeight.setOnEditorActionListener(editorActionListener);
		txtHeightFt.setOnEditorActionListener(editorActionListener);
		
		// Gives the weight field focus when the view is first built.
		txtWeight.requestFocus();
		
		return rootView;
	}
	
	/**
	 * Sets the weight unit label, shows one height group and hides the other, and makes the active
	 * unit name bold and fully opaque while the other drops to 80% opacity.
	 */
	public final void updateUnitLabels()
	{
		MaterialTextView txtMetric, txtImperial;
		
		if (unitSystem == 0) { // Metric
			((MaterialTextView) rootView.findViewById(R.id.lblWeightAbbr)).setText(
					getString(R.string.kilograms_abbreviation));
			rootView.findViewById(R.id.groupMetric)
					.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.groupImperial)
					.setVisibility(View.GONE);
			
			txtMetric = rootView.findViewById(R.id.txtMetric);
			txtMetric.setTypeface(null, Typeface.BOLD);
			txtMetric.setAlpha(1f);
			
			txtImperial = rootView.findViewById(R.id.txtImperial);
			txtImperial.setTypeface(null, Typeface.NORMAL);
			txtImperial.setAlpha(0.80f);
		} else { // Imperial
			((MaterialTextView) rootView.findViewById(R.id.lblWeightAbbr)).setText(
					getString(R.string.pounds_abbreviation));
			rootView.findViewById(R.id.groupImperial)
					.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.groupMetric)
					.setVisibility(View.GONE);
			
			txtMetric = rootView.findViewById(R.id.txtMetric);
			txtMetric.setTypeface(null, Typeface.NORMAL);
			txtMetric.setAlpha(0.80f);
			
			txtImperial = rootView.findViewById(R.id.txtImperial);
			txtImperial.setTypeface(null, Typeface.BOLD);
			txtImperial.setAlpha(1f);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Reapplies only the group visibility from updateUnitLabels, leaving the labels and fonts
		// as they are.
		if (unitSystem == 0) { // Metric
			rootView.findViewById(R.id.groupMetric)
					.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.groupImperial)
					.setVisibility(View.GONE);
		} else { // Imperial
			rootView.findViewById(R.id.groupImperial)
					.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.groupMetric)
					.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * On the next action, weight moves to feet in imperial or to metres otherwise, and feet moves
	 * to inches. True is returned for every action, so the keyboard's default handling does not
	 * run for these fields.
	 */
	public final TextView.OnEditorActionListener editorActionListener = (textView, actionId, keyEvent) -> {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			switch (textView.getId()) {
				case R.id.txtWeight:
					if (unitSystem == 1) {
						rootView.findViewById(R.id.txtHeightFt)
								.requestFocus();
					} else {
						rootView.findViewById(R.id.txtHeightM)
								.requestFocus();
					}
					break;
				case R.id.txtHeightFt:
					rootView.findViewById(R.id.txtHeightIn)
							.requestFocus();
					break;
			}
		}
		return true;
	};
	
	/**
	 * Shared by all four fields; whichever one changed, afterTextChanged recomputes from the
	 * current text of the fields for the active unit system.
	 */
	public final TextWatcher bmiTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{
		}
		
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{
		}
		
		@Override
		public void afterTextChanged(Editable editable)
		{
			// Weight and either feet or metres are required. Any of them that parseFraction can't
			// read, or a zero height, clears the result.
			BigDecimal weight = AppUtils.parseFraction(
					((EditText) rootView.findViewById(R.id.txtWeight)).getText()
																	  .toString());
			
			if (weight == null) {
				updateBmiResult(null);
			} else {
				if (unitSystem == 1) {
					BigDecimal feet = AppUtils.parseFraction(
							((EditText) rootView.findViewById(R.id.txtHeightFt)).getText()
																				.toString());
					if (feet == null) {
						updateBmiResult(null);
					} else {
						BigDecimal inches = AppUtils.parseFraction(
								((EditText) rootView.findViewById(R.id.txtHeightIn)).getText()
																					.toString());
						// Inches are optional: 5 ft with inches left empty gives 60 in.
						if (inches == null) {
							inches = BigDecimal.ZERO;
						}
						
						BigDecimal heightIn = feet.multiply(new BigDecimal("12"))
												  .add(inches);
						
						// Imperial BMI is lb / in² × 703. For 150 lb at 5 ft 6 in: 66 in, 150 /
						// 4356 = 0.0344352617 at 10 places, × 703 ≈ 24.208, shown as 24.2.
						// A zero height clears the result.
						updateBmiResult(heightIn.signum() == 0 ? null : weight.divide(heightIn.multiply(heightIn), 10, RoundingMode.HALF_UP)
											  .multiply(new BigDecimal("703")));
					}
				} else {
					BigDecimal heightM = AppUtils.parseFraction(
							((EditText) rootView.findViewById(R.id.txtHeightM)).getText()
																			   .toString());
					// A missing or zero height clears the result instead of dividing by zero.
					if (heightM == null || heightM.signum() == 0) {
						updateBmiResult(null);
					} else {
						// Metric BMI is kg / m². For 70 kg at 1.75 m: 70 / 3.0625 = 22.8571428571
						// at 10 places, shown as 22.9. ROUND_HALF_UP is the int constant matching
						// RoundingMode.HALF_UP used in the imperial branch.
						updateBmiResult(weight.divide(heightM.multiply(heightM), 10, BigDecimal.ROUND_HALF_UP));
					}
				}
			}
		}
	};
	
	/**
	 * Null clears both the number and the category; otherwise the number is formatted for the
	 * default locale with at most one decimal.
	 */
	public final void updateBmiResult(BigDecimal bmi)
	{
		if (bmi == null) {
			((MaterialTextView) rootView.findViewById(R.id.txtBMI)).setText(null);
			((MaterialTextView) rootView.findViewById(R.id.txtStatus)).setText(null);
		} else {
			NumberFormat nf = DecimalFormat.getNumberInstance();
			nf.setMinimumIntegerDigits(1);
			nf.setMaximumFractionDigits(1);
			((MaterialTextView) rootView.findViewById(R.id.txtBMI)).setText(nf.format(bmi));
			
			// The category is judged on the unrounded value, so 24.96 is shown as 25 but still
			// counts as normal.
			double bmiDbl = bmi.doubleValue();
			final int statusResId;
			// A BMI of exactly zero, as from a zero weight, shows the number with no category.
			if (bmiDbl == 0) {
				statusResId = 0;
			} else if (bmiDbl < 15) {
				statusResId = R.string.severely_underweight;
			} else if (bmiDbl < 18.5) {
				statusResId = R.string.underweight;
			} else if (bmiDbl < 25) {
				statusResId = R.string.normal;
			} else if (bmiDbl < 30) {
				statusResId = R.string.overweight;
			} else if (bmiDbl < 35) {
				statusResId = R.string.moderately_obese;
			} else {
				statusResId = R.string.severely_obese;
			}
			((MaterialTextView) rootView.findViewById(R.id.txtStatus)).setText(statusResId == 0
					? null
					: getString(statusResId));
		}
	}
}
