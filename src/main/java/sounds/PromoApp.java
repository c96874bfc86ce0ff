/*
 * All three ints are resource ids; getName returns a string resource, not text.
 */
package sounds;

/**
 * Another app of the publisher, offered on the more-apps screen.
 */
public interface PromoApp {
    int getName();

    int getIconResId();

    int getBackgroundResId();

    String getPackageName();
}
