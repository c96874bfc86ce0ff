/*
 * Shows the first-run screen: the app icon and titles from NatureSoundsConfig, legal links, and a
 * language picker when more than one language is configured. On creation it also stores the
 * consent status in Prefs and requests permissions. The start button records acceptance in
 * Prefs.EULA_ACCEPTED, opens HomeActivity with a "fromOnboarding" flag and finishes, so back does
 * not return here. Billing comes from DefaultPremiumBilling.
 */
package net.syvovel.relaxsounds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.AnalyticsEvent;
import analytics.ScreenName;

import app.purchase.DefaultPremiumBilling;
import app.purchase.NatureSoundsConfig;

import config.LanguageOptions;

import consent.ConsentStatus;

import app.support.Analytics;
import app.support.Language;
import app.support.LegalLinksHelper;
import app.support.LocaleManager;
import app.support.PermissionHelper;
import app.support.Prefs;
import app.support.StatusBarStyler;
import app.support.TypefaceHelper;

import net.syvovel.naturesounds.R;

public class WelcomeActivity extends DefaultPremiumBilling {

  private LanguageOptions appConfig;

  @Override
  protected void onPremiumExpired() {
    Analytics.logEvent(AnalyticsEvent.REMOVE_ADS_RESTORED_FROM_WELCOME);
    // Flushes right away so the event is sent without waiting.
    Analytics.flush();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    appConfig = NatureSoundsConfig.getInstance();

    setContentView(R.layout.activity_welcome);

    StatusBarStyler.applyColor(this, R.color.default_status_bar_color);

    ImageView appIcon = findViewById(R.id.app_icon);
    appIcon.setImageResource(appConfig.getAppIcon());

    setupTitles();
    LegalLinksHelper.applyLegalLinks(this, findViewById(R.id.terms_of_use_and_privacy_policy));

    // Copies the current consent status into Prefs each time the screen is created.
    Prefs.setConsentStatus(ConsentStatus.get(getApplicationContext()));

    // The start button accepts the terms
    findViewById(R.id.btn_start).setOnClickListener(this::startHome);

    setupLanguagePicker();

    PermissionHelper.requestPermissions(this);
  }

  private void setupLanguagePicker() {
    Language[] languages = appConfig.getLanguages();
    final Button languageButton = findViewById(R.id.btn_language_picker);
    // A null list or a single language hides the button and attaches no click handler.
    if (languages == null || languages.length <= 1) {
      languageButton.setVisibility(View.GONE);
      return;
    } else {
      languageButton.setVisibility(View.VISIBLE);
      languageButton.setText(getResources().getString(LocaleManager.getCurrentLanguageName()));
    }

    languageButton.setOnClickListener(this::openLanguagePicker);
  }

  private void openLanguagePicker(View view) {
    LocaleManager.showLanguagePicker(this, appConfig);
  }

  private void startHome(View v) {

    // Remember that the welcome screen was accepted
    Prefs.putValue(Prefs.EULA_ACCEPTED, true);

    // Open the home screen
    startActivity(new Intent(this, HomeActivity.class).putExtra("fromOnboarding", true));

    // Finishing removes the welcome screen from the back stack.
    finish();
  }

  private void setupTitles() {
    TextView title = findViewById(R.id.welcome_title);
    TypefaceHelper.applyFont(title);

    TextView enjoyText = findViewById(R.id.text_enjoy_the_app);
    TypefaceHelper.applyFont(enjoyText);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Forwards the result to PermissionHelper, which made the request in onCreate.
    PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    super.onResume();

    Analytics.logScreenBreadcrumb(ScreenName.WELCOME);
  }
}
