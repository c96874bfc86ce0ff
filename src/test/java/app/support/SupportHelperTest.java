/*
 * Runs the process start, opens SettingsActivity and records an ad-free purchase, then checks the
 * feedback e-mail: a chooser around an ACTION_SEND_MULTIPLE to the support address with a mailto
 * selector, carrying Metadata.txt and the diagnostics log, and only the metadata once diagnostics
 * are turned off.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import diagnostics.DiagnosticsCollector;

import net.syvovel.relaxsounds.ProcessStart;
import net.syvovel.relaxsounds.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportHelperTest {
    @Test
    public void feedbackEmailAttachesTheMetadataAndTheDiagnosticsLogWhenItIsKept() throws Exception {
        ProcessStart.run();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Drains every activity started during setup, so the next one started is the e-mail
        // chooser.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the paywall on entering the app
        }
        // A purchase whose JSON names the ad-free product, with an empty signature, so the
        // metadata lists it under IAP.
        activity.onPurchasesUpdated(Collections.singletonList(
                new Purchase("{\"productId\":\"net.syvovel.naturesounds.adfree\"}", "")), false);
        Intent email = sendAndWait(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertArrayEquals(new String[] {"support@publisher.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The selector limits the chooser to e-mail apps, while the outer intent keeps the
        // attachments.
        assertEquals("mailto", email.getSelector().getData().getScheme());
        // The start keeps the diagnostics log, so it goes with the metadata.
        List<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        String metadata = read(activity, files.get(0));
        assertTrue(metadata, metadata.startsWith("App ID: net.syvovel.naturesounds\n"));
        assertTrue(metadata, metadata.contains("\nApp version: 1.0\nIAP: net.syvovel.naturesounds.adfree\nSubscriptions: No\n\nDisplay: "));
        assertTrue(read(activity, files.get(1)).contains(" Support: Memory "));

        // Turning diagnostics off drops the log, leaving one attachment.
        DiagnosticsCollector.enable(activity, false);
        assertEquals(1, sendAndWait(activity).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** The e-mail is built on a worker thread and its chooser posted back to the main thread. */
    private static Intent sendAndWait(SettingsActivity activity) throws InterruptedException {
        SupportHelper.sendFeedbackEmail(activity);
        Intent chooser = null;
        // Polls for up to about five seconds, 500 rounds of 10 ms, idling the main looper each
        // round so that the chooser posted from the worker can start.
        for (int i = 0; i < 500 && chooser == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The e-mail intent itself sits in the chooser's EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The file the app's file provider shares under that address (Metadata.txt or the log). */
    private static String read(Activity activity, Uri uri) throws Exception {
        // With the last path segment removed, what is left must be the provider's authority and
        // files/ path, which is why the file is then read from getFilesDir.
        assertEquals("content://net.syvovel.naturesounds.io.torverel.commons.android.library.fileprovider/files/",
                uri.toString().replace(uri.getLastPathSegment(), ""));
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), uri.getLastPathSegment()).toPath()),
                StandardCharsets.UTF_8);
    }
}
