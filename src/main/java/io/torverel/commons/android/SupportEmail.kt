/*
 * Builds a support email and hands it to the system to send. The request picks a recipient and
 * subject, then builds one metadata text block describing the app and device. That block goes into
 * the email body and also into a file in app storage, which gets extra details. The attachment
 * list holds that file, an optional diagnostics file and any URIs the caller gives, in that order.
 * The finished intent is posted to the main looper, and launch wraps an intent in a chooser.
 * sendSupportEmailFull does not build anything itself; it only schedules a DeferredCall on a new
 * executor.
 */
package io.torverel.commons.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.core.content.FileProvider
import app.listeners.DeferredCall
import app.listeners.IntentLauncher
import diagnostics.DiagnosticsCollector
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.util.concurrent.Executors

object SupportEmail {
    /**
     * Shorthand that takes every default of sendSupportEmailFull: no target, not priority, no
     * extra metadata or attachments, the default prompt and diagnostics on.
     */
    @JvmStatic
    fun sendSupportEmail(
        context: Context,
        email: String,
        metadata: SupportMetadata
    ) = sendSupportEmailFull(context, email, metadata)

    /**
     * Returns at once. The arguments go to a DeferredCall in the same order that open declares its
     * parameters, and run on a fresh single-thread executor, so whatever that call does happens
     * off the calling thread.
     */
    @JvmStatic
    fun sendSupportEmailFull(
        context: Context,
        email: String,
        metadata: SupportMetadata,
        target: SupportTarget? = null,
        isPriority: Boolean = false,
        priorityDevEmail: String? = null,
        extraMetaData: String? = null,
        priorityAttachments: List<Uri>? = null,
        reasonPromptText: String? = "Reason for contacting support:",
        includeDiagnostics: Boolean = true
    ) = Executors.newSingleThreadExecutor().execute(
        DeferredCall(
            target,
            isPriority,
            priorityDevEmail,
            email,
            metadata,
            context,
            reasonPromptText,
            extraMetaData,
            includeDiagnostics,
            priorityAttachments
        )
    )

