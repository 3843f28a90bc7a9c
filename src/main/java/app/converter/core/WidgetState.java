/*
 * Holds one widget's settings and current result. It is built from defaults, from two chosen
 * UnitItems, or by parsing its saved string. Both public value constructors pass through the
 * private field-by-field one. adjustAmount then moves inputAmount and recomputes convertedAmount.
 * Category 1 goes through TemperatureFragment.convertTemperature with the unit ids; every other
 * category divides through the stored factors.
 */
package app.converter.core;

import app.billing.TemperatureFragment;
import app.billing.UnitItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One home-screen widget's conversion, stored as a ';'-joined string in the order that
 * ConversionWidgetProvider.saveWidgetState writes it.
 */
public class WidgetState {
    public int widgetId;
    public int categoryId;
    public long fromUnitId;
    public String fromUnitName;
    public BigDecimal fromFactor;
    public long toUnitId;
    public String toUnitName;
    public BigDecimal toFactor;
    public int inputAmount;
    public double convertedAmount;
    public int smallStep;
    public int largeStep;
    public int darkTheme;

    /**
     * A new widget: 100 °C to °F in the light theme, with steps of 5 and 20.
     */
    public WidgetState(int widgetId) {
        // The zero factors are never read while categoryId is 1, because adjustAmount sends that
        // category to convertTemperature, which gets unit ids 1 and 0 instead.
        this(widgetId, 1, 1L, "°C", BigDecimal.ZERO, 0L, "°F", BigDecimal.ZERO, 100, 212, 5, 20, 0);
    }

    public WidgetState(int widgetId, int categoryId, UnitItem fromUnit, UnitItem toUnit, int inputAmount, double convertedAmount, int smallStep, int largeStep, int darkTheme) {
        this(widgetId, categoryId, fromUnit.id, fromUnit.abbreviation, fromUnit.toSi, toUnit.id, toUnit.abbreviation, toUnit.toSi, inputAmount, convertedAmount, smallStep, largeStep, darkTheme);
    }

    public WidgetState(String savedState) {
        // The limit -1 keeps empty fields, trailing ones included, so each value stays at its
        // fixed index. Fewer than 13 fields throws ArrayIndexOutOfBoundsException, and a
        // non-numeric number field throws NumberFormatException.
        String[] fields = savedState.split(";", -1);
        widgetId = Integer.parseInt(fields[0]);
        categoryId = Integer.parseInt(fields[1]);
        fromUnitId = Long.parseLong(fields[2]);
        fromUnitName = fields[3];
        fromFactor = new BigDecimal(fields[4]);
        toUnitId = Long.parseLong(fields[5]);
        toUnitName = fields[6];
        toFactor = new BigDecimal(fields[7]);
        inputAmount = Integer.parseInt(fields[8]);
        convertedAmount = Double.parseDouble(fields[9]);
        smallStep = Integer.parseInt(fields[10]);
        largeStep = Integer.parseInt(fields[11]);
        darkTheme = Integer.parseInt(fields[12]);
    }

    private WidgetState(int widgetId, int categoryId, long fromUnitId, String fromUnitName, BigDecimal fromFactor, long toUnitId, String toUnitName, BigDecimal toFactor, int inputAmount, double convertedAmount, int smallStep, int largeStep, int darkTheme) {
        this.widgetId = widgetId;
        this.categoryId = categoryId;
        this.fromUnitId = fromUnitId;
        this.fromUnitName = fromUnitName;
        this.fromFactor = fromFactor;
        this.toUnitId = toUnitId;
        this.toUnitName = toUnitName;
        this.toFactor = toFactor;
        this.inputAmount = inputAmount;
        this.convertedAmount = convertedAmount;
        this.smallStep = smallStep;
        this.largeStep = largeStep;
        this.darkTheme = darkTheme;
    }

    /**
     * Adds step to the amount and converts it again: temperatures by their scales, the rest
     * through the factors to SI, rounded to 4 decimals.
     */
    public void adjustAmount(int step) {
        inputAmount += step;
        BigDecimal amount = new BigDecimal(inputAmount);
        // For example, inputAmount 10, fromFactor 1000 and toFactor 1 give 10 × 1000 ÷ 1 =
        // 10000.0000, stored as the double 10000.0. The long unit ids are narrowed to int as
        // temperature scales.
        convertedAmount = (categoryId == 1
                ? TemperatureFragment.convertTemperature((int) fromUnitId, (int) toUnitId, amount)
                : amount.multiply(fromFactor).divide(toFactor, 4, RoundingMode.HALF_UP)).doubleValue();
    }
}
