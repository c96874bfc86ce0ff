/*
 * Adapts the completion callback by passing each JSON payload to IvoryBridge.onCompletion.
 */
package app.support;

import com.torverel.ivorysdk.core.PlatformHelper;

public final class CompletionForwarder implements PlatformHelper.CompletionListener {
    @Override
    public final void invoke(String jsonData) {
        IvoryBridge.onCompletion(jsonData);
    }
}
