/*
 * Walks the app's screens in one loop. Each launch or next-screen intent names a class, which is
 * loaded, built and set up with Robolectric. The previous screen is paused and stopped, and
 * destroyed only if it is finishing. The decor view is drawn to a PNG, the main looper is idled,
 * and the next explicit intent the app started becomes the next screen. The loop ends when no
 * explicit intent was started or a named class cannot be loaded. The messages server is started
 * once before the run.
 */
package net.syvovel.relaxsounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import promos.LocalMessagesServer;

/**
 * The app's start (./start.sh), not a test: Robolectric is its Android here. The application is
 * created, the launcher started and the main looper run; each screen the app reaches is printed
 * with the path of its screenshot. Surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** Promos come from the messages server's stand-in on this machine. */
    @BeforeClass
    public static void startMessagesServer() throws Exception {
        // Started once for the class, before the only test method builds the application's first
        // screen.
        LocalMessagesServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Screenshots go under target/screenshots as an absolute path; mkdirs leaves an existing
        // folder as it is.
        File dir = new File("target/screenshots").getAbsoluteFile();
        dir.mkdirs();
        System.out.println("Application " + app.getClass().getName() + " created");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> previous = null;
        // screen numbers the steps from 1 and prefixes each PNG, so files sort in the order the
        // screens were reached, for example "1-" plus the first activity's simple name.
        for (int screen = 1; intent != null; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                // asSubclass throws ClassCastException for a class that is not an Activity; only a
                // class that cannot be loaded ends the walk quietly.
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println(screen + ". " + name + ": not in the build yet");
                break;
            }
            // The new screen is fully set up before the previous one is paused and stopped. A
            // previous screen that did not call finish is not destroyed, as a screen kept on the
            // back stack would not be.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (previous != null) {
                previous.pause().stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            previous = controller;
            // The PNG is written before the looper is idled, so it shows the screen as set up,
            // before any posted work runs.
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            screenshot(controller.get(), png);
            System.out.println(screen + ". " + type.getSimpleName() + ": " + png);
            // Posted work runs here, including anything that starts the next activity.
            shadowOf(Looper.getMainLooper()).idle();
            intent = nextScreen(controller.get());
        }
    }

    /** The next screen started; a permission request is the system's and only printed. */
    private static Intent nextScreen(Activity activity) {
        // Intents without a component, such as a permission request, are printed with their action
        // and skipped. The first explicit intent is returned, or null when the queue is empty.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent.getComponent() == null) {
            System.out.println("   " + activity.getClass().getSimpleName() + " asks: " + intent.getAction());
        }
        return intent;
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws if that width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
