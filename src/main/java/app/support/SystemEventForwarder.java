/*
 * Adapts the system event callback, forwarding each event name and JSON payload to
 * IvoryBridge.onSystemEvent.
 */
package app.support;

import com.torverel.ivorysdk.core.Ivory_Java;

public final class SystemEventForwarder implements Ivory_Java.SystemEventListener {
  @Override
  public final void invoke(String eventName, String jsonData) {
    IvoryBridge.onSystemEvent(eventName, jsonData);
  }
}
