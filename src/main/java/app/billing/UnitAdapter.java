/*
 * Keeps one list of units, recomputes every row's value from the typed amount and the selected
 * unit, and binds rows whose name switches the selected unit and whose value copies. recalculate
 * rewrites each UnitItem.value in place and refreshes the whole list. setSelectedUnit and the
 * name-tap handler both go through it. The listener is told only after that recalculation, with
 * the new unit and amount.
 */
package app.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.vallevex.unitconverter.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lists every unit of a category with the amount converted into it. A tap on a unit's name makes
 * it the from-unit; a tap on a converted amount copies it.
 */
public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.ViewHolder> {

    /**
     * Called after a name tap, once the list has already been recomputed for the new unit. amount
     * is null when the tapped row showed no value.
     */
    public interface OnUnitSelectedListener {
        void onUnitSelected(UnitItem unit, BigDecimal amount);
    }

    public final Context context;
    public final List<UnitItem> units;
    public final OnUnitSelectedListener listener;
    public UnitItem selectedUnit;

    /**
     * The amount in selectedUnit; null shows no values.
     */
    public BigDecimal amount;

    public UnitAdapter(Context context, UnitItem selectedUnit, List<UnitItem> units, OnUnitSelectedListener listener) {
        this.context = context;
        this.selectedUnit = selectedUnit;
        this.units = units;
        this.listener = listener;
    }

    public void recalculate() {
        for (UnitItem unit : units) {
            // Converts through the SI factors as amount × selectedUnit.toSi ÷ unit.toSi. If km has
            // toSi 1000 and m has 1, an amount of 1.5 in km gives 1.5 × 1000 ÷ 1 = 1500 for m. The
            // selected unit's own row gets back the amount.
            unit.value = amount == null ? null : AppUtils.divide(amount.multiply(selectedUnit.toSi), unit.toSi);
        }
        notifyDataSetChanged();
    }

    public void setSelectedUnit(UnitItem unit) {
        selectedUnit = unit;
        recalculate();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UnitItem unit = units.get(position);
        holder.txtUnitName.setText(unit.getLabel());
        holder.txtUnitValue.setText(unit.formatValue());
        holder.txtUnitName.setOnClickListener(v -> {
            // The amount shown for this unit becomes the amount typed in it.
            amount = unit.value;
            // setSelectedUnit recomputes every row from the new amount, so the tapped row keeps
            // exactly the value that was tapped and the others follow from it.
            setSelectedUnit(unit);
            listener.onUnitSelected(unit, amount);
        });
        holder.txtUnitValue.setOnClickListener(v -> {
            // A non-null row value means amount was set when the rows were last computed. The copy
            // pairs the typed amount and the selected unit with this row's shown value.
            if (unit.value != null) {
                AppUtils.copyWithSettings(context, amount.stripTrailingZeros().toPlainString(), selectedUnit.abbreviation, unit.formatValue(), unit.abbreviation);
            }
        });
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final MaterialTextView txtUnitName;
        public final MaterialTextView txtUnitValue;

        public ViewHolder(View itemView) {
            super(itemView);
            txtUnitName = itemView.findViewById(R.id.txtUnitName);
            txtUnitValue = itemView.findViewById(R.id.txtUnitValue);
        }
    }
}
