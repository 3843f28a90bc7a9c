/*
 * Global mutable flags for dark theme and ad-free mode, both initially false.
 */
package app.billing;

public class FeatureFlags
{
	public static boolean isDarkTheme = false;
	
	public static boolean isAdFree = false;
}
