/*
 * Process-wide registry that creates each application module on first request and returns the same
 * instance afterwards. install must run exactly once before any getInstance call; a second
 * install, or getInstance before install, throws. Module constructors call back through
 * getInstance: the gong and notification modules subscribe to the timer, and playback is built
 * with the effects module as its sounds provider.
 */
package net.syvovel.relaxsounds.modules;

import android.content.Context;

import api.AnalyticsApi;
import api.GongApi;
import api.NotificationApi;

/**
 * Manages the creation and installation of the application's modules.
 */
public class ModulesManager {

    private static ModulesManager instance = null;
    /**
     * Passed to the module constructors. The notification module swaps it for the application
     * context itself.
     */
    private Context context;
    private PlaybackModule playbackModule = null;
    private TimerModule timerModule = null;
    private NotificationApi notificationModule = null;
    private AnalyticsApi analyticsModule = null;
    private EffectsModule effectsModule = null;
    private GongApi gongModule = null;

    private ModulesManager(Context context) {
        this.context = context;
    }

    public static ModulesManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new RuntimeException("Modules manager must be installed before this method can be called.");
        }
    }

    public static void install(Context context) {
        if (instance != null) {
            throw new RuntimeException("Modules manager already installed.");
        }
        // There is no uninstall, so the first context passed here stays in use for the life of the
        // process.
        instance = new ModulesManager(context);
    }

    public AnalyticsApi getAnalytics() {
        if (this.analyticsModule == null) {
            this.analyticsModule = new AnalyticsModule();
        }
        return this.analyticsModule;
    }

    public GongApi getGong() {
        if (this.gongModule == null) {
            this.gongModule = new GongModule(context);
        }
        return this.gongModule;
    }

    public EffectsModule getEffects() {
        if (this.effectsModule == null) {
            this.effectsModule = new EffectsModuleImpl(context);
        }

        return this.effectsModule;
    }

    public NotificationApi getNotification() {
        if (this.notificationModule == null) {
            this.notificationModule = new NotificationModule(context);
        }
        return this.notificationModule;
    }

    public PlaybackModule getPlayback() {
        if (this.playbackModule == null) {
            // Building playback first builds the effects module, because that module is passed in
            // as the sounds provider.
            this.playbackModule = new PlaybackModuleImpl(context, getEffects());
        }
        return this.playbackModule;
    }

    public TimerModule getTimer() {
        if (this.timerModule == null) {
            this.timerModule = new TimerModuleImpl();
        }
        return this.timerModule;
    }
}
