package com.torverel.ivorysdk.core;

/**
 * Removable listener that forwards each invocation to its EventsBinding together with the
 * bound event name.
 */
public final class RemovableEventListener implements Ivory_Java.RemovableListener {
    public final Ivory_Java.EventsBinding eventsBinding;
    public final String eventName;

    public RemovableEventListener(Ivory_Java.EventsBinding eventsBinding, String eventName) {
        this.eventsBinding = eventsBinding;
        this.eventName = eventName;
    }

    @Override
    public final boolean invoke(String event, String data) {
        return Ivory_Java.EventsBinding.handleRemovableEvent(this.eventsBinding, this.eventName, event, data);
    }
}
