/*
 * Builds and shows a full-screen privacy center dialog whose title, subtitle and button labels
 * come from Ivory_Java's localization lookup. show adds the fragment by tag. The lifecycle then
 * requests a titleless window in onCreateDialog, inflates the layout, fills it in onViewCreated
 * and stretches the window in onStart. Each button gets one of the small listener classes, which
 * call a static dispatch method here, then a private handle method, then the matching action.
 * Which consent button appears depends on the consent module's readiness and ConsentUIType at the
 * moment the view is created.
 */
package com.torverel.ivorysdk.core;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Modal dialog which shows buttons for the app's ToS, Privacy Policy, privacy preferences
 * (or do-not-sell option) and privacy requests.
 */
public class PrivacyCenterFragment extends DialogFragment {
    /**
     * Convenience overload that adds a button with the flag off, so its label keeps the layout's
     * text size.
     */
    private void AddNewPrivacyButton(ViewGroup layout, String text, @DrawableRes int imageResource, View.OnClickListener clickListener) {
        AddNewPrivacyButton(layout, text, imageResource, clickListener, false);
    }

    /**
     * Adds four buttons in a fixed order: ToS, Privacy Policy, one consent button, then Privacy
     * Requests. The third is the preferences button only when consents are ready and the type is
     * not CPRA. For example, a CPRA app with ready consents gets do-not-sell, and so does any app
     * whose consents are not ready yet.
     */
    private void ShowButtonsForType(Ivory_Java.ConsentUIType type, LinearLayout layoutButtons) {
        Ivory_Java ivoryInstance = Ivory_Java.Instance;

        //Show Terms of Service button
        String tosText = ivoryInstance.Localizations.GetLocalizedText("privacy_center_tos");
        AddNewPrivacyButton(layoutButtons, tosText, R.drawable.ic_terms, new TermsClickListener(this));

        //Show Privacy Policy button
        String privacyPolicyText = ivoryInstance.Localizations.GetLocalizedText("privacy_center_pp");
        AddNewPrivacyButton(layoutButtons, privacyPolicyText, R.drawable.ic_privacy_policy, new PrivacyClickListener(this));

        //Show preferences or do-not-sell button (depends on consent readiness and the ConsentUIType)
        if (ivoryInstance.Consents.IsReady() && type != Ivory_Java.ConsentUIType.CPRA) {
            String privacyPrefsText = ivoryInstance.Localizations.GetLocalizedText("privacy_center_privacy_preferences");
            AddNewPrivacyButton(layoutButtons, privacyPrefsText, R.drawable.ic_privacy_prefs, new PrivacyPreferencesClickListener(this));
        } else {
            String doNotSellText = ivoryInstance.Localizations.GetLocalizedText("privacy_center_do_not_sell");
            AddNewPrivacyButton(layoutButtons, doNotSellText, R.drawable.ic_do_not_sell, new DoNotSellClickListener(this), true);
        }

        //Show Privacy Request button
        String privacyRequestText = ivoryInstance.Localizations.GetLocalizedText("privacy_center_privacy_requests");
        AddNewPrivacyButton(layoutButtons, privacyRequestText, R.drawable.ic_requests, new PrivacyCenterClickListener(this));
    }

    /**
     * Readiness is checked again at tap time, which may differ from when the buttons were built.
     * When consents are not ready, the localized error toast is shown and Initialize is started;
     * the detailed UI is not opened on this tap.
     */
    private void onDoNotSellClicked() {
        Ivory_Java ivoryInstance = Ivory_Java.Instance;

        if (ivoryInstance.Consents.IsReady()) {
            ivoryInstance.Consents.ShowDetailedConsentUI();
        } else {
            Toast.makeText(getContext(), ivoryInstance.Localizations.GetLocalizedText("privacy_center_error"), Toast.LENGTH_LONG).show();
            ivoryInstance.Consents.Initialize();
        }
    }

