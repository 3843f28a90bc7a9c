/*
 * Describes one converter category by id: a title, an icon and a translucent tint, all chosen in
 * the constructor and carried through a Parcel. defaultCategories builds the standard list. The
 * Parcel constructor restores the four fields in the order writeToParcel writes them.
 */
package app.billing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.vallevex.unitconverter.R;

import java.util.ArrayList;
import java.util.List;

public class UnitCategory implements Parcelable
{
	/**
	 * Returns ids 0, 1, 2, 4, 5 and 6 in that order; the constructor also handles 3, 7 and 8, but
	 * they are left out here.
	 */
	public static List<UnitCategory> defaultCategories(Context context)
	{
		List<UnitCategory> categories = new ArrayList<>();
		categories.add(new UnitCategory(context, 0));
		categories.add(new UnitCategory(context, 1));
		categories.add(new UnitCategory(context, 2));
		categories.add(new UnitCategory(context, 4));
		categories.add(new UnitCategory(context, 5));
		categories.add(new UnitCategory(context, 6));
		return categories;
	}
	
	public final int categoryId;
	
	public String title;
	
	public int iconRes;
	
	/**
	 * The tint with alpha already applied, fixed at construction from FeatureFlags.isDarkTheme; a
	 * parceled copy keeps this value even if the flag changes later.
	 */
	public final int colorValue;
	
	/**
	 * Only ids 0 to 8 are handled; for any other id, title stays null and iconRes and colorRes
	 * stay 0. The alpha of 153 is 60% of 255 and 170 is about 67%.
	 */
	public UnitCategory(Context context, int categoryId)
	{
		this.categoryId = categoryId;
		
		int colorRes = 0;
		
		switch (categoryId) {
			case 0:
				title = context.getString(R.string.title_length);
				iconRes = R.drawable.ic_length;
				colorRes = R.color.length;
				break;
			case 1:
				title = context.getString(R.string.title_temperature);
				iconRes = R.drawable.ic_temperature;
				colorRes = R.color.temperature;
				break;
			case 4:
				title = context.getString(R.string.title_mass);
				iconRes = R.drawable.ic_mass;
				colorRes = R.color.mass;
				break;
			case 5:
				title = context.getString(R.string.title_volume);
				iconRes = R.drawable.ic_volume;
				colorRes = R.color.volume;
				break;
			case 6:
				title = context.getString(R.string.title_area);
				iconRes = R.drawable.ic_area;
				colorRes = R.color.area;
				break;
			case 2:
				title = context.getString(R.string.title_speed);
				iconRes = R.drawable.ic_speed;
				colorRes = R.color.speed;
				break;
			case 7:
				title = context.getString(R.string.title_roman_numerals);
				iconRes = R.drawable.ic_roman_numerals;
				colorRes = R.color.roman_numerals;
				break;
			case 8:
				title = context.getString(R.string.title_bmi);
				iconRes = R.drawable.ic_bmi;
				colorRes = R.color.bmi;
				break;
			case 3:
				title = context.getString(R.string.title_time);
				iconRes = R.drawable.ic_time;
				colorRes = R.color.time;
				break;
		}
		
		// add some transparency, more of it when isDarkTheme is set
		colorValue = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, colorRes), (FeatureFlags.isDarkTheme
				? 153
				: 170));
	}
	
	/**
	 * Lets Android rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<UnitCategory> CREATOR = new Creator<UnitCategory>()
	{
		public UnitCategory createFromParcel(Parcel source) {return new UnitCategory(source);}
		
		public UnitCategory[] newArray(int size) {return new UnitCategory[size];}
	};
	
	/**
	 * Reads the fields in the same order writeToParcel writes them; changing one order without the
	 * other would mix up the fields.
	 */
	public UnitCategory(Parcel in)
	{
		categoryId = in.readInt();
		title = in.readString();
		iconRes = in.readInt();
		colorValue = in.readInt();
	}
	
	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags are set.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(categoryId);
		dest.writeString(title);
		dest.writeInt(iconRes);
		dest.writeInt(colorValue);
	}
}
