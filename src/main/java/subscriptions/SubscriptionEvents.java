/*
 * Turns the session's active flag into zero or one analytics entries, so a caller can log whatever
 * comes back without checking state itself. For any state exactly one of activeEvents and
 * inactiveEvents yields an entry, whose enabled parameter is the string true or false.
 */
package subscriptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics events that a change of the paywall session gives.
 */
public final class SubscriptionEvents {
    private SubscriptionEvents() {
    }

    public static final class Filter {
        private Filter() {
        }

        /** One event while the session is active, none otherwise. */
        public static Iterable<Entry> activeEvents(SubscriptionState state, boolean enabled) {
            return state.isActive() ? entry("subscription_active", enabled) : Collections.emptyList();
        }

        /** One event while the session is not active, none otherwise. */
        public static Iterable<Entry> inactiveEvents(SubscriptionState state, boolean enabled) {
            return state.isActive() ? Collections.emptyList() : entry("subscription_inactive", enabled);
        }

        private static List<Entry> entry(String name, boolean enabled) {
            // A new mutable map per entry; only the returned list is immutable.
            Map<String, String> params = new HashMap<>();
            params.put("enabled", String.valueOf(enabled));
            return Collections.singletonList(new Entry(name, params));
        }

        public static final class Entry {
            private final String name;
            private final Map<String, String> params;

            /**
             * Package-private, so only code in this package can create entries.
             */
            Entry(String name, Map<String, String> params) {
                this.name = name;
                this.params = params;
            }

            public String getName() {
                return name;
            }

            public Map<String, String> getParams() {
                return params;
            }
        }
    }
}
