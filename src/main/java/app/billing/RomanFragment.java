package app.billing;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;

import androidx.preference.PreferenceManager;

import com.google.android.material.textview.MaterialTextView;
import com.vallevex.unitconverter.R;

import java.text.DecimalFormat;

/**
 * Converts between Roman numerals and Arabic numbers. In Roman mode the numeral buttons are the
 * only input, and each press is checked before it is appended.
 */
public class RomanFragment extends BaseFragment implements View.OnClickListener {
    // Roman numerals are typed and converted to Arabic
    private static final int MODE_ROMAN_TO_ARABIC = 1;
    // Arabic numbers are typed and converted to Roman
    private static final int MODE_ARABIC_TO_ROMAN = 0;

    public View rootView;
    public int mode = MODE_ROMAN_TO_ARABIC;

    public RomanFragment() {
    }

    /**
     * Only the numeral and backspace paths fall through to setText at the end. The switch, copy
     * and unknown views return early and leave the input untouched.
     */
    @Override
    public void onClick(View view) {
        EditText txtInput = rootView.findViewById(R.id.txtInput);
        Editable editable = txtInput.getText();
        String currentText = editable == null ? "" : editable.toString();

        String newText;
        Switch switchMode;

        switch (view.getId()) {
            case R.id.btnBackspace:
                rootView.findViewById(R.id.txtError).setVisibility(View.GONE);

                if (currentText.length() > 0) {
                    newText = currentText.substring(0, currentText.length() - 1);
                } else {
                    // Backspace on empty text returns before setText, so the watcher does not run
                    // again.
                    return;
                }
                break;
            case R.id.btnI:
            case R.id.btnV:
            case R.id.btnX:
            case R.id.btnL:
            case R.id.btnC:
            case R.id.btnD:
            case R.id.btnM:
                rootView.findViewById(R.id.txtError).setVisibility(View.GONE);

                boolean allowed = true;
                // The tag is the numeral letter. onCreateView finds the same buttons by these
                // tags.
                String accept = view.getTag().toString();

                // Check whether the pressed numeral may follow what was typed so far
                if (currentText.length() > 0) {
                    String errorMessage;
                    // III, IV and IX end the numeral under these rules, so nothing more may be
                    // appended; "XIV" rejects any further press.
                    if (currentText.endsWith("III") || currentText.endsWith("IX") || currentText.endsWith("IV")) {
                        errorMessage = getString(R.string.roman_no_more_input);
                        showError(errorMessage);
                        allowed = false;
                    } else if ("VLD".contains(accept) && currentText.contains(accept)) {
                        errorMessage = context.getString(R.string.only_one_allowed, accept);
                        showError(errorMessage);
                        allowed = false;
                    } else if (currentText.contains("V") && !accept.matches("I")) {
                        errorMessage = getString(R.string.roman_only_i_allowed);
                        showError(errorMessage);
                        allowed = false;
                    } else {
                        String lastNumeral = currentText.substring(currentText.length() - 1);

                        // The last character decides the next one. After I: I, V or X. After V:
                        // only I. After X: anything but D or M. After L: only X, V or I. After C
                        // or M: anything. After D: anything but M.
                        switch (lastNumeral) {
                            case "I":
                                allowed = "IVX".contains(accept);
                                break;
                            case "V":
                                allowed = accept.matches("I");
                                break;
                            case "X":
                            case "L":
                                allowed = "XVI".contains(accept) || lastNumeral.equals("X") && "LC".contains(accept);
                                break;
                            case "C":
                                allowed = true;
                                break;
                            case "D":
                                allowed = !accept.matches("M");
                                break;
                            case "M":
                                allowed = true;
                                break;
                            // Any other last character blocks input.
                            default:
                                allowed = false;
                                break;
                        }

                        if (!allowed) {
                            errorMessage = context.getString(R.string.cannot_follow, accept, lastNumeral);
                            showError(errorMessage);
                        }
                    }
                }

                if (allowed) {
                    newText = currentText + accept;
                } else {
                    // A rejected press leaves the text unchanged and keeps the error visible.
                    return;
                }
                break;
            case R.id.switchUnits:
                switchMode = (Switch) view;
                // A checked switch means Roman-to-Arabic, matching setChecked in onCreateView.
                mode = switchMode.isChecked() ? MODE_ROMAN_TO_ARABIC : MODE_ARABIC_TO_ROMAN;
                updateModeUi(txtInput);
                // Saved so that onCreate restores the same mode next time.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(getString(R.string.pref_key_roman_unit), mode).apply();
                return;
            case R.id.txtConverted:
                String txtValue = txtInput.getText().toString();
                String convertedValue = ((MaterialTextView) view).getText().toString();
                // Copies the typed input and the result with empty unit labels.
                AppUtils.copyWithSettings(context, txtValue, "", convertedValue, "");
                return;
            default:
                return;
        }

        // Setting the text fires the watcher, which recomputes the converted value.
        txtInput.setText(newText);
    }

