/*
 * Checks that PlatformHelper.Instance.ShowPrivacyCenter adds a PrivacyCenterFragment, tagged
 * "IvoryPrivacyCenterFragment", to the resumed FragmentActivity. It also checks where that
 * fragment's rows lead. IvoryBridge is initialised with the application before the activity is
 * built, and the main looper is idled after each step so fragment transactions commit before
 * lookups.
 */
package com.torverel.ivorysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.support.IvoryBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyCenterFragmentTest {
    @Test
    public void privacyCenterOpensOverTheCurrentActivityAndItsRowsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        IvoryBridge.init(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The call takes no activity, yet the fragment is looked up in this activity's manager, so
        // it finds the activity that was just resumed.
        PlatformHelper.Instance.ShowPrivacyCenter();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = activity.getSupportFragmentManager();
        PrivacyCenterFragment center = (PrivacyCenterFragment) fragments.findFragmentByTag("IvoryPrivacyCenterFragment");
        // The rows live in the layoutButtons container, one child per entry: Terms of Service
        // first and the do-not-sell or preferences entry third.
        LinearLayout rows = center.requireView().findViewById(R.id.layoutButtons);
        assertEquals(4, rows.getChildCount());

        // Terms of Service opens its page in the web view.
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) fragments.findFragmentByTag("IvoryWebViewFragment");
        WebView webView = page.requireView().findViewById(R.id.webView);
        // The shadow web view records the last URL loaded. It is compared with tos_url from the
        // app's own resources, not from this module's R.
        assertEquals(app.getString(net.syvovel.naturesounds.R.string.tos_url), shadowOf(webView).getLastLoadedUrl());
        // The web view loads no mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // With no consent module ready, the do-not-sell row stands in for preferences and says so.
        TextView third = rows.getChildAt(2).findViewById(R.id.text);
        // The row's label is read from its own text child, so this tells the do-not-sell wording
        // apart from the preferences wording.
        assertEquals(app.getString(net.syvovel.naturesounds.R.string.privacy_center_do_not_sell), third.getText().toString());
        rows.getChildAt(2).performClick();
        assertEquals(app.getString(net.syvovel.naturesounds.R.string.privacy_center_error), ShadowToast.getTextOfLatestToast());

        // Each show reports the fragment it added.
        assertTrue(PrivacyCenterFragment.show(activity));
        assertTrue(WebViewFragment.show(activity, app.getString(net.syvovel.naturesounds.R.string.tos_url)));
    }
}
