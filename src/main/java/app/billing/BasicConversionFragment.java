/*
 * Shows the units of one conversion category. It loads them from tblConversion in display_order,
 * picks a starting "from" unit, and lists every unit in a RecyclerView whose adapter recalculates
 * from the typed amount. The starting unit comes from the launch arguments, or else from a
 * ';'-separated preference string indexed by category id, and each later choice is written back to
 * that slot. Typed text reaches the adapter only through amountWatcher, which is attached while
 * the input has focus. selectUnit reads views from rootView, so it needs onCreateView to have
 * inflated the layout first.
 */
package app.billing;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.vallevex.unitconverter.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BasicConversionFragment extends BaseFragment {

    public int categoryId;

    /**
     * -1 means no preset amount; onCreateView fills the input only when this is 0 or more.
     */
    public int initialAmount = -1;

    /**
     * -1 means the starting unit is read from the saved preference list instead.
     */
    public long fromUnitId = -1;

    public View rootView;

    public UnitAdapter adapter;

    public final List<UnitItem> units = new ArrayList<>();

    public UnitItem selectedUnit;

    public BasicConversionFragment() {
    }

    public static BasicConversionFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt("extra_category_id", category);
        BasicConversionFragment fragment = new BasicConversionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BasicConversionFragment newInstanceWithAmount(int category, int amount, long selectedFromUnitId) {
        Bundle args = new Bundle();
        args.putInt("extra_category_id", category);
        args.putInt("extra_amount", amount);
        args.putLong("extra_from_unit_id", selectedFromUnitId);
        BasicConversionFragment fragment = new BasicConversionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getInt("extra_category_id");
            // The -1 defaults keep the "not set" meaning when the fragment was built with
            // newInstance, which stores only the category.
            initialAmount = getArguments().getInt("extra_amount", -1);
            fromUnitId = getArguments().getLong("extra_from_unit_id", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_basic_conversion, container, false);
        SQLiteDatabase db = new ConversionDatabase(context).getWritableDatabase();
        Cursor results = db.query(
                "tblConversion",
                null,
                "category_id = ?",
                new String[]{
                        String.valueOf(categoryId)
                }, null, null, "display_order");

        if (results != null && results.getCount() > 0) {

            // The preference holds one unit id per category, and categoryId is used directly as
            // the array index, so the string needs at least categoryId + 1 entries; for example
            // "3;12;40" with categoryId 1 gives 12.
            if (fromUnitId == -1) {
                fromUnitId = Long.parseLong(TextUtils.split(PreferenceManager.getDefaultSharedPreferences(context)
                                .getString(getString(R.string.pref_key_from_unit_ids), getString(R.string.default_from_unit_ids)),
                        ";")[categoryId]);
            }


            results.moveToFirst();
            do {
                UnitItem item = UnitItem.fromCursor(results);
                units.add(item);
                // If no row's id equals fromUnitId, selectedUnit stays null and the adapter is
                // built with a null selection.
                if (item.id == fromUnitId) {
                    selectUnit(item, null);
                }
            } while (results.moveToNext());
        } else {
            // With a null or empty cursor the host is notified and the list is left empty.
            host.onUnitsNotFound();
        }
        if (results != null) results.close();
        db.close();

        final EditText txtInput = rootView.findViewById(R.id.txtInput);
        // The amount from the adapter is put back into the input as plain text without trailing
        // zeros, so 2.500 becomes "2.5"; a null amount clears the input.
        adapter = new UnitAdapter(context, selectedUnit, units, (selectedUnit, amount) -> {
            selectUnit(selectedUnit, amount == null ? null : amount.stripTrailingZeros().toPlainString());
            saveSelectedUnit();
        });

        RecyclerView list = rootView.findViewById(R.id.rvUnits);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        final MaterialTextView txtInputUnit = rootView.findViewById(R.id.txtInputUnit);
        txtInputUnit.setOnClickListener(v -> showUnitPicker(txtInput, v));
        // Attaching the watcher only while focused means text set while the field is unfocused
        // does not trigger a recalculation.
        txtInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                txtInput.addTextChangedListener(amountWatcher);
            } else {
                txtInput.removeTextChangedListener(amountWatcher);
            }
        });

        if (initialAmount > -1) {
            txtInput.setText(String.valueOf(initialAmount));
            // The watcher is not attached yet because focus is requested only afterwards, so the
            // adapter gets the amount directly.
            adapter.amount = new BigDecimal(initialAmount);
            adapter.recalculate();
        }
        txtInput.requestFocus();

        return rootView;
    }

    /**
     * presetAmount replaces the input text, and null clears it. Selecting all lets the next
     * keystroke overwrite the value. If the input has focus, setText also runs amountWatcher.
     */
    public final void selectUnit(@NonNull UnitItem unit, @Nullable String presetAmount) {
        selectedUnit = unit;

        final EditText txtInput = rootView.findViewById(R.id.txtInput);
        txtInput.setHint(selectedUnit.abbreviation);
        txtInput.setText(presetAmount);
        txtInput.selectAll();
        final MaterialTextView txtInputUnit = rootView.findViewById(R.id.txtInputUnit);
        txtInputUnit.setText(selectedUnit.name);
    }

    // Stores the selected unit id in the ';'-separated per-category preference list.
    public final void saveSelectedUnit() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String[] ids = TextUtils.split(prefs.getString(getString(R.string.pref_key_from_unit_ids),
                getString(R.string.default_from_unit_ids)), ";");
        // Only this category's slot changes; every other category keeps its stored id.
        ids[categoryId] = String.valueOf(selectedUnit.id);
        prefs.edit().putString(getString(R.string.pref_key_from_unit_ids), TextUtils.join(";", ids)).apply();
    }

    public void showUnitPicker(EditText txtInput, View v) {
        final List<CharSequence> unitNames = new ArrayList<>();
        for (UnitItem unit : units) {
            unitNames.add(unit.name + " (" + unit.abbreviation + ")");
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.adb_select_unit_title)
                .setSingleChoiceItems(unitNames.toArray(new CharSequence[]{}), -1, (dialog, which) -> {
                    // The current text is kept as the preset amount, so switching units keeps the
                    // typed value.
                    selectUnit(units.get(which), txtInput.getText().toString());
                    // selectUnit only updates the input views, so the adapter is told about the
                    // new unit separately.
                    adapter.setSelectedUnit(selectedUnit);
                    saveSelectedUnit();
                    dialog.dismiss();
                }).create().show();
    }

    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input clears the amount and recalculates.
            if (s.length() == 0) {
                adapter.amount = null;
                adapter.recalculate();
            } else {
                String str = s.toString();
                BigDecimal amount = AppUtils.parseFraction(str);
                // A null parse result and a zero amount are both stored as null, so the adapter
                // treats them like empty input; for example "0" behaves the same as no text.
                adapter.amount = amount == null || amount.signum() == 0 ? null :
                        amount;
                adapter.recalculate();
            }
        }
    };
}
