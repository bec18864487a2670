package com.dalrotia.merci.app.utilities;

/**
 * The event registry under the name used by the screens that also import the lifecycle
 * tracker {@code events.EventBus}; same registry, same listeners.
 */
public class EventRegistry extends EventBus {
}
