/*
 * Connects the engine's native side to the OneTrust headless consent SDK. LoadConfig fills the
 * configuration fields, and Initialize then reads them to create the SDK and choose its start
 * parameters. When an offline domain data path is configured, Initialize first loads the offline
 * domain and vendor data on a background thread. InitializeOneTrust starts the SDK and reports the
 * result to native code through OnInitializedNative or OnInitializeFailedNative. The
 * OTEventListener overrides forward consent UI events to analytics and to native hooks. Persistent
 * data keeps the simulated debug location, the last resolved consent UI type and a one-time legacy
 * consent transfer flag across launches.
 */
package com.torverel.ivorysdk.onetrust;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torverel.ivorysdk.core.Ivory_Java;
import com.torverel.ivorysdk.core.PlatformHelper;
import com.onetrust.otpublishers.headless.Public.DataModel.OTProfileSyncParams;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTEventListener;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/// Helper Bridge Class for OT
public final class OneTrustModuleBridgeHelper extends OTEventListener{

    /// Persistent data KEYS
    // Debug Simulated Location
    private static final String SG_KEY_DEBUG_OT_COUNTRY_CODE = "debug_ot_country_code";
    /**
     * The region code is read only when a non-empty debug country code is stored, so a region
     * never takes effect on its own.
     */
    private static final String SG_KEY_DEBUG_OT_REGION_CODE = "debug_ot_region_code";
    // Last Consent UI Type
    private static final String SG_KEY_LAST_CONSENT_UI_TYPE = "last_consent_ui_type";
    // Persistent data KEY for the legacy GDPR consent transfer
    private static final String SG_KEY_TEMPORARY_CHECK_GDPR_CONSENT_TRANSFER = "ivory_ot_check_consent_transfer";

    /* OT SDK Bridge API */
    OTPublishersHeadlessSDK _sdk = null;

    // Data from SP JSON configuration
    private String _storageLocation;
    /**
     * Initialize chooses the production identifier unless the user_consent_dev_environment debug
     * flag is active, in which case it uses the dev identifier below.
     */
    private String _prodDomainIdentifier;
    private String _devDomainIdentifier;
    /**
     * Comes from the optional language_code entry, or from the device language when that entry is
     * absent.
     */
    private String _languageCode;
    /**
     * Optional and stays null when the config has no sync_profile_auth_public_key, which turns off
     * profile sync in Initialize.
     */
    private String _syncProfileAuthPublicKey;
    /**
     * These three paths are asset paths opened through the app's AssetManager; an empty domain
     * data path skips offline loading entirely.
     */
    private String _offlineDomainDataPath;
    private String _offlineIABVendorsPath;
    private String _offlineGoogleVendorsPath;

    /**
     * Stays null when neither a debug location nor a sync token applies, and is then passed to
     * startSDK as null.
     */
    private OTSdkParams _sdkParams = null;

    /**
     * Each element is expected to hold name, country_code and region_code strings, which
     * RenderDebug reads to draw its location buttons.
     */
    private JSONArray _debugLocations = null;

    /// Start call response (For Debug Menu)
    String _initResponse = "";

    /// Consent UI Type (Global/GDPR/CPRA/ValueUnavailable)
    Ivory_Java.ConsentUIType _consentUIType = Ivory_Java.ConsentUIType.ValueUnavailable;

    /// import/export for OT types (NOTE: 1:1 mapping between vIvoryConsentCategory/OneTrust)
    private static final Map<Ivory_Java.ConsentCategory, String> _IvoryToOneTrustConsentCategoryMap =
            new HashMap<>();

    static {
        // The values are OneTrust group ids; GetUserConsentStatus reports ValueUnavailable for any
        // category that is not a key here.
        _IvoryToOneTrustConsentCategoryMap.put(Ivory_Java.ConsentCategory.StrictlyNecessary, "C0001");
        _IvoryToOneTrustConsentCategoryMap.put(Ivory_Java.ConsentCategory.Performance, "C0002");
        _IvoryToOneTrustConsentCategoryMap.put(Ivory_Java.ConsentCategory.Functional, "C0003");
        _IvoryToOneTrustConsentCategoryMap.put(Ivory_Java.ConsentCategory.Targeting, "C0004");
        _IvoryToOneTrustConsentCategoryMap.put(Ivory_Java.ConsentCategory.SocialMedia, "C0005");
    }