    /**
     * Adds the dialog under tag IvoryPrivacyCenterFragment. commitAllowingStateLoss avoids the
     * exception a plain commit throws after the activity has saved its state, at the cost that the
     * add can be lost on state restore. The result is true whenever the method returns normally.
     */
    public static boolean show(@NonNull FragmentActivity activity) {
        PrivacyCenterFragment fragment = new PrivacyCenterFragment();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(fragment, "IvoryPrivacyCenterFragment");

        // Without a back stack entry commit returns -1, so a completed commit counts as shown.
        fragmentTransaction.commitAllowingStateLoss();

        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)  {
        // requestFeature is only accepted before the window's content is set, so the title is
        // removed here, before the fragment's view is attached to the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        // DialogFragment shows the dialog during super.onStart, so the window is resized
        // afterwards to fill the screen, and the white drawable replaces the default dialog
        // background.
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView textTitle = view.findViewById(R.id.textTitle);
        ImageButton buttonClose = view.findViewById(R.id.buttonClose);
        TextView textSubtitle = view.findViewById(R.id.textSubtitle);
        LinearLayout layoutButtons = view.findViewById(R.id.layoutButtons);

        Ivory_Java ivoryInstance = Ivory_Java.Instance;
        String title = ivoryInstance.Localizations.GetLocalizedText("privacy_center_title");
        String subtitle = ivoryInstance.Localizations.GetLocalizedText("privacy_center_subtitle");
        textTitle.setText(title);
        textSubtitle.setText(subtitle);

        buttonClose.setOnClickListener(new CloseButtonClickListener(this));

        // Read on each view creation, so a recreated dialog reflects the current ConsentUIType.
        Ivory_Java.ConsentUIType consentUIType = ivoryInstance.Consents.GetConsentUIType();
        ShowButtonsForType(consentUIType, layoutButtons);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacycenterfragment, container, false);
    }

    /**
     * Inflates with attachToRoot false so the parent's layout params apply, then adds the view
     * explicitly once it is filled in. When the flag is true the label is set to 12 sp. The icon's
     * content description reuses the label, so screen readers announce the button text.
     */
    private void AddNewPrivacyButton(ViewGroup layout, String text, @DrawableRes int imageResource, View.OnClickListener clickListener, boolean bold) {
        View buttonView = LayoutInflater.from(getContext()).inflate(R.layout.layout_privacy_button, layout, false);
        TextView textTitle = buttonView.findViewById(R.id.text);
        ImageView iconImage = buttonView.findViewById(R.id.icon);

        textTitle.setText(text);
        if (bold) {
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        iconImage.setImageResource(imageResource);
        iconImage.setContentDescription(text);

        buttonView.setOnClickListener(clickListener);
        layout.addView(buttonView);
    }

    private void onPrivacyClicked() {
        Ivory_Java.ConsentHelper.ShowPrivacyPolicyWebView();
    }

    private void onPrivacyPreferencesClicked() {
        Ivory_Java.Instance.Consents.ShowDetailedConsentUI();
    }

    private void onPrivacyRequestsClicked() {
        Ivory_Java.ConsentHelper.ShowDSARWebView();
    }

    private void onTermsClicked() {
        // The ToS address is read through the same localization lookup as the labels, under key
        // tos_url, and handed to PlatformHelper to open.
        PlatformHelper platformHelper = PlatformHelper.Instance;
        Ivory_Java ivoryInstance = Ivory_Java.Instance;
        String tosURL = ivoryInstance.Localizations.GetLocalizedText("tos_url");
        platformHelper.OpenWebView(tosURL);
    }

    /**
     * Static entry points used by the listener classes; each forwards to a private handler of the
     * given fragment instance.
     */
    public static void dispatchCloseClick(PrivacyCenterFragment fragment, View view) {
        fragment.handleCloseClick(view);
    }

    public static void dispatchDoNotSellClick(PrivacyCenterFragment fragment, View view) {
        fragment.handleDoNotSellClick(view);
    }

    public static void dispatchPrivacyClick(PrivacyCenterFragment fragment, View view) {
        fragment.handlePrivacyClick(view);
    }

    public static void dispatchPrivacyPreferencesClick(PrivacyCenterFragment fragment, View view) {
        fragment.handlePrivacyPreferencesClick(view);
    }

    public static void dispatchPrivacyRequestsClick(PrivacyCenterFragment fragment, View view) {
        fragment.handlePrivacyRequestsClick(view);
    }

    public static void dispatchTermsClick(PrivacyCenterFragment fragment, View view) {
        fragment.handleTermsClick(view);
    }

    /**
     * Uses dismissAllowingStateLoss for the same reason show commits that way: it does not throw
     * if the activity has already saved its state.
     */
    private void handleCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * No handler uses the clicked view; each simply calls the matching action method.
     */
    private void handleDoNotSellClick(View view) {
        onDoNotSellClicked();
    }

    private void handlePrivacyClick(View view) {
        onPrivacyClicked();
    }

    private void handlePrivacyPreferencesClick(View view) {
        onPrivacyPreferencesClicked();
    }

    private void handlePrivacyRequestsClick(View view) {
        onPrivacyRequestsClicked();
    }

    private void handleTermsClick(View view) {
        onTermsClicked();
    }
}
