/*
 * Offers two static entry points. One builds a support e-mail from string resources and the
 * billing activity's product ids. The other opens the privacy policy.
 */
package app.support;

import app.purchase.BillingBaseActivity;

import com.torverel.ivorysdk.core.Ivory_Java;

import io.torverel.commons.android.SupportEmail;

import net.syvovel.naturesounds.R;

/**
 * The support links of the settings screen: the feedback e-mail with the app's metadata attached,
 * and the privacy policy in the engine's web view.
 */
public final class SupportHelper {

    private SupportHelper() {
    }

    public static void sendFeedbackEmail(BillingBaseActivity activity) {
        // The metadata carries the app name and the in-app and subscription ids that the activity
        // reports, and its last field is null.
        SupportEmail.sendSupportEmail(activity, activity.getString(R.string.support_email),
                new SupportEmail.SupportMetadata(activity.getString(R.string.app_name), activity.getInAppIds(), activity.getSubscriptionIds(), null));
    }

    public static void showPrivacyPolicy() {
        Ivory_Java.ConsentHelper.ShowPrivacyPolicyWebView();
    }
}
