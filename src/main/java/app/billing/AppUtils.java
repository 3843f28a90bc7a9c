/*
 * Static helpers for a unit converter screen. They cover decimal division, parsing of plain,
 * fractional and mixed-number input, copying a conversion result to the clipboard in a chosen
 * format, and showing dialogs, toasts, URLs, share sheets and email intents. parseFraction splits
 * its input into pieces, hands each one to parseDecimal, and divides with the same fixed scale and
 * rounding that divide uses. copyWithSettings reads a stored copy preference and then either opens
 * a chooser dialog or calls copyToClipboard with that preference value. The class keeps no mutable
 * state, and each method takes the Context it needs.
 */
package app.billing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.vallevex.unitconverter.R;

import java.math.BigDecimal;

public abstract class AppUtils {

    /**
     * Results are rounded to four decimal places, half up, and then lose their trailing zeros;
     * parseFraction repeats this rule inline instead of calling divide.
     */
    private static final int DECIMAL_SCALE = 4;
    private static final int DECIMAL_ROUND = BigDecimal.ROUND_HALF_UP;

    /**
     * For example, 1/3 gives 0.3333, 2/3 gives 0.6667 after half-up rounding, and 10/4 gives 2.5
     * once 2.5000 drops its trailing zeros. The divisor must be nonzero, because BigDecimal.divide
     * throws ArithmeticException on zero.
     */
    public static BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
        return dividend.divide(divisor, DECIMAL_SCALE, DECIMAL_ROUND).stripTrailingZeros();
    }

    /**
     * Accepts a plain decimal, a fraction such as "3/4", or a mixed number such as "1-1/2", where
     * the hyphen joins the whole part to the fraction. Returns null for null input, for more than
     * one slash, when any part is not a valid decimal, or for a zero denominator.
     */
    public static BigDecimal parseFraction(String input) {
        // Slashes are counted by comparing the length before and after removing them, so "1/2/3"
        // loses two characters and is rejected.
        if (input == null || input.length() - input.replace("/", "").length() > 1) {
            return null;
        }

        BigDecimal result;

        int slashIndex = input.indexOf("/");
        int hyphenIndex;

        if (slashIndex > -1) {
            // 1/2, 1-1/2
            if (input.contains("-")) {
                hyphenIndex = input.indexOf("-");

                // Only a hyphen before the slash counts as the joiner, so "1/-2" returns null.
                // Tracing "2-3/4": the whole part is 2, the numerator 3 and the denominator 4,
                // which gives 2 + 0.75 = 2.75.
                if (hyphenIndex < slashIndex) {
                    BigDecimal wholePart = parseDecimal(input.substring(0, hyphenIndex));

                    if (wholePart == null) {
                        return null;
                    }

                    BigDecimal mixedNumerator = parseDecimal(input.substring(hyphenIndex + 1, slashIndex));

                    if (mixedNumerator == null) {
                        return null;
                    }

                    BigDecimal mixedDenominator = parseDecimal(input.substring(slashIndex + 1));

                    // The zero-denominator check comes before the division, so the divide below
                    // cannot throw for this reason.
                    if (mixedDenominator == null || mixedDenominator.signum() == 0) {
                        return null;
                    }

                    BigDecimal mixedDecimal = mixedNumerator.divide(mixedDenominator, DECIMAL_SCALE, DECIMAL_ROUND).stripTrailingZeros();

                    if (mixedDecimal == null) {
                        return null;
                    }

                    return wholePart.add(mixedDecimal);
                }

                return null;
            } else {
                // Both sides are parsed as decimals on their own, so "1.5/3" gives 0.5.
                BigDecimal numerator = parseDecimal(input.substring(0, slashIndex));

                if (numerator == null) {
                    return null;
                }

                BigDecimal denominator = parseDecimal(input.substring(slashIndex + 1));

                if (denominator == null || denominator.signum() == 0) {
                    return null;
                }

                // Same rule as divide. "3/4" gives 0.75.
                result = numerator.divide(denominator, DECIMAL_SCALE, DECIMAL_ROUND).stripTrailingZeros();
            }
        } else {
            // With no slash the whole string goes to parseDecimal, so "2.5" and exponent forms
            // such as "1E3" are read the way BigDecimal reads them.
            result = parseDecimal(input);
        }

        return result;
    }

    /**
     * The settings value picks the copied text. With ("5", "kg", "11.0231", "lb"), "1" copies "5
     * kg = 11.0231 lb", "2" copies "11.0231 lb" and "3" copies "11.0231". A toast is shown in
     * every case, and its text depends on whether a clipboard service was found.
     */
    public static void copyToClipboard(String settings, Context context, String sourceName, String sourceAbbr, String destinationValue, String destinationAbbr) {
        String copyText;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        int toastMessageId;

        // getSystemService can return null; in that case nothing is copied and only the not-found
        // toast appears.
        if (clipboard == null) {
            toastMessageId = R.string.clipboard_not_found;
        } else {
            switch (settings) {
                case "1":
                    copyText = String.format("%1$s %2$s = %3$s %4$s", sourceName, sourceAbbr, destinationValue, destinationAbbr);
                    break;
                case "2":
                    copyText = String.format("%1$s %2$s", destinationValue, destinationAbbr);
                    break;
                case "3":
                    copyText = destinationValue;
                    break;
                default:
                    copyText = null;
                    break;
            }

            // The clip is labeled with the app name string.
            clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), copyText));
            toastMessageId = R.string.copied_to_clipboard;
        }

        String toastMessage = context.getString(toastMessageId);
        Toast
                .makeText(context.getApplicationContext(), toastMessage, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The stored value "0", which is also the default when nothing is saved yet, means no format
     * has been chosen. Any other value is passed unchanged as the settings argument of
     * copyToClipboard.
     */
    public static void copyWithSettings(Context context, String sourceName, String sourceAbbr, String destinationValue, String destinationAbbr) {
        String copySetting = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.pref_key_copy_settings), "0"
                );

        // matches needs the whole string to fit the pattern, so only exactly "0" takes this
        // branch. The dialog gets the four strings in the same order as copyToClipboard's text
        // arguments.
        if (copySetting.matches("0")) {
            // context must be castable to AppCompatActivity here.
            CopySettingsDialog
                    .newInstance(new String[]{sourceName, sourceAbbr, destinationValue, destinationAbbr})
                    .show(
                            ((AppCompatActivity) context).getSupportFragmentManager(),
                            null
                    );
        } else {
            AppUtils.copyToClipboard(copySetting, context, sourceName, sourceAbbr, destinationValue, destinationAbbr);
        }
    }

    /**
     * Does nothing when view is null or no input method service is available. Otherwise it hides
     * the keyboard for the window that view belongs to, with no flags.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app handles ACTION_VIEW for
     * this URI.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
        ));
    }

    public static void sendFeedbackEmail(Context context) {
        // The body starts with three blank lines, which leaves room to type above the device,
        // Android and app version details.
        String emailBody = "\n\n\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android Version: " + Build.VERSION.RELEASE + ", SDK: " + Build.VERSION.SDK_INT + "\n"
                + "App Version: " + "1.0.2" + "\n";

        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the recipient,
        // subject and body go in as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@app.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Unit Converter Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        // Resolving first means a device with no email app gets a toast instead of an exception
        // from startActivity.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        } else {
            String noEmailApps = context.getString(R.string.no_email_apps);
            AppUtils.showToast(context, noEmailApps);
        }
    }

    public static void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_message, "http://link.example/app"));
        Intent shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_with));

        // The check uses sendIntent and not the chooser, because the chooser is handled by the
        // system and resolves even when no app accepts plain text.
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        } else {
            String noShareApps = context.getString(R.string.no_share_apps);
            AppUtils.showToast(context, noShareApps);
        }
    }

    /**
     * None of the three dialogs can be canceled, so a back press or an outside tap does not close
     * them; the positive button, wired to a shared listener instance, is the way out.
     */
    public static void showAdFreeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.adb_ad_free_title));
        builder.setMessage(context.getString(R.string.adb_ad_free_message));
        builder.setPositiveButton(context.getString(R.string.yay), AdFreeDialogClickListener.INSTANCE);

        builder.create().show();
    }

    public static void showPurchaseFailDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.adb_purchase_fail_title));
        // The caller's message is put into the purchase-fail text as a format argument.
        builder.setMessage(context.getString(R.string.adb_purchase_fail_message, message));
        builder.setPositiveButton(android.R.string.ok, PurchaseFailDialogClickListener.INSTANCE);

        builder.create().show();
    }

    public static void showVerificationFailDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        // Uses the purchase-fail title together with a message specific to verification.
        builder.setTitle(context.getString(R.string.adb_purchase_fail_title));
        builder.setMessage(context.getString(R.string.adb_verification_fail_message));
        builder.setPositiveButton(android.R.string.ok, VerificationFailDialogClickListener.INSTANCE);

        builder.create().show();
    }

    public static void showToast(Context context, String message) {
        // Uses the application context, as copyToClipboard does.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null for any string that BigDecimal rejects, such as "abc" or "1,5". parseFraction
     * relies on that null to reject each part.
     */
    public static BigDecimal parseDecimal(String input) {
        BigDecimal result;

        try {
            result = new BigDecimal(input);
        } catch (NumberFormatException nfe) {
            return null;
        }

        return result;
    }
}
