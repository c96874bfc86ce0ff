package net.syvovel.relaxsounds.modules;

import app.purchase.SoundItem;

import data.SoundEntry;
import sounds.EffectEntry;

import java.util.List;

/**
 * Provides methods for the management of the effects.
 * Use this class for tasks such as: selecting a different set of sounds,
 * deleting or updating a certain sound from an effect.
 */
public interface EffectsModule extends PlaybackModule.SoundsProvider, ModuleState {

    /**
     * Listener which receives calls when an effect is added, deleted or when sound volumes change.
     */
    interface EffectsListener {
        /**
         * Called when an effect has been added to the mix.
         *
         * @param effect the effect added.
         */
        void onEffectAdded(EffectEntry effect);

        /**
         * Called when an effect has been deleted.
         *
         * @param sound the sound deleted.
         */
        void onEffectDeleted(SoundItem sound);

        /**
         * Called when the volume of a sound has changed.
         *
         * @param soundItem the sound.
         * @param level     the new level of the sound.
         */
        void onVolumeChanged(SoundItem soundItem, int level);
    }

    /**
     * Removes a listener.
     *
     * @param listener the listener to remove.
     */
    void removeListener(EffectsListener listener);

    /**
     * Adds an effect.
     *
     * @param effect the effect to add.
     */
    void addEffect(EffectEntry effect);

    /**
     * Adds a listener.
     *
     * @param listener the listener to add.
     */
    void addListener(EffectsListener listener);

    /**
     * Checks whether an effect is playing or not.
     *
     * @return true if an effect is playing, false otherwise.
     */
    boolean isActive();

    /**
     * Stops the playback until it is played again.
     */
    void stop();

    /**
     * Returns the name of the effect preset.
     *
     * @return the name of the effect preset.
     */
    String getCurrentName();

    /**
     * Deletes a sound.
     *
     * @param item the sound to delete.
     */
    void deleteEffect(SoundItem item);

    /**
     * Updates an effect.
     *
     * @param effect the effect to update.
     */
    void updateEffect(EffectEntry effect);

    /**
     * Start or resumes the playback.
     */
    void play();

    /**
     * Sets the volume of an effect.
     *
     * @param volume the volume of the effect.
     */
    void setEffectVolume(int volume);

    /**
     * Returns a list of all available effects.
     *
     * @return a list with all available effects.
     */
    List<SoundEntry> getEffects();

    /**
     * Unselects the currently selected effect.
     */
    void unselect();

    /**
     * Returns the selected effect.
     *
     * @return the selected effect.
     */
    SoundEntry getSelected();

    /**
     * Selects a new effect.
     *
     * @param sceneID the identification number of the effect.
     */
    void select(int sceneID);
}
