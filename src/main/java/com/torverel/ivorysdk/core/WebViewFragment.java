/*
 * Shows one URL in a full-screen dialog with a themed top bar and a close button. show stores the
 * URL in the fragment arguments. onAttach and onDetach each emit a system event whose JSON payload
 * carries that URL, bracketing the dialog's life. In between, onViewCreated colors the top bar,
 * configures the WebView and loads the URL. The arguments bundle is the only state these steps
 * share.
 */
package com.torverel.ivorysdk.core;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modal dialog which shows a page in an embedded WebView.
 */
public class WebViewFragment extends DialogFragment {
    /**
     * Bundle key for the page URL.
     */
    private static final String ARG_URL = "url";


    /**
     * Reads the theme's colorPrimary for the bar and picks a black or white close icon by
     * luminance. A white primary (luminance 1.0) gets a black icon, and a dark blue gets white. A
     * missing attribute yields 0, which becomes opaque black once alpha is forced, and so gets a
     * white icon. Any exception leaves both views as the layout drew them.
     */
    private void setupTopBarColors(View topBar, ImageButton buttonClose) {
        try {
            TypedValue typedValue = new TypedValue();
            Context context = getContext();

            TypedArray ta = context.obtainStyledAttributes(typedValue.data, new int[]{
                    android.R.attr.colorPrimary
            });

            int topBarColor = ta.getColor(0, 0);
            ta.recycle();

            // Pick a close button color that contrasts with the top bar
            int buttonColor;
            int alpha = 0xFF;
            int colorWithAlpha = ColorUtils.setAlphaComponent(topBarColor, alpha);
            double luminance = ColorUtils.calculateLuminance(colorWithAlpha);
            if (luminance > 0.5) {
                buttonColor = 0xFF000000;
            } else {
                buttonColor = 0xFFFFFFFF;
            }

            topBar.setBackgroundColor(topBarColor);
            buttonClose.setColorFilter(buttonColor);
        } catch (Exception exception) {

        }
    }

    /**
     * JavaScript is on, and mixed content is never allowed, so an HTTPS page cannot load HTTP
     * subresources. The user agent comes from the http.agent system property. A plain
     * WebViewClient keeps link navigation inside this WebView instead of handing it to another
     * app.
     */
    private void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        settings.setUserAgentString(System.getProperty("http.agent"));

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Returns false and adds nothing when the activity is finishing or destroyed. The URL travels
     * in the arguments bundle under ARG_URL, so it survives fragment recreation.
     */
    public static boolean show(@NonNull FragmentActivity activity, @NonNull String webUrl) {
        boolean result = false;

        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Fragment newFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ARG_URL, webUrl);
            newFragment.setArguments(bundle);

            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

            fragmentTransaction.add(newFragment, "IvoryWebViewFragment");

            // Without a back stack entry commit returns -1, so a completed commit counts as shown.
            fragmentTransaction.commitAllowingStateLoss();
            result = true;
        }

        return result;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The payload is {"url": ...} when arguments exist. With no arguments, or with a null url
        // (which JSONObject.put treats as a removal), it stays {}. This event is emitted on
        // attach, before any view exists.
        JSONObject payload = new JSONObject();
        Bundle arguments = getArguments();

        if (arguments != null) {
            try {
                String url = arguments.getString(WebViewFragment.ARG_URL);
                payload.put(WebViewFragment.ARG_URL, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Ivory_Java ivoryInstance = Ivory_Java.Instance;
        String dataJSON = payload.toString();
        ivoryInstance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_WEBVIEW_Opened, dataJSON);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)  {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Title removal must come before the content is set. Clearing FLAG_TRANSLUCENT_STATUS
        // stops the window from drawing under a translucent status bar.
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Mirrors onAttach, so the opened and closed events for one dialog carry the same payload.
        JSONObject payload = new JSONObject();
        Bundle arguments = getArguments();

        if (arguments != null) {
            try {
                String url = arguments.getString(WebViewFragment.ARG_URL);
                payload.put(WebViewFragment.ARG_URL, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Ivory_Java ivoryInstance = Ivory_Java.Instance;
        String dataJSON = payload.toString();
        ivoryInstance.Events.SystemEmit(Ivory_Java.SystemEvents.PLATFORM_WEBVIEW_Closed, dataJSON);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Applied after super.onStart has shown the dialog, making the window fill the screen on a
        // white background.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View topBar = view.findViewById(R.id.topBar);
        ImageButton buttonClose = view.findViewById(R.id.buttonClose);

        setupTopBarColors(topBar, buttonClose);

        buttonClose.setOnClickListener(new WebViewClickListener(this));

        WebView webView = view.findViewById(R.id.webView);
        // The WebView is configured before loadUrl, so JavaScript, the mixed content rule and the
        // client apply from the first page. Without arguments, nothing is loaded.
        setupWebView(webView);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString(ARG_URL);
            webView.loadUrl(url);
        }
    }

    public static void dispatchCloseClick(WebViewFragment fragment, View view) {
        fragment.handleCloseClick(view);
    }

    /**
     * Dismisses without throwing when the activity has already saved its state.
     */
    private void handleCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webviewfragment, container, false);
    }
}
