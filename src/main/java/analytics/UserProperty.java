/*
 * Keys analytics user properties by a stored string and renders their boolean values as text.
 */
package analytics;

/**
 * User properties set on the analytics engine.
 */
public enum UserProperty {
    /** Whether the user has bought the app. */
    LICENSE("license");

    private final String key;

    UserProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * A null value becomes "null", as String.valueOf gives for any null object.
     */
    public String format(Boolean value) {
        return String.valueOf(value);
    }
}
