/*
 * Shows a screen of other apps to install. Entries from NatureSoundsConfig's promo list are
 * inflated and bound one by one into appsItemsRoot, followed by three fixed entries already in the
 * layout. Every entry, when tapped, goes through openMarketPage, which logs the click and opens
 * the app store page for its package name.
 */
package net.syvovel.relaxsounds;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import analytics.AnalyticsEvent;
import analytics.ScreenName;

import java.util.List;

import sounds.PromoApp;

import net.syvovel.naturesounds.R;

import app.purchase.BaseAdActivity;
import app.purchase.NatureSoundsConfig;

import app.support.Analytics;
import app.support.Prefs;
import app.support.StatusBarStyler;
import app.support.TypefaceHelper;

public class MoreAppsActivity extends BaseAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        StatusBarStyler.apply(this, R.color.default_status_bar_color);
        Prefs.putValue(Prefs.LAST_SEEN_APPS_VERSION, 3);

        ViewGroup root = findViewById(R.id.appsItemsRoot);
        LayoutInflater inflater = getLayoutInflater();
        List<PromoApp> items = NatureSoundsConfig.getInstance().getPromoApps();
        for (PromoApp item : items) {
            // Inflating with attachToRoot false gives the item the root's layout params without
            // attaching it and returns the item itself, which the cast needs; addView then
            // attaches items in list order.
            ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.app_propgation_item, root, false);
            bindPromoItem(itemView, item);
            root.addView(itemView);
        }

        setupLullaboItem();
        setupBabySleepItem();
        setupRelaxioItem();

        startEvtavio();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logScreenBreadcrumb(ScreenName.MORE_APPS);
    }

    /**
     * Binds name, icon and background drawables from the PromoApp; the click listener captures
     * promoApp, so each item opens the store page of its own package.
     */
    private void bindPromoItem(ViewGroup root, final PromoApp promoApp) {
        TextView name = root.findViewById(R.id.appName);
        TypefaceHelper.applyFont(name);
        name.setText(promoApp.getName());
        root.findViewById(R.id.appIcon).setBackgroundResource(promoApp.getIconResId());
        root.setBackgroundResource(promoApp.getBackgroundResId());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketPage(promoApp.getPackageName());
            }
        });
    }

    /**
     * Each fixed entry wires a layout box to a hard-coded package name and only restyles the
     * name's font; its text and icon are not set here.
     */
    private void setupLullaboItem() {
        TextView name = findViewById(R.id.lullabo_name);
        TypefaceHelper.applyFont(name);
        findViewById(R.id.lullabo_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketPage("net.relaxio.lullabo");
            }
        });
    }

    private void setupBabySleepItem() {
        TextView name = findViewById(R.id.baby_sleep_name);
        TypefaceHelper.applyFont(name);
        findViewById(R.id.baby_sleep_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketPage("net.relaxio.babysleep");
            }
        });
    }

    private void setupRelaxioItem() {
        TextView name = findViewById(R.id.relaxio_name);
        TypefaceHelper.applyFont(name);
        findViewById(R.id.relaxio_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketPage("net.relaxio.relaxio");
            }
        });
    }

    /**
     * The click is logged even when no store is installed. The package name is appended to the
     * market details query; if no activity handles that URI, ActivityNotFoundException is caught
     * and only logged as a warning, so the tap has no visible effect.
     */
    private void openMarketPage(String packageName) {
        Analytics.logEventWithParams(AnalyticsEvent.APP_PROPAGATION_CLICKED, packageName);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Log.w("MoreAppsActivity", "no app store opens " + packageName, e);
        }
    }
}
