package app.billing;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;

/**
 * A unit with its factor to SI. value is not parcelled, so a restored item has a null value.
 */
public class UnitItem implements Parcelable {
    public final long id;
    public final int categoryId;
    public final boolean display;
    public final int displayOrder;
    public final String name;
    public final String abbreviation;
    public final BigDecimal toSi;
    public BigDecimal value;

    /**
     * Read order must match writeToParcel.
     */
    private UnitItem(Parcel in) {
        this.id = in.readLong();
        this.categoryId = in.readInt();
        this.display = (in.readInt() == 1);
        this.displayOrder = in.readInt();
        this.name = in.readString();
        this.abbreviation = in.readString();
        // toSi travels as a string so BigDecimal keeps its exact digits.
        this.toSi = new BigDecimal(in.readString());
    }

    /**
     * Uses category 0 and display true.
     */
    public UnitItem(long id, int displayOrder, String name, String abbreviation, BigDecimal toSi) {
        this.id = id;
        this.categoryId = 0;
        this.display = true;
        this.displayOrder = displayOrder;
        this.name = name;
        this.abbreviation = abbreviation;
        this.toSi = toSi;
    }

    public UnitItem(long id, int categoryId, boolean display, int displayOrder, String name, String abbreviation, BigDecimal toSi) {
        this.id = id;
        this.categoryId = categoryId;
        this.display = display;
        this.displayOrder = displayOrder;
        this.name = name;
        this.abbreviation = abbreviation;
        this.toSi = toSi;
    }

    public static final Creator<UnitItem> CREATOR = new Creator<UnitItem>() {
        @Override
        public UnitItem createFromParcel(Parcel in) {
            return new UnitItem(in);
        }

        @Override
        public UnitItem[] newArray(int size) {
            return new UnitItem[size];
        }
    };

    public String formatValue() {
        if (value == null) {
            return null;
        }

        String strPlain = value.stripTrailingZeros().toPlainString();
        String strLocalized = DecimalFormat.getNumberInstance().format(value);

        // A single-character plain value, such as "7", always uses the localized format.
        if (strPlain.length() < 2) {
            return strLocalized;
        }

        // Long single-digit values are shown with four significant digits in exponent notation.
        // toPlainString always writes a dot, whatever the locale.
        if (strPlain.charAt(1) == '.' && strPlain.length() > 5) {
            return value
                    .multiply(BigDecimal.ONE, new MathContext(4))
                    .stripTrailingZeros()
                    .toString()
                    .replace("E", "e")
                    .replace("+", "");
        }

        return strLocalized;
    }

    public String getLabel() {
        // For example, "Metre (m)".
        return name.concat(" (").concat(abbreviation).concat(")");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(categoryId);
        dest.writeInt(display ? 1 : 0);
        dest.writeInt(displayOrder);
        dest.writeString(name);
        dest.writeString(abbreviation);
        dest.writeString(toSi.toString());
    }

    /**
     * to_SI is read as text; a null value makes the BigDecimal constructor throw.
     */
    public static UnitItem fromCursor(Cursor c) {
        return new UnitItem(
                c.getLong(c.getColumnIndex("_id")),
                c.getInt(c.getColumnIndex("category_id")),
                c.getInt(c.getColumnIndex("display")) == 1,
                c.getInt(c.getColumnIndex("display_order")),
                c.getString(c.getColumnIndex("unit_name")),
                c.getString(c.getColumnIndex("abbreviation")),
                new BigDecimal(c.getString(c.getColumnIndex("to_SI")))
        );
    }
}
