/*
 * Shows the app's about screen: version text, the ad status and buttons that share, rate, send
 * feedback or open pages. onCreate creates a BillingManager whose callbacks switch the layout to
 * its ad-free form when FeatureFlags.isAdFree holds or a purchase succeeds, and onResume repeats
 * that check. One onClick serves every button: it either calls an AppUtils helper directly or
 * picks a url and opens it at the end.
 */
package com.vallevex.unitconverter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.AppUtils;
import app.billing.BillingManager;
import app.billing.FeatureFlags;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    public BillingManager billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // keep the default theme.
        if (FeatureFlags.isDarkTheme) setTheme(R.style.OtherActivityTheme_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        MaterialToolbar appbar = findViewById(R.id.toolbar);
        appbar.setNavigationOnClickListener(v -> onBackPressed());

        billingHelper = new BillingManager(this, new BillingManager.BillingListener() {
            @Override
            public void onSetupFinished() {
                // The ad state is read once billing setup finishes. When the app is not ad-free,
                // the purchase button only gets its listener here, so it does nothing before
                // billing is ready.
                if (FeatureFlags.isAdFree) {
                    showAdFreeLayout();
                }
                else {
                    ((MaterialTextView) findViewById(R.id.txtAds)).setText(getString(R.string.ad_supported));
                    findViewById(R.id.btnAdFree).setOnClickListener(AboutActivity.this);
                }
            }

            @Override
            public void onAdFreeChanged(boolean isAdFree) {
                if (isAdFree) {
                    showAdFreeLayout();
                    AppUtils.showAdFreeDialog(AboutActivity.this);
                    // RESULT_OK tells the launching activity that the ad-free state changed while
                    // this screen was open.
                    setResult(Activity.RESULT_OK);
                }
                else {
                    AppUtils.showVerificationFailDialog(AboutActivity.this);
                }
            }
        });

        // Set Version string
        ((MaterialTextView) findViewById(R.id.txtVersion)).setText(getString(R.string.version, "1.0.2", 5));

        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnRate).setOnClickListener(this);
        findViewById(R.id.btnFeedback).setOnClickListener(this);
        findViewById(R.id.btnMoreByDeveloper).setOnClickListener(this);
        findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.btnTermsAndConditions).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume so the layout picks up an ad-free state that was set
        // elsewhere while this screen was in the background.
        if (FeatureFlags.isAdFree) showAdFreeLayout();
    }

    /**
     * Sets the vertical Space weights to top 2, middle removed and bottom 1 so the remaining cells
     * stay balanced once the ad-free button is hidden, then swaps the ads text. It only assigns
     * fixed values, so calling it more than once gives the same result.
     */
    public final void showAdFreeLayout() {
        // Re-position grid cells by increasing weight of first space
        Space spaceTop = findViewById(R.id.spaceTop);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spaceTop.getLayoutParams();
        params.weight = 2;
        spaceTop.setLayoutParams(params);

        // Hide the middle space
        findViewById(R.id.spaceMiddle).setVisibility(View.GONE);

        // Change weight of third space to 1
        Space spaceBottom = findViewById(R.id.spaceBottom);
        params = (LinearLayout.LayoutParams) spaceBottom.getLayoutParams();
        params.weight = 1;
        spaceBottom.setLayoutParams(params);

        ((MaterialTextView) findViewById(R.id.txtAds)).setText(getString(R.string.ad_free));
        findViewById(R.id.btnAdFree).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String url;

        switch (v.getId()) {
            case R.id.btnAdFree:
                int responseCode = billingHelper.launchPurchaseFlow(getString(R.string.SKU_AD_FREE));
                // Any non-zero code from launchPurchaseFlow counts as a failure and its
                // description is shown; a successful purchase is reported later through
                // onAdFreeChanged.
                if (responseCode != 0) {
                    AppUtils.showPurchaseFailDialog(this, billingHelper.describeResponseCode(responseCode));
                }
                return;
            case R.id.btnShare:
                AppUtils.shareApp(this);
                return;
            // The link buttons only choose url and break to the shared openUrl call below; every
            // other case returns early.
            case R.id.btnRate:
                url = "https://play.google.com/store/apps/details?id=com.example.app";
                break;
            case R.id.btnFeedback:
                AppUtils.sendFeedbackEmail(this);
                return;
            case R.id.btnMoreByDeveloper:
                url = "https://play.google.com/store/apps/developer?id=Example+Developer";
                break;
            case R.id.btnPrivacyPolicy:
                url = "https://sites.google.com/view/example-app/privacy-policy";
                break;
            case R.id.btnTermsAndConditions:
                url = "https://sites.google.com/view/example-app/terms-and-conditions";
                break;
            default:
                return;
        }

        AppUtils.openUrl(this, url);
    }
}
