/*
 * Adapts the removable-listener callback, returning IvoryBridge.shouldRemove's answer for each id
 * and payload.
 */
package app.support;

import com.torverel.ivorysdk.core.Ivory_Java;

public final class RemovableListenerForwarder implements Ivory_Java.RemovableListener {
    @Override
    public final boolean invoke(String id, String jsonData) {
        return IvoryBridge.shouldRemove(id, jsonData);
    }
}