    /**
     * Emptying the field also clears the converted text through the watcher. Always returns true.
     */
    public static boolean clearInput(EditText txtInput, View view) {
        txtInput.setText(null);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to Roman-to-Arabic when nothing has been saved.
        mode = sp.getInt(getString(R.string.pref_key_roman_unit), MODE_ROMAN_TO_ARABIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_roman_numerals, container, false);
        View view;

        // The root layout must already carry a LayoutTransition, since getLayoutTransition()
        // returns null otherwise. CHANGING animates the resizing when the error text or the
        // numeral pad is shown or hidden.
        ((ViewGroup) rootView).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        EditText txtInput = rootView.findViewById(R.id.txtInput);
        txtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input is treated as "0", and "0" always yields an empty converted text.
                String input = s.length()==0 ? "0" : s.toString();
                String outputText = "";
                if (!input.matches("0")) {
                    if (mode == MODE_ROMAN_TO_ARABIC) {
                        // Reads left to right. A subtractive pair adds its combined value and
                        // advances i past its second letter, so "IV" adds 4 once instead of 1 plus
                        // 5.
                        long total = 0; String currentNumeral, nextNumeral = "";

                        for (int i = 0; i < input.length(); i++) {
                            currentNumeral = String.valueOf(input.charAt(i));

                            // Only I, X and C can start a subtractive pair
                            if ("IXC".contains(currentNumeral) && i < input.length()-1) {
                                nextNumeral = String.valueOf(input.charAt(i+1));
                            } else {
                                nextNumeral = "";
                            }

                            if (currentNumeral.matches("I")) {
                                if (nextNumeral.matches("V")) {
                                    total += 4L;
                                    i++;
                                } else if (nextNumeral.matches("X")) {
                                    total += 9L;
                                    i++;
                                } else {
                                    total += 1L;
                                }
                            } else if (currentNumeral.matches("X")) {
                                if (nextNumeral.matches("L")) {
                                    total += 40;
                                    i++;
                                } else if (nextNumeral.matches("C")) {
                                    total += 90L;
                                    i++;
                                } else {
                                    total += 10L;
                                }
                            } else if (currentNumeral.matches("C")) {
                                if (nextNumeral.matches("D")) {
                                    total += 400L;
                                    i++;
                                } else if (nextNumeral.matches("M")) {
                                    total += 900L;
                                    i++;
                                } else {
                                    total += 100L;
                                }
                            } else if (currentNumeral.matches("V")) {
                                total += 5L;
                            } else if (currentNumeral.matches("L")) {
                                total += 50L;
                            } else if (currentNumeral.matches("D")) {
                                total += 500L;
                            }else if (currentNumeral.matches("M")) {
                                total += 1000L;
                            }
                        }

                        if (total != 0) {
                            // Uses the locale's number format, so 1994 may appear as "1,994".
                            outputText += DecimalFormat.getNumberInstance().format(total);
                        }
                    } else {
                        // Long.parseLong accepts only an optional sign and digits within the long
                        // range; other text throws.
                        long numericInput = Long.parseLong(input);

                        MaterialTextView txtError = rootView.findViewById(R.id.txtError);
                        // Values above 3999 still convert, with repeated M (5000 gives "MMMMM"),
                        // but a warning is shown. The visibility checks set the message only when
                        // it first appears and hide it only once.
                        if (numericInput > 3999L && txtError.getVisibility() == View.GONE) {
                            txtError.setVisibility(View.VISIBLE);
                            txtError.setText(R.string.large_roman_numerals);
                        } else if (numericInput < 4000L && txtError.getVisibility() == View.VISIBLE) {
                            txtError.setVisibility(View.GONE);
                        }

                        // Greedy subtraction from the largest value. 1994 gives M, then CM, then
                        // XC, then IV, which is "MCMXCIV". CM, D, CD, XC, L, XL, IX, V and IV can
                        // each fire at most once, because every step leaves a remainder below its
                        // own threshold.
                        while (numericInput >= 1000L) {
                            outputText += "M";
                            numericInput -= 1000L;
                        }

                        if (numericInput >= 900L) {
                            outputText += "CM";
                            numericInput -= 900L;
                        }

                        if (numericInput >= 500L) {
                            outputText += "D";
                            numericInput -= 500L;
                        }

                        if (numericInput >= 400L) {
                            outputText += "CD";
                            numericInput -= 400L;
                        }

                        while (numericInput >= 100L) {
                            outputText += "C";
                            numericInput -= 100L;
                        }

                        if (numericInput >= 90L) {
                            outputText += "XC";
                            numericInput -= 90L;
                        }

                        if (numericInput >= 50L) {
                            outputText += "L";
                            numericInput -= 50L;
                        }

                        if (numericInput >= 40L) {
                            outputText += "XL";
                            numericInput -= 40L;
                        }

                        while (numericInput >= 10L) {
                            outputText += "X";
                            numericInput -= 10L;
                        }

                        if (numericInput >= 9L) {
                            outputText += "IX";
                            numericInput -= 9L;
                        }

                        if (numericInput >= 5L) {
                            outputText += "V";
                            numericInput -= 5L;
                        }

                        if (numericInput >= 4L) {
                            outputText += "IV";
                            numericInput -= 4L;
                        }

                        while (numericInput >= 1L) {
                            outputText += "I";
                            numericInput -= 1L;
                        }
                    }
                }

                ((MaterialTextView)rootView.findViewById(R.id.txtConverted)).setText(outputText);
            }
        });

        String[] tags = new String[]{"I", "V", "X", "L", "C", "D", "M"};

        // Every numeral must exist in the layout as a view tagged with its letter; findViewWithTag
        // returns null otherwise.
        for (String tag : tags){
            view = rootView.findViewWithTag(tag);
            view.setOnClickListener(this);
        }

        view = rootView.findViewById(R.id.btnBackspace);
        view.setOnClickListener(this);
        // A long press on backspace clears the whole input.
        view.setOnLongClickListener(new ClearOnLongClickListener(txtInput));

        MaterialTextView txtConverted = rootView.findViewById(R.id.txtConverted);
        txtConverted.setOnClickListener(this);

        Switch switchUnits = rootView.findViewById(R.id.switchUnits);
        switchUnits.setChecked(mode == MODE_ROMAN_TO_ARABIC);
        switchUnits.setOnClickListener(this);
        // Applies the saved mode and clears the input.
        updateModeUi(txtInput);

        return rootView;
    }

    /**
     * Restyles the labels and fields for the current mode and shows the numeral pad only in Roman
     * mode. It always ends by clearing the input so text typed for one mode is never read in the
     * other.
     */
    public final void updateModeUi(EditText txtInput) {
        MaterialTextView labelTop = rootView.findViewById(R.id.txtArabic);
        MaterialTextView labelBottom = rootView.findViewById(R.id.txtRoman);

        if (mode == MODE_ROMAN_TO_ARABIC) {
            if (getActivity() != null) {
                // The keyboard is hidden only while the fragment is attached to an activity.
                AppUtils.hideKeyboard(getActivity(), labelBottom);
            }

            labelTop.setTypeface(null, Typeface.NORMAL);
            labelTop.setAlpha(0.8f);
            labelBottom.setTypeface(null, Typeface.BOLD);
            labelBottom.setAlpha(1f);

            rootView.findViewById(R.id.groupRoman).setVisibility(View.VISIBLE);

            ((MaterialTextView) rootView.findViewById(R.id.lblConverted)).setText(getResources().getString(R.string.toArabic));

            // TYPE_NULL keeps the soft keyboard away, so the buttons are the only way to enter
            // numerals.
            txtInput.setInputType(InputType.TYPE_NULL);
            txtInput.setFilters(new InputFilter[0]);
            txtInput.setTypeface(Typeface.SERIF);
            txtInput.setHint(getResources().getString(R.string.defaultRoman));
            txtInput.setLetterSpacing(0.1f);

            MaterialTextView txtConverted = rootView.findViewById(R.id.txtConverted);
            txtConverted.setHint(getResources().getString(R.string.defaultArabic));
            txtConverted.setTypeface(Typeface.DEFAULT);
            txtConverted.setLetterSpacing(0f);

            ((MaterialTextView) rootView.findViewById(R.id.txtError)).setTypeface(Typeface.SERIF);
        } else {
            labelTop.setTypeface(null, Typeface.BOLD);
            labelTop.setAlpha(1f);
            labelBottom.setTypeface(null, Typeface.NORMAL);
            labelBottom.setAlpha(0.8f);

            rootView.findViewById(R.id.groupRoman).setVisibility(View.GONE);

            ((MaterialTextView) rootView.findViewById(R.id.lblConverted)).setText(getResources().getString(R.string.toRoman));

            txtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Six digits at most: a longer number overflows the long or repeats M thousands of times.
            txtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            txtInput.setTypeface(Typeface.DEFAULT);
            txtInput.setHint(getResources().getString(R.string.defaultArabic));
            txtInput.setLetterSpacing(0);

            MaterialTextView txtConverted = rootView.findViewById(R.id.txtConverted);
            txtConverted.setHint(getResources().getString(R.string.defaultRoman));
            txtConverted.setTypeface(Typeface.SERIF);
            txtConverted.setLetterSpacing(0.1f);

            // Number mode takes typed digits, so the field takes focus and the keyboard is
            // requested.
            txtInput.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(txtInput, InputMethodManager.SHOW_IMPLICIT);
            }

            ((MaterialTextView) rootView.findViewById(R.id.txtError)).setTypeface(Typeface.DEFAULT);
        }

        // Clearing fires the watcher, which empties the converted text as well.
        txtInput.setText(null);
    }

    /**
     * The error stays visible until backspace, a numeral press or the number-range check hides it.
     */
    public final void showError(String errorMessage) {
        MaterialTextView txtError = rootView.findViewById(R.id.txtError);
        txtError.setVisibility(View.VISIBLE);
        txtError.setText(errorMessage);
    }
}