    /**
     * Everything here runs on the calling thread, including the metadata file write and
     * diagnostics collection. Only the final launch is posted to the main looper, so this is meant
     * to be called from a background thread.
     */
    @JvmStatic
    fun open(
        @Suppress("Unused") target: SupportTarget?,
        isPriority: Boolean,
        priorityDevEmail: String?,
        devEmail: String,
        metaData: SupportMetadata,
        context: Context,
        reasonPromptText: String?,
        extraMetaData: String?,
        includeDiagnostics: Boolean,
        priorityAttachments: List<Uri>?
    ) {
        // Start by setting the email address
        var finalDestEmail = devEmail
        // The priority address replaces devEmail only when the request is priority and that
        // address has a non-whitespace character. For example, isPriority true with
        // priorityDevEmail set to "  " still sends to devEmail.
        if (priorityDevEmail?.isNotBlank() == true && isPriority) {
            finalDestEmail = priorityDevEmail
        }

        // Set the title
        val emailTitle = if (isPriority) {
            // With appName "Notes" the subject is "Notes Priority Support Android", otherwise
            // "Notes Support Android".
            metaData.appName + " Priority Support Android"
        } else {
            metaData.appName + " Support Android"
        }

        // Write metadata text
        val finalMetadata = buildMetadata(context, metaData, target, isPriority)

        // Appends the two together
        // A null prompt becomes empty text. Four newlines always separate the prompt from the
        // metadata block.
        val finalEmailBody = joinBodyAndMetadata(
            reasonPromptText,
            finalMetadata
        )

        // Create a mutable list to hold multiple attachments
        val attachments = mutableListOf<Uri>()
        // Also save the metadata to a file
        val file =
            writeMetadataFile(
                context,
                finalMetadata,
                metaData.torveRelId,
                extraMetaData
            )

        // A null file means the write failed. The email then goes out without that attachment, but
        // the body still carries the metadata text.
        file?.let {
            // The authority has to match the one the provider is registered under, which is why
            // both URI lookups use MM_FileProvider.getAuthority.
            val uri = FileProvider.getUriForFile(
                context,
                MM_FileProvider.getAuthority(context),
                it
            )
            // Add the file URI to the list
            attachments.add(uri)
        }

        // Add diagnostics attachment if enabled
        if (includeDiagnostics && DiagnosticsCollector.isEnabled()) {
            // The collector runs first so the diagnostics file can be checked and attached
            // afterwards. This happens only when diagnostics are requested and the collector is
            // on.
            DiagnosticsCollector.collectAndWrite(context)

            // A null file, or one that still does not exist after collection, is skipped without
            // any error.
            DiagnosticsCollector.getFile(context)?.let { diagnosticsFile ->
                if (diagnosticsFile.exists()) {
                    val logUri =
                        FileProvider.getUriForFile(
                            context,
                            MM_FileProvider.getAuthority(context),
                            diagnosticsFile
                        )
                    // Add the diagnostics file URI to the list
                    attachments.add(logUri)
                }
            }
        }

        // Add any additional attachments passed to the function
        priorityAttachments?.let {
            // Caller URIs are added as given, after the metadata and diagnostics files. An empty
            // or null list adds nothing.
            if (it.isNotEmpty()) {
                attachments.addAll(it)
            }
        }

        // Create the intent for sending email
        val intent = Intent(Intent.ACTION_SENDTO)
            .setData(Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(finalDestEmail)) // Set email address
            .putExtra(Intent.EXTRA_SUBJECT, emailTitle) // Set subject
            .putExtra(Intent.EXTRA_TEXT, finalEmailBody) // Set email body

        // If we have any attachments, add them to the intent
        if (attachments.isNotEmpty()) {
            // EXTRA_STREAM expects an ArrayList of Parcelable, hence the copy of the mutable list.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(attachments))

            // Lets the receiving mail app read the content URIs in this intent without its own
            // access to this app's files.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Set the action to SEND_MULTIPLE for multiple attachments
            intent.action = Intent.ACTION_SEND_MULTIPLE
            // SEND_MULTIPLE carries its files in EXTRA_STREAM, so the mailto data moves off the
            // outer intent and into the selector below.
            intent.data = null
            // The selector limits resolution to apps that handle mailto. The chooser then offers
            // email clients rather than every app that accepts shared files, while the outer
            // intent still carries the attachments.
            val selector = Intent(Intent.ACTION_SENDTO)
            selector.data = Uri.parse("mailto:")
            intent.selector = selector
        }

        // Launch the chooser on the main thread
        Handler(Looper.getMainLooper()).post(IntentLauncher(context, intent))
    }

    // Launch mailto intent
    @JvmStatic
    fun launch(context: Context, intent: Intent) {
        // A null title leaves the chooser heading to the system default.
        val chooser = Intent.createChooser(intent, null)
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }

    /**
     * getRealSize reports the whole display in pixels, system bars included, giving text such as
     * "1080x2400". The result only goes into the metadata file, not the email body.
     */
    private fun getDisplaySize(context: Context): String {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        val width = size.x
        val height = size.y
        return "${width}x$height"
    }

    /**
     * Example: prompt "Why?" and metadata "App ID: x" give "Why?", then three blank lines, then
     * "App ID: x".
     */
    private fun joinBodyAndMetadata(reasonPromptText: String?, finalMetadata: String): String {
        return StringBuilder()
            .append(reasonPromptText ?: "")
            .append("\n\n\n\n")
            .append(finalMetadata)
            .toString()
    }

