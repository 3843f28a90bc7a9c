package app.billing;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vallevex.unitconverter.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Shows three absolute temperature fields and three temperature-difference fields. Each field's
 * tag is its scale (0, 1 or 2), and the array order matches the tags, because initialUnitId
 * indexes valueFields directly.
 */
public class TemperatureFragment extends BaseFragment {
    /**
     * 5/9 rounded to 16 places, so results are approximate. 212 °F gives 100.000000000000008 °C,
     * which the default number format shows as "100".
     */
    public static final BigDecimal FIVE_NINTHS = new BigDecimal("0.5555555555555556");
    public static final BigDecimal NINE_FIFTHS = new BigDecimal("1.8");

    /**
     * -1 means no initial value was passed.
     */
    public int initialAmount = -1, initialUnitId = -1;
    public EditText[] valueFields, changeFields;

    public TemperatureFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            initialAmount = args.getInt("extra_amount", -1);
            // The id is stored as a long and narrowed here, because it is used as both a scale and
            // an array index.
            initialUnitId = (int) args.getLong("extra_from_unit_id", -1);
        }
    }

    public static TemperatureFragment newInstance(int amount, long fromUnitId) {
        Bundle args = new Bundle();
        args.putInt("extra_amount", amount);
        args.putLong("extra_from_unit_id", fromUnitId);
        TemperatureFragment fragment = new TemperatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes every value field except the source. A null temperature clears them.
     */
    public final void updateFields(int scale, BigDecimal temperature) {
        int fieldScale;

        for (EditText valueField : valueFields) {
            fieldScale = Integer.parseInt(valueField.getTag().toString());

            if (scale != fieldScale) {
                valueField.setText(temperature == null ? null : DecimalFormat.getNumberInstance().format(convertTemperature(scale, fieldScale, temperature)));
            }
        }
    }

    // Scales: 0 = Fahrenheit, 1 = Celsius, otherwise Kelvin
    public static BigDecimal convertTemperature(int scaleFrom, int scaleTo, BigDecimal temperature) {
        // Fahrenheit and Kelvin convert through absolute zero: 32 °F gives (32 + 459.67) × 5/9 ≈
        // 273.15 K. Callers skip equal scales, which would still be shifted here.
        BigDecimal converted, fahrenheitOffset = new BigDecimal("459.67"), kelvinOffset = new BigDecimal("273.15"),
                freezingPointOffset = new BigDecimal("32");

        if (scaleFrom == 0) {
            if (scaleTo == 1) {
                converted = temperature.subtract(freezingPointOffset).multiply(FIVE_NINTHS);
            } else {
                converted = temperature.add(fahrenheitOffset).multiply(FIVE_NINTHS);
            }
        } else if (scaleFrom == 1) {
            if (scaleTo == 0) {
                converted = temperature.multiply(NINE_FIFTHS).add(freezingPointOffset);
            } else {
                converted = temperature.add(kelvinOffset);
            }
        } else {
            if (scaleTo == 0) {
                converted = temperature.multiply(NINE_FIFTHS).subtract(fahrenheitOffset);
            } else {
                converted = temperature.subtract(kelvinOffset);
            }
        }

        return converted;
    }

    // Converts a temperature difference, so no offsets are applied
    public static BigDecimal scaleTemperature(int scaleFrom, int scaleTo, BigDecimal temperature) {
        BigDecimal converted;

        if (scaleFrom == 0) {
            converted = temperature.multiply(FIVE_NINTHS);
        } else if (scaleFrom == 1) {
            if (scaleTo == 0) {
                converted = temperature.multiply(NINE_FIFTHS);
            } else {
                converted = temperature;
            }
        } else {
            if (scaleTo == 0) {
                converted = temperature.multiply(NINE_FIFTHS);
            } else {
                converted = temperature;
            }
        }

        return converted;
    }

    /**
     * The watcher is attached only while a field has focus, so programmatic setText on the other
     * fields does not start another round of updates.
     */
    public final View.OnFocusChangeListener valueFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText txt = (EditText)v;

            if (hasFocus) {
                txt.addTextChangedListener(valueWatcher);
            } else {
                txt.removeTextChangedListener(valueWatcher);
            }
        }
    };

    public final View.OnFocusChangeListener changeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText txt = (EditText)v;

            if (hasFocus) {
                txt.addTextChangedListener(changeWatcher);
            } else {
                txt.removeTextChangedListener(changeWatcher);
            }
        }
    };

    public final TextWatcher valueWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The source scale comes from the focused view's tag, and context must be an Activity.
            View focusedView = ((Activity)context).getCurrentFocus();

            if (focusedView != null) {
                int scale = Integer.parseInt(focusedView.getTag().toString());
                BigDecimal parsed = null;

                if (s.length() > 0) {
                    parsed = AppUtils.parseFraction(s.toString());

                    // Unparsable text leaves the other fields as they were.
                    if (parsed == null) {
                        return;
                    }
                }

                updateFields(scale, parsed);
            }
        }
    };

    public final TextWatcher changeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            View focusedView = ((Activity)context).getCurrentFocus();

            if (focusedView != null) {
                int scale = Integer.parseInt(focusedView.getTag().toString()), fieldScale;
                BigDecimal parsed = null;

                if (s.length() > 0) {
                    parsed = AppUtils.parseFraction(s.toString());

                    if (parsed == null) {
                        return;
                    }
                }

                for (EditText changeField : changeFields) {
                    fieldScale = Integer.parseInt(changeField.getTag().toString());

                    if (scale != fieldScale) {
                        changeField.setText(parsed == null ? null : DecimalFormat.getNumberInstance().format(scaleTemperature(scale, fieldScale, parsed)));
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_temperature, container, false);

        valueFields = new EditText[]{
                rootView.findViewById(R.id.txtFahrenheit),
                rootView.findViewById(R.id.txtCelsius),
                rootView.findViewById(R.id.txtKelvin)
        };

        changeFields = new EditText[]{
                rootView.findViewById(R.id.txtFahrenheitChange),
                rootView.findViewById(R.id.txtCelsiusChange),
                rootView.findViewById(R.id.txtKelvinChange)
        };

        for (EditText field : valueFields) {
            field.setOnFocusChangeListener(valueFocusListener);
        }

        for (EditText field : changeFields) {
            field.setOnFocusChangeListener(changeFocusListener);
        }

        // Both values must be set. The text is set before requestFocus, while no watcher is
        // attached, so updateFields has to be called explicitly.
        if (initialAmount > -1 && initialUnitId > -1) {
            valueFields[initialUnitId].setText(String.valueOf(initialAmount));
            updateFields(initialUnitId, new BigDecimal(initialAmount));
            valueFields[initialUnitId].requestFocus();
        }

        return rootView;
    }
}
