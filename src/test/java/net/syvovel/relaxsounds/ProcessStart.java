package net.syvovel.relaxsounds;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.support.Prefs;
import net.syvovel.relaxsounds.modules.ModulesManager;

/**
 * Starts the app's process afresh in the test's application. Android gives each start a new
 * process; Robolectric keeps static state from one test to the next, so what the start holds in
 * statics is cleared first.
 */
public final class ProcessStart {
    private ProcessStart() {
    }

    public static MyApplication run() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Prefs.class, "preferences", null);
        ReflectionHelpers.setStaticField(ModulesManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MyApplication.class, "initialized", false);
        ReflectionHelpers.setStaticField(MyApplication.class, "startedActivityCount", 0);
        ReflectionHelpers.setStaticField(MyApplication.class, "wasChangingConfigurations", false);
        ReflectionHelpers.setField(app, "mActivityLifecycleCallbacks", new ArrayList<>());
        Prefs.initialize(app);
        app.onCreate();
        return app;
    }
}