    /// Mapping from OneTrust rule names to Ivory Consent UI Types
    final static Map<String, Ivory_Java.ConsentUIType> _IvoryToOneTrustConsentUITypeMap =
            new HashMap<>();


    static {
        // The keys are matched against ruleDetails.name from the SDK's domain info; a rule name
        // that is not listed leaves _consentUIType unchanged.
        _IvoryToOneTrustConsentUITypeMap.put("Global", Ivory_Java.ConsentUIType.Global);
        _IvoryToOneTrustConsentUITypeMap.put("GDPR", Ivory_Java.ConsentUIType.GDPR);
        _IvoryToOneTrustConsentUITypeMap.put("CPRA", Ivory_Java.ConsentUIType.CPRA);
        _IvoryToOneTrustConsentUITypeMap.put("ValueUnavailable", Ivory_Java.ConsentUIType.ValueUnavailable);
    }

    /**
     * Returns false on the first required key that is missing or of the wrong type, and fields
     * assigned before that key keep their new values. The six path and identifier strings and the
     * debug_locations array are required; the public key and language code are optional.
     */
    private boolean LoadConfig(@NonNull String jsonText) {
        try {
            JSONObject configData = new JSONObject(jsonText);
            _storageLocation = configData.getString("storage_location");
            _prodDomainIdentifier = configData.getString("prod_domain_identifier");
            _devDomainIdentifier = configData.getString("dev_domain_identifier");
            _offlineDomainDataPath = configData.getString("offline_domain_data_path");
            _offlineIABVendorsPath = configData.getString("offline_iab_vendors_path");
            _offlineGoogleVendorsPath = configData.getString("offline_google_vendors_path");
            if (configData.has("sync_profile_auth_public_key")) {
                _syncProfileAuthPublicKey = configData.getString("sync_profile_auth_public_key");
            }

            if (configData.has("language_code")) {
                _languageCode = configData.getString("language_code");
            } else {
                _languageCode =
                        PlatformHelper.Instance.GetDeviceLanguageCode();
            }
            // Even debug_locations is required, so a config without it makes LoadConfig return
            // false although every other field is already set.
            _debugLocations = configData.getJSONArray("debug_locations");

        } catch (JSONException exception) {
            exception.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns true once setup has been dispatched. The real start outcome arrives later through
     * the native callbacks, possibly after an asynchronous offline load.
     */
    private boolean Initialize() {
        PlatformHelper pHelper =
                PlatformHelper.Instance;

        // Set OT Logging
        _sdk = new OTPublishersHeadlessSDK(pHelper.GetApplication());
        // Maps the platform log level onto Android Log priorities for the SDK; any other level
        // leaves the SDK's log setting untouched.
        switch (pHelper.GetLogLevel()) {
            case Error:
                OTPublishersHeadlessSDK.enableOTSDKLog(Log.ERROR);
                break;
            case Warning:
                OTPublishersHeadlessSDK.enableOTSDKLog(Log.WARN);
                break;
            case All:
                OTPublishersHeadlessSDK.enableOTSDKLog(Log.VERBOSE);
                break;
            case None:
                OTPublishersHeadlessSDK.enableOTSDKLog(-1);
                break;
            default:
                break;
        }
        // Pre-Populate SDK Params
        String userId = Ivory_Java.Instance.UserProfile.GetUserId();
        // NOTE: Prioritize Debug Params for Simulated Location from Debug Menu
        String debugCountryCode = pHelper.GetPersistentData(SG_KEY_DEBUG_OT_COUNTRY_CODE, "");
        // A simulated debug country takes precedence over profile sync, so while one is stored the
        // user id is not synced. For example, country "US" with region "" still passes the empty
        // region through.
        if (!debugCountryCode.isEmpty()) {
            String debugRegionCode = pHelper.GetPersistentData(SG_KEY_DEBUG_OT_REGION_CODE, "");
            _sdkParams =
                    OTSdkParams.SdkParamsBuilder.newInstance()
                            .setOTCountryCode(debugCountryCode)
                            .setOTRegionCode(debugRegionCode)
                            .build();
        } else if (!userId.isEmpty() && _syncProfileAuthPublicKey != null) {
            // Reached only with a non-empty user id and a configured public key. A null token
            // leaves _sdkParams null, so the SDK starts without profile sync.
            String token = generateToken(userId, _syncProfileAuthPublicKey);
            if (token != null) {
                OTProfileSyncParams profileSyncParams =
                        OTProfileSyncParams.OTProfileSyncParamsBuilder.newInstance()
                                .setSyncProfile("true")
                                .setSyncProfileAuth(token)
                                .setIdentifier(userId)
                                .build();

                _sdkParams =
                        OTSdkParams.SdkParamsBuilder.newInstance().setProfileSyncParams(profileSyncParams).build();
            }
        }

        // Without an offline path the SDK starts at once. Otherwise the start waits for the
        // listener, which runs on the UI thread and starts the SDK whether or not the offline load
        // succeeded.
        if (TextUtils.isEmpty(_offlineDomainDataPath)) {
            // NOTE: Initialize OT
            InitializeOneTrust();
        } else {
            SetOfflineData(
                    pHelper.GetApplication(),
                    new OfflineDataListener() {
                        @Override
                        public void onCompleted(boolean success) {
                            if (!success) {
                                // A failed offline load is only reported as a warning; the SDK
                                // still starts, just without the offline data.
                                Ivory_Java.Instance.Debug.AddWarning(
                                        "OneTrust : Error setting offline data", false);
                            }
                            // NOTE: Initialize OneTrust after our Offline Data is retrieved
                            InitializeOneTrust();
                        }
                    });
        }

        return true;
    }

    private void InitializeOneTrust() {
        // The listener is registered before startSDK so that UI events raised during or after the
        // start reach the overrides in this class.
        _sdk.addEventListener(this);

        // The debug flag defaults to false, so the production domain is used unless the flag has
        // been set.
        String domainIdentifier = Ivory_Java.Instance.UserProfile.IsDebugFlagActive("user_consent_dev_environment", false) ? _devDomainIdentifier : _prodDomainIdentifier;
        // NOTE: START OTSDK
        _sdk.startSDK(
                _storageLocation,
                domainIdentifier,
                _languageCode,
                _sdkParams,
                new OTCallback() {
                    // Success Delegate Override (for SDKStart)
                    @Override
                    public void onSuccess(@NonNull OTResponse otSuccessResponse) {
                        // NOTE: Keep the start response for the Debug Menu
                        _initResponse = otSuccessResponse.getResponseData();
                        // Update Country/Region based on OneTrust Settings
                        String consentRuleName = "ValueUnavailable";
                        // The rule name is read first. If ruleDetails is missing, consentRuleName
                        // stays ValueUnavailable and no country is sent; if countryCode alone is
                        // missing, the rule name is kept and the region is skipped.
                        try {
                            consentRuleName = _sdk.getDomainInfo().getJSONObject("ruleDetails").getString("name");
                            SetUserProfileCountryCode(_sdk.getDomainInfo().getString("countryCode"));
                            // regionCode is optional in the domain info, and
                            // SetUserProfileRegionCode is called only when it exists.
                            if (_sdk.getDomainInfo().has("regionCode")) {
                                SetUserProfileRegionCode(_sdk.getDomainInfo().getString("regionCode"));
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                        // Map the rule name to its Consent UI Type
                        if (_IvoryToOneTrustConsentUITypeMap.containsKey(consentRuleName)) {
                            // Save the Consent UI Type (so Consent UI can be requested when required)
                            _consentUIType = _IvoryToOneTrustConsentUITypeMap.get(consentRuleName);
                            // The ordinal is persisted, and GetConsentUIType and RenderDebug index
                            // ConsentUIType.values() with it, so the enum's order must not change
                            // between releases.
                            PlatformHelper.Instance.SetPersistentData(SG_KEY_LAST_CONSENT_UI_TYPE, _consentUIType.ordinal());
                        }

                        // Transfer a legacy GDPR consent to OneTrust once
                        PlatformHelper pHelper = PlatformHelper.Instance;
                        // The transfer runs only while the flag is unset and a legacy consent
                        // exists and was granted. If no legacy consent exists or it was declined,
                        // the flag is never written and this check repeats on every start.
                        if (!pHelper.GetPersistentData(SG_KEY_TEMPORARY_CHECK_GDPR_CONSENT_TRANSFER, false)
                                && pHelper.Legacy_IsGDPRConsentSet()
                                && pHelper.Legacy_HasGDPRConsent()) {
                            // Hack to Set the Preference Center UI Accept All
                            _sdk.saveConsent("Banner - Allow All");
                            // Saving an allow-all for both the banner and the preference center
                            // records acceptance in both UIs before the engine is told that
                            // initialization finished.
                            _sdk.saveConsent("Preference Center - Allow All");

                            // Post on the main looper with a 0 ms delay
                            Handler handler = new Handler(Looper.getMainLooper());
                            // The transfer flag and the init notification run as a later main-loop
                            // message, after this callback returns. If the app dies before that
                            // message runs, the flag stays unset and the transfer repeats on the
                            // next start.
                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            // Remember we've transferred to avoid further run
                                            PlatformHelper.Instance.SetPersistentData(
                                                    SG_KEY_TEMPORARY_CHECK_GDPR_CONSENT_TRANSFER, true);
                                            // NOTE: Let Engine know we've initialized after
                                            // accepting all
                                            OnInitializedNative();
                                        }
                                    },
                                    0);
                        } else {

                            // NOTE: Let Engine know we've initialized
                            OnInitializedNative();
                        }
                    }

                    // Failure Delegate Override (for SDKStart)
                    @Override
                    public void onFailure(@NonNull OTResponse otErrorResponse) {
                        // Builds the message from the SDK's response message and code; for
                        // example, "Invalid domain" with code 400 becomes "Invalid
                        // domain\nresponseCode:400". The same text goes to the debug menu, the
                        // error log and native code.
                        _initResponse =
                                otErrorResponse.getResponseMessage()
                                        + "\nresponseCode:"
                                        + otErrorResponse.getResponseCode();
                        // NOTE: Log OTSDK Error Message and Code
                        Ivory_Java.Instance.Debug.AddError("OneTrust Error:\n"+_initResponse, false);
                        // NOTE: Let Engine know we've failed to initialize
                        OnInitializeFailedNative(_initResponse);
                    }
                });
    }

    // Set Offline Data Interface
    interface OfflineDataListener {
        /**
         * Every call path in SetOfflineData delivers this on the UI thread through RunOnUiThread,
         * and calls it exactly once.
         */
        void onCompleted(boolean success);
    }

    /**
     * Reads the three asset files on a new single-thread executor and builds {"otData": domain,
     * "vendorListData": {"iabData": iab, "googleData": google}}. A file that is missing or empty
     * stops the load and reports false, and so does a JSON parse error.
     */
    private void SetOfflineData(@NonNull Context context, @NonNull OfflineDataListener listener) {
        Executors.newSingleThreadExecutor()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject otSDKOfflineData = new JSONObject();

                                    // ReadAssetFile returns null on an I/O error, and
                                    // TextUtils.isEmpty treats null and "" alike, so both end the
                                    // load here.
                                    String jsonDomainData = ReadAssetFile(context, _offlineDomainDataPath);
                                    if (TextUtils.isEmpty(jsonDomainData)) {
                                        // NOTE: Let the listener know that we failed to read the file
                                        PlatformHelper.Instance.RunOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onCompleted(false);
                                                    }
                                                });
                                        return;
                                    }
                                    // Parsing happens here on the worker thread; malformed text
                                    // throws a JSONException and ends in the catch block below.
                                    otSDKOfflineData.put("otData", new JSONObject(jsonDomainData));

                                    JSONObject vendorListData = new JSONObject();

                                    String jsonIABVendorData = ReadAssetFile(context, _offlineIABVendorsPath);
                                    if (TextUtils.isEmpty(jsonIABVendorData)) {
                                        // NOTE: Let the listener know that we failed to read the file
                                        PlatformHelper.Instance.RunOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onCompleted(false);
                                                    }
                                                });
                                        return;
                                    }
                                    vendorListData.put("iabData", new JSONObject(jsonIABVendorData));

                                    String jsonGoogleVendorData = ReadAssetFile(context, _offlineGoogleVendorsPath);
                                    if (TextUtils.isEmpty(jsonGoogleVendorData)) {
                                        // NOTE: Let the listener know that we failed to read the file
                                        PlatformHelper.Instance.RunOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onCompleted(false);
                                                    }
                                                });
                                        return;
                                    }
                                    vendorListData.put("googleData", new JSONObject(jsonGoogleVendorData));

                                    // By this point both vendor entries have been added, because
                                    // any failure returned or threw earlier, so this condition
                                    // holds whenever it is reached.
                                    if (vendorListData.length() > 0) {
                                        otSDKOfflineData.put("vendorListData", vendorListData);
                                    }

                                    // Offline Data successfully reads
                                    PlatformHelper.Instance.RunOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The offline data is handed to the SDK before the
                                                    // listener runs, so startSDK, which the listener
                                                    // triggers, sees it.
                                                    _sdk.setOTOfflineData(otSDKOfflineData);

                                                    listener.onCompleted(true);
                                                }
                                            });
                                } catch (JSONException jsonException) {
                                    // NOTE: Log that we've experienced an error reading offline data
                                    PlatformHelper.Instance.LogErrorNative(
                                            "Error setting offline data: " + jsonException.getMessage());

                                    // Fail to Offline Data
                                    PlatformHelper.Instance.RunOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onCompleted(false);
                                                }
                                            });
                                }
                            }
                        });
    }

    /**
     * Builds a token string from the user id and the configured public key for profile sync. When
     * construction throws the caught exception type, it logs the message and returns null, which
     * Initialize treats as no profile sync.
     */
    private String generateToken(String identifier, String syncProfileAuthPublicKey) {
        String token = null;
        try {
            f0.a_2 publicKey = f0.a_2.a(syncProfileAuthPublicKey);
            token =
                    e0.a_2.a()
                            .d(identifier)
                            .b(publicKey);
        } catch (g0.a_2 e) {
            PlatformHelper.Instance.LogErrorNative("Error creating JWT token: " + e.getMessage());
        }

        return token;
    }

    /**
     * Draws the debug menu. Location buttons only write persistent keys that Initialize reads on
     * the next start, which is why every change asks for an app restart.
     */
    private void RenderDebug() {
        Ivory_Java ivoryInstance = Ivory_Java.Instance;
        Ivory_Java.DebugBinding debugBinding = Ivory_Java.Instance.Debug;

        Ivory_Java.ConsentUIType[] consentUITypes = Ivory_Java.ConsentUIType.values();

        PlatformHelper pHelper = PlatformHelper.Instance;
        // With nothing stored, the default ValueUnavailable ordinal is used, so the index stays
        // within values() as long as only ordinals are saved under this key.
        debugBinding.ImGuiText("last_consent_ui_type:" + consentUITypes[pHelper.GetPersistentData(SG_KEY_LAST_CONSENT_UI_TYPE, Ivory_Java.ConsentUIType.ValueUnavailable.ordinal())].toString());

        // GeoSimulator
        if (debugBinding.ImGuiCollapsingHeader("Geo Simulation")) {
            String countryCode = pHelper.GetPersistentData(SG_KEY_DEBUG_OT_COUNTRY_CODE, "");
            String regionCode = pHelper.GetPersistentData(SG_KEY_DEBUG_OT_REGION_CODE, "");

            debugBinding.ImGuiText("Country Code:" + countryCode);
            debugBinding.ImGuiText("Region Code:" + regionCode);

            // Requires _debugLocations to be non-null, which holds only after LoadConfig
            // succeeded.
            for (int j = 0; j < _debugLocations.length(); ++j) {
                try {
                    JSONObject debugLocation = _debugLocations.getJSONObject(j);
                    // An entry without a name throws before its button is drawn, and its error
                    // text is shown in that button's place.
                    boolean isButtonPressed = debugBinding.ImGuiButton(debugLocation.getString("name"));
                    if (isButtonPressed) {
                        pHelper.SetPersistentData(SG_KEY_DEBUG_OT_COUNTRY_CODE, debugLocation.getString("country_code"));
                        pHelper.SetPersistentData(SG_KEY_DEBUG_OT_REGION_CODE, debugLocation.getString("region_code"));

                        // Geo Location has changed
                        ivoryInstance.Debug.AddWarning("Please restart app.", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (e.getMessage() != null) {
                        debugBinding.ImGuiText(e.getMessage());
                    }
                }
            }

            // Storing empty strings makes Initialize skip the debug parameters on the next start,
            // so the real location is used again.
            boolean isClearButtonPressed = debugBinding.ImGuiButton("Clear");
            if (isClearButtonPressed) {
                // Clear Location
                pHelper.SetPersistentData(SG_KEY_DEBUG_OT_COUNTRY_CODE, "");
                pHelper.SetPersistentData(SG_KEY_DEBUG_OT_REGION_CODE, "");

                // Geo Location has changed
                ivoryInstance.Debug.AddWarning("Please restart app.", true);
            }
        }

        // Draw Relevant OT SDK Debugging Data
        if (_sdk != null) {
            // Render existing init response string
            if (debugBinding.ImGuiCollapsingHeader("Init Response")) {
                // The clipboard copy is posted to the UI thread; the JSON view below renders
                // _initResponse directly.
                if (debugBinding.ImGuiButton("Copy")) {
                    PlatformHelper.Instance.RunOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    PlatformHelper.Instance.CopyToClipboard(_initResponse);
                                }
                            });
                }
                debugBinding.ImGuiRenderJSON(_initResponse);
            }

            // NOTE: Show stored IAB privacy data and Consent UI state to help with debugging
            AppCompatActivity appCompatActivity = (AppCompatActivity) pHelper.GetActivity();
            // The cast assumes the current activity is an AppCompatActivity; a null activity hides
            // every section below, including the show buttons.
            if (appCompatActivity != null) {
                // IABUSPrivacy_String
                if (debugBinding.ImGuiCollapsingHeader("IABUSPrivacy_String")) {
                    // MISSING, and 0 for gdprApplies, are only display defaults for keys that have
                    // not been written.
                    debugBinding.ImGuiTextWrapped(
                            pHelper.GetPersistentData("IABUSPrivacy_String", "MISSING"));
                }

                // IABTCF_TCString
                if (debugBinding.ImGuiCollapsingHeader("IABTCF_TCString")) {
                    debugBinding.ImGuiTextWrapped(
                            pHelper.GetPersistentData("IABTCF_TCString", "MISSING"));
                }

                // IABTCF_gdprApplies
                if (debugBinding.ImGuiCollapsingHeader("IABTCF_gdprApplies")) {
                    debugBinding.ImGuiTextWrapped(
                            String.valueOf(pHelper.GetPersistentData("IABTCF_gdprApplies", 0)));
                }

                // isBannerShown / shouldShowBanner / showBannerReason
                if (debugBinding.ImGuiCollapsingHeader("Consent UI Info")) {
                    // These values are queried from the SDK each time the menu is drawn, so they
                    // reflect its current state.
                    debugBinding.ImGuiText("Is Consent UI Shown:" + _sdk.isBannerShown(appCompatActivity));
                    debugBinding.ImGuiText("Should Show Consent UI:" + _sdk.shouldShowBanner());
                    debugBinding.ImGuiText("Show Consent UI Reason:" + _sdk.showBannerReason());
                }

                // Unlike ShowConsentUI, the debug buttons do not call OnConsentUIShown, so native
                // code is not told about UI opened from here.
                if (debugBinding.ImGuiButton("Show Consent UI")) {
                    pHelper.RunOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    _sdk.showBannerUI(appCompatActivity);
                                }
                            });
                }

                if (debugBinding.ImGuiButton("Show Detailed Consent UI")) {
                    pHelper.RunOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    _sdk.showPreferenceCenterUI(appCompatActivity);
                                }
                            });
                }
            }
        }
    }

    /**
     * Logs analytics only; native code hears that the UI closed through allSDKViewsDismissed.
     */
    @Override
    public void onHideBanner() {
        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_UI_Hidden);
    }

    /**
     * This handler and the other accept, reject and confirm handlers below log their own analytics
     * event and then tell native code that consent may have changed.
     */
    @Override
    public void onPreferenceCenterRejectAll() {
        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_RejectAll);
        OnSdkConsentChanged();
    }

    @Override
    public void onBannerClickedAcceptAll() {
        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_UI_AcceptAll);
        OnSdkConsentChanged();
    }

    @Override
    public void onPreferenceCenterAcceptAll() {
        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_AcceptAll);
        OnSdkConsentChanged();
    }

    @Override
    public void onBannerClickedRejectAll() {
        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_UI_RejectAll);
        OnSdkConsentChanged();
    }

    @Override
    public void onPreferenceCenterConfirmChoices() {
        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_ConfirmChoices);
        OnSdkConsentChanged();
    }

    /**
     * Like onHideBanner, this only logs analytics and does not notify native code.
     */
    @Override
    public void onHidePreferenceCenter() {
        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_Hidden);
    }

    /**
     * Logs a payload such as {"sdkId":"abc","consentStatus":1} and then notifies native code. A
     * JSON error only skips the remaining keys, and the event is still logged.
     */
    @Override
    public void onSdkListSdkConsentChanged(String sdkId, int consent) {
        JSONObject consentEvent = new JSONObject();
        try {
            consentEvent.put("sdkId", sdkId);
            consentEvent.put("consentStatus", consent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_SdkConsentChanged, consentEvent.toString());

        OnSdkConsentChanged();
    }

    /**
     * SDK list visibility is not tracked.
     */
    @Override
    public void onShowSdkList() {}

    @Override
    public void onHideSdkList() {}

    /**
     * Uses the same analytics event as the SDK list change, with a purposeId key, but does not
     * call OnSdkConsentChanged.
     */
    @Override
    public void onPreferenceCenterPurposeConsentChanged(String categoryId, int consent) {
        JSONObject consentEvent = new JSONObject();
        try {
            consentEvent.put("purposeId", categoryId);
            consentEvent.put("consentStatus", consent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_SdkConsentChanged, consentEvent.toString());
    }

    /**
     * Legitimate interest changes are neither logged nor forwarded.
     */
    @Override
    public void onPreferenceCenterPurposeLegitimateInterestChanged(
            String categoryId, int liStatus) {}

    /**
     * Logs only the display reason code; OnConsentUIShown is sent by the show methods further
     * down, not from here.
     */
    @Override
    public void onShowBanner(OTUIDisplayReason reason) {
        JSONObject consentEvent = new JSONObject();
        try {
            consentEvent.put("responseCode", reason.getResponseCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_UI_Shown, consentEvent.toString());
    }

    /**
     * Mirrors onShowBanner but uses the detailed UI's analytics event.
     */
    @Override
    public void onShowPreferenceCenter(OTUIDisplayReason reason) {
        JSONObject consentEvent = new JSONObject();
        try {
            consentEvent.put("responseCode", reason.getResponseCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_DETAILED_UI_Shown, consentEvent.toString());
    }

    /**
     * The vendor list and SDK no-action callbacks are left empty, so none of them reaches
     * analytics or native code.
     */
    @Override
    public void onSDKNoAction(String sdkId) {}

    @Override
    public void onShowVendorList() {}

    @Override
    public void onHideVendorList() {}

    @Override
    public void onVendorConfirmChoices() {}

    @Override
    public void onVendorListAcceptAll() {}

    @Override
    public void onVendorListRejectAll() {}

    /**
     * The payload key here is vendorID, while the three-argument overload below writes vendorId
     * and adds vendorListMode.
     */
    @Override
    public void onVendorListVendorConsentChanged(String vendorId, int consent) {
        JSONObject consentEvent = new JSONObject();
        try {
            consentEvent.put("vendorID", vendorId);
            consentEvent.put("consentStatus", consent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_VendorConsentChanged, consentEvent.toString());
    }

    /**
     * Vendor legitimate interest changes are ignored.
     */
    @Override
    public void onVendorListVendorLegitimateInterestChanged(String vendorId, int consent) {}

    /**
     * Adds the vendor list mode to the payload and logs the same vendor consent event as the
     * two-argument overload.
     */
    @Override
    public void onVendorListVendorConsentChanged(String vendorType, String vendorId, int consent) {

        JSONObject consentEvent = new JSONObject();
        try {
            consentEvent.put("vendorListMode", vendorType);
            consentEvent.put("vendorId", vendorId);
            consentEvent.put("consentStatus", consent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Ivory_Java.Instance.Analytics.LogEvent(Ivory_Java.SystemAnalytics.CONSENTS_VendorConsentChanged, consentEvent.toString());
    }

    @Override
    public void allSDKViewsDismissed(String reason) {
        // Any dismissal of all SDK views becomes OnConsentUIHidden; the reason string is not
        // passed on.
        OnConsentUIHidden();
    }

    /// Native Init Methods (invoked from Java)
    final native void OnInitializedNative();
    /**
     * Receives the same text that is stored in _initResponse on a failed start.
     */
    final native void OnInitializeFailedNative(@NonNull String error);

    /// Native Get Methods
    private int GetConsentUIType() {
        // If Currently Open Profile has Consent UI Type Value Unavailable
        if (_consentUIType != Ivory_Java.ConsentUIType.ValueUnavailable) {
            // Returns the type resolved in this session when one is known. Before the start
            // completes, or when the rule name was unmatched, it falls back to the persisted type,
            // or to ValueUnavailable if none was ever stored.
            return _consentUIType.ordinal();
        }

        // Fallback to Last Detected Consent UI Type
        return PlatformHelper.Instance.GetPersistentData(SG_KEY_LAST_CONSENT_UI_TYPE, Ivory_Java.ConsentUIType.ValueUnavailable.ordinal());
    }

    /// Native User Profile Methods
    final native void SetUserProfileRegionCode(@NonNull String userRegionCode);
    /**
     * Called from the start success callback with the countryCode value of the domain info.
     */
    final native void SetUserProfileCountryCode(@NonNull String userCountryCode);

    /// Native Event Methods
    private native void OnSdkConsentChanged();
    /**
     * The three show methods below fire this after opening a UI; the hidden hook is driven by
     * allSDKViewsDismissed.
     */
    private native void OnConsentUIShown();
    private native void OnConsentUIHidden();

    /**
     * Shows the UI only when the SDK reports that the banner should be shown and an activity
     * exists; otherwise returns false. Needs _sdk, so Initialize must have run.
     */
    private boolean TryShowConsentUI() {
        boolean shouldShowBanner = _sdk.shouldShowBanner();
        if (shouldShowBanner) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) PlatformHelper.Instance.GetActivity();

            if (appCompatActivity != null) {
                // The 0 is passed to setupUI as given.
                _sdk.setupUI(appCompatActivity, 0);

                OnConsentUIShown();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the banner regardless of shouldShowBanner; returns false only when there is no current
     * activity.
     */
    private boolean ShowConsentUI() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) PlatformHelper.Instance.GetActivity();

        if (appCompatActivity != null) {
            _sdk.showBannerUI(appCompatActivity);

            OnConsentUIShown();
            return true;
        }
        return false;
    }

    /**
     * Opens the preference center unconditionally when an activity exists, and notifies native
     * code the same way ShowConsentUI does.
     */
    private boolean ShowDetailedConsentUI() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) PlatformHelper.Instance.GetActivity();

        if (appCompatActivity != null) {
            _sdk.showPreferenceCenterUI(appCompatActivity);

            OnConsentUIShown();
            return true;
        }
        return false;
    }

    private void Disable() {
        // NOTE: Nothing to disable
    }

    /**
     * Returns the SDK's consent script for web views and requires _sdk to have been created by
     * Initialize.
     */
    private String GetConsentJSForWebView() {
        return _sdk.getOTConsentJSForWebView();
    }

    /**
     * The argument must be a valid ConsentCategory ordinal. For example, Performance maps to
     * C0002, and an SDK status of 1 returns the ConsentGiven ordinal. Without an SDK, or for an
     * unmapped category, it returns ValueUnavailable.
     */
    private int GetUserConsentStatus(int ivoryConsentType) {
        Ivory_Java.ConsentCategory consentCategory =
                Ivory_Java.ConsentCategory.values()[ivoryConsentType];
        /// Check if SDK & export consent category
        if ((_sdk == null) || !_IvoryToOneTrustConsentCategoryMap.containsKey(consentCategory)) {
            return Ivory_Java.ConsentStatus.ValueUnavailable.ordinal();
        }

        String oneTrustConsentCategory = _IvoryToOneTrustConsentCategoryMap.get(consentCategory);

        /// Import OneTrust Consent Status to Ivory Format
        switch (_sdk.getConsentStatusForGroupId(oneTrustConsentCategory)) {
            // 0 means not given and 1 means given; any other status the SDK returns, such as -1,
            // is reported as NotSet.
            case 0:
                return Ivory_Java.ConsentStatus.ConsentNotGiven.ordinal();
            case 1:
                return Ivory_Java.ConsentStatus.ConsentGiven.ordinal();
            default:
                return Ivory_Java.ConsentStatus.NotSet.ordinal();
        }
    }

    /**
     * Reads the asset into one buffer sized by available() and decodes it with the default
     * charset, which is UTF-8 on Android. Returns null after logging if opening or reading fails.
     */
    @Nullable
    private String ReadAssetFile(@NonNull Context context, @NonNull String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filePath);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException ioException) {
            PlatformHelper.Instance.LogErrorNative(
                    "Error reading file: " + filePath + ", " + ioException.getMessage());
        } finally {
            try {
                // The stream is closed again in finally to cover the exception path; an error from
                // that close is ignored.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ioException) {
                // NOTE: ignore all exceptions
            }
        }
        // Reached only after an IOException, so callers must handle a null result.
        return null;
    }
}
