/*
 * Carries only a message; SoundPlayer builds it from the sound key and the error codes.
 */
package player;

/**
 * A media player failure, reported to analytics.
 */
public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