    /**
     * Builds the text shared by the email body and the metadata file, one label per line. The
     * priority variant adds a blank line and then "Priority Support: true" at the end; the two
     * variants are otherwise identical.
     */
    private fun buildMetadata(
        context: Context,
        metaData: SupportMetadata,
        @Suppress("Unused") target: SupportTarget?,
        isPriority: Boolean
    ): String {

        // Get build info
        val packageInfo: PackageInfo? = try {
            // If the lookup fails, packageInfo stays null and the line reads "App version: null".
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }

        val finalMetadata: String
        run {
            var iapText = "No"
            // Purchase and subscription lists are deduplicated and joined with commas, keeping the
            // order in which items first appear. For example, ["pro", "pro", "ads"] becomes "pro,
            // ads". A null or empty list joins to null or empty text, so the line reads "No".
            val inAppPurchases =
                metaData.inAppPurchases?.distinct()?.joinToString(", ")
            if (!inAppPurchases.isNullOrEmpty()) {
                iapText = inAppPurchases
            }
            var subscriptionsText = "No"
            val activeSubscriptions =
                metaData.activeSubscriptions?.distinct()?.joinToString(", ")
            if (!activeSubscriptions.isNullOrEmpty()) {
                subscriptionsText = activeSubscriptions
            }

            if (isPriority) {
                finalMetadata = StringBuilder()
                    .append("App ID: ").append(context.packageName).append("\n")
                    .append("Platform: Android ").append(Build.VERSION.RELEASE)
                    .append(", API ").append(Build.VERSION.SDK_INT).append("\n")
                    .append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                    .append("\n")
                    .append("App version: ").append(packageInfo?.versionName).append("\n")
                    .append("IAP: ").append(iapText).append("\n")
                    .append("Subscriptions: ").append(subscriptionsText).append("\n\n")
                    .append("Priority Support: ").append(true)
                    .toString()
            } else {
                finalMetadata = StringBuilder()
                    .append("App ID: ").append(context.packageName).append("\n")
                    .append("Platform: Android ").append(Build.VERSION.RELEASE)
                    .append(", API ").append(Build.VERSION.SDK_INT).append("\n")
                    .append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                    .append("\n")
                    .append("App version: ").append(packageInfo?.versionName).append("\n")
                    .append("IAP: ").append(iapText).append("\n")
                    .append("Subscriptions: ").append(subscriptionsText)
                    .toString()
            }
        }
        return finalMetadata
    }

    /**
     * Returns the written file, or null when an IOException occurs along the way.
     */
    private fun writeMetadataFile(
        context: Context,
        metadata: String,
        mMId: String?,
        extraMetaData: String?
    ): File? {

        // Write additional metadata file
        val additionalMetadata = StringBuilder(metadata)
        // The file holds the metadata block, a blank line, the display size, and then the optional
        // id line and the caller's extra text, each on its own line.
        additionalMetadata.append("\n\n")

        additionalMetadata.append("Display: ")
            .append(getDisplaySize(context))

        // The id line is left out when torveRelId is null or empty, and extraMetaData is treated
        // the same way below.
        if (!mMId.isNullOrEmpty()) {
            additionalMetadata.append("\n")
                .append("Maple Media ID: ")
                .append(mMId)
        }

        if (!extraMetaData.isNullOrEmpty()) {
            additionalMetadata.append("\n").append(extraMetaData)
        }

        // Try to write metadata
        try {
            // The name is fixed and FileWriter truncates an existing file, so each call replaces
            // what the previous one wrote.
            val file = File(context.filesDir, "Metadata.txt")
            val writer: Writer = FileWriter(file)
            writer.append(additionalMetadata.toString())
            writer.flush()
            writer.close()
            return file
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Has no members; open and buildMetadata take it as a parameter but do not read it.
     */
    class SupportTarget

    /**
     * App facts supplied by the caller for the email. Equality compares all four properties, with
     * the lists compared element by element.
     */
    class SupportMetadata(
        val appName: String,
        val inAppPurchases: List<String>?,
        val activeSubscriptions: List<String>?,
        val torveRelId: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SupportMetadata) return false

            if (appName != other.appName) return false
            if (inAppPurchases != other.inAppPurchases) return false
            if (activeSubscriptions != other.activeSubscriptions) return false
            if (torveRelId != other.torveRelId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = appName.hashCode()
            // A null property adds 0, which keeps hashCode consistent with the null-tolerant
            // equals above.
            result = 31 * result + (inAppPurchases?.hashCode() ?: 0)
            result = 31 * result + (activeSubscriptions?.hashCode() ?: 0)
            result = 31 * result + (torveRelId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "MM_SupportMetadata(appName=$appName, inAppPurchases=$inAppPurchases, activeSubscriptions=$activeSubscriptions, torveRelId=$torveRelId)"
        }
    }
}
