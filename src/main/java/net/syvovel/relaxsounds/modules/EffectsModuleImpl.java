/*
 * Keeps one SoundEntry per scene type and remembers which one is selected. Every change to the
 * selected effect is mirrored into the playback module, the registered listeners and stored
 * preferences. The constructor builds each entry from its stored JSON, falling back to the scene's
 * defaults plus any stored per-sound levels, and restores the last selected scene ID. The add,
 * delete and update calls follow one order: change the effect data, push the change to playback,
 * notify listeners, then save the current effect. Playback is looked up from the module manager at
 * each use rather than held in a field.
 */
package net.syvovel.relaxsounds.modules;

import android.content.Context;

import app.purchase.NatureSoundsConfig;
import sounds.SceneType;
import app.purchase.SoundItem;

import app.support.Analytics;
import app.support.Prefs;

import data.EffectData;
import data.JsonParser;
import data.SoundEntry;
import data.TrackLevel;

import sounds.EffectEntry;

import analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the {@link EffectsModule}.
 * Handles the effect preset selection and the storage of the selected effect preset.
 * Provides methods to save and manage the preset data.
 */
public class EffectsModuleImpl implements EffectsModule {

    /**
     * Filled in SceneType.values() order, and select scans it in that same order.
     */
    private List<SoundEntry> effects = new ArrayList<>();
    /**
     * Null when nothing is selected. addEffect, deleteEffect, updateEffect and setEffectVolume
     * dereference it without a check, so they require a selection first.
     */
    private SoundEntry currentEffect;
    /**
     * A plain list. Adding the same listener twice delivers each notification twice, and one
     * remove call drops only one occurrence.
     */
    private List<EffectsListener> listeners = new ArrayList<>();

    public EffectsModuleImpl(Context context) {
        // Read the current/last saved selection.
        final var selection = readSavedEffect();

        for (final var scene : SceneType.values()) {
            final var theme = scene.getTheme();
            // The all-sounds flag matters only for scenes with no stored JSON, because only then
            // does createEffect decide whether zero-level sounds are kept.
            final var data = loadEffect(scene, NatureSoundsConfig.getInstance().isAllSoundsEnabled());
            final var entry = new SoundEntry(scene, data, theme);
            this.effects.add(entry);
            // A saved ID of -1, written by unselect, matches no scene, so currentEffect stays
            // null.
            if (scene.getId() == selection) {
                this.currentEffect = entry;
            }
        }
    }

    private PlaybackModule getPlayback() {
        return ModulesManager.getInstance().getPlayback();
    }

    /**
     * Creates the effect data of a scene from its defaults and the stored sound levels.
     *
     * @param scene   the scene data.
     * @param enabled whether sounds with a zero level are kept.
     * @return the newly created effect data.
     */
    private EffectData createEffect(SceneType scene, boolean enabled) {
        final TrackLevel trackLevel = new TrackLevel(scene.getSoundTrack(), scene.getDefaultVolume());
        List<EffectEntry> items = new ArrayList<>();

        for (final var item : scene.getSoundItems()) {
            var soundItem = item.getFirst();
            var level = item.getSecond();
            var storageKey = item.getThird();
            // -1 is the "nothing stored" default, so a stored 0 still overrides a non-zero default
            // level.
            var pref = Prefs.getValue(new Prefs.PrefKey<>(storageKey, Integer.class, -1));

            if (pref != -1) {
                level = pref;
            }

            // Example: default level 40 with a stored 0 gives level 0. That sound is dropped when
            // enabled is false and kept at 0 when enabled is true.
            if (level != 0 || enabled) {
                items.add(new EffectEntry(soundItem, level));
            }
        }

        return new EffectData(trackLevel, items);
    }

    /**
     * Loads the effect data.
     *
     * @param scene   the scene data.
     * @param enabled whether sounds with a zero level are kept when no stored data exists.
     * @return the loaded effect data.
     */
    private EffectData loadEffect(SceneType scene, boolean enabled) {
        var effectData = Prefs.readJsonObject(scene.getStorageKey(), new JsonParser<EffectData>() {
            @Override
            public EffectData parse(JSONObject object) throws JSONException {
                return new EffectData(object);
            }
        });

        // A null result from the stored JSON read sends the scene to its defaults instead.
        if (effectData == null) {
            effectData = createEffect(scene, enabled);
        }

        return effectData;
    }

    private void notifyAdded(EffectEntry effect) {
        for (final var listener : this.listeners) {
            listener.onEffectAdded(effect);
        }
    }

    private void notifyDeleted(SoundItem effect) {
        for (final var listener : this.listeners) {
            listener.onEffectDeleted(effect);
        }
    }

    private void notifyVolumeChanged(SoundItem soundItem, int level) {
        for (final var listener : this.listeners) {
            listener.onVolumeChanged(soundItem, level);
        }
    }

    /**
     * Store the data of an effect.
     */
    private void saveEffects() {
        // Only the current effect is written, under its scene's storage key, which is where
        // loadEffect reads it back on the next construction.
        final var effectData = currentEffect.getData();
        final var scene = currentEffect.getScene();

        try {
            Prefs.writeJsonObject(scene.getStorageKey(), effectData);
        } catch (Exception e) {
            // A write failure is logged and swallowed. The in-memory data and playback keep the
            // change even when storage fails.
            Analytics.logException(e);
        }
    }

    /**
     * Gets the current/last saved selection.
     */
    private int readSavedEffect() {
        return Prefs.getValue(Prefs.SELECTED_SCENE_ID);
    }

    private void saveSelected(int sceneID) {
        Prefs.putValue(Prefs.SELECTED_SCENE_ID, sceneID);
    }


    // region Interface implementation

    @Override
    public void removeListener(EffectsListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void addEffect(EffectEntry effect) {
        this.currentEffect.getData().addEffect(effect);
        // Playback receives a new TrackLevel built from the sound's track and the entry's volume.
        final var level = new TrackLevel(effect.getSound().getSoundTrack(), effect.getVolume());
        getPlayback().addSound(level);
        notifyAdded(effect);
        saveEffects();
        Analytics.logEventWithValue(AnalyticsEvent.EFFECT_REMOVED, getCurrentName(), effect.getSound().name());
    }

    @Override
    public void addListener(EffectsListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public List<TrackLevel> getSoundsList() {
        final var selected = this.currentEffect;
        // With no selection, a new empty list is returned, so playback is given no sounds.
        if (selected != null) {
            return selected.getData().getTrackLevels();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isActive() {
        // Reports true only when there is a selection and playback is playing. Playback running
        // with no selection reports false.
        return (this.currentEffect != null) && getPlayback().isPlaying();
    }

    @Override
    public void stop() {
        getPlayback().pause();
    }

    @Override
    public String getCurrentName() {
        if (this.currentEffect != null) {
            return this.currentEffect.getScene().name();
        }

        // This fixed name is what the analytics calls receive when no effect is selected.
        return "NOT_SET";
    }

    @Override
    public void deleteEffect(SoundItem effect) {
        this.currentEffect.getData().removeItem(effect);
        final var track = new TrackLevel(effect.getSoundTrack(), 0);
        getPlayback().removeSound(track);
        notifyDeleted(effect);
        saveEffects();
        Analytics.logEventWithValue(AnalyticsEvent.EFFECT_REMOVED, getCurrentName(), effect.name());
    }

    @Override
    public void updateEffect(EffectEntry effect) {
        final var soundItem = effect.getSound();
        final var level = effect.getVolume();

        this.currentEffect.getData().setItemLevel(soundItem, level);
        // The new level is applied by sound track, so only that one sound's volume changes in
        // playback.
        getPlayback().setVolume(soundItem.getSoundTrack(), level);
        notifyVolumeChanged(soundItem, level);
        saveEffects();
    }

    @Override
    public void play() {
        getPlayback().play();
    }

    @Override
    public void setEffectVolume(int value) {
        this.currentEffect.getData().setVolume(value);
        // This sets the effect's base soundtrack volume, separate from the per-sound levels.
        // Unlike the other changes, it does not notify listeners.
        getPlayback().setVolume(this.currentEffect.getData().getTrackLevel().getTrack(), value);
        saveEffects();
    }

    @Override
    public List<SoundEntry> getEffects() {
        return this.effects;
    }

    @Override
    public void unselect() {
        this.currentEffect = null;
        // Saving -1 makes the next construction restore no selection.
        saveSelected(-1);
        getPlayback().clearSounds();
    }

    @Override
    public SoundEntry getSelected() {
        return this.currentEffect;
    }

    @Override
    public void select(int sceneID) {
        // Unknown IDs are ignored without any signal, and the first matching scene wins.
        for (final var entry : this.effects) {
            if (entry.getScene().getId() == sceneID) {
                selectEffect(entry);
                break;
            }
        }
    }

    // endregion

    /**
     * Selects the sound effect to be loaded
     * and destroys any previously loaded one.
     *
     * @param entry the selected effect.
     */
    public void selectEffect(SoundEntry entry) {
        // Selecting the entry that is already playing does nothing. Selecting it while paused
        // falls through, reloads its sounds and restarts playback.
        if (this.currentEffect == entry && getPlayback().isPlaying()) {
            return;
        }

        this.currentEffect = entry;
        saveSelected(entry.getScene().getId());

        // Clear previous sounds, load the effect's sounds in playback, then start playback.
        final var playback = getPlayback();
        // Clearing first stops the previous scene's tracks from mixing with the new scene's
        // tracks.
        playback.clearSounds();

        for (var level : entry.getData().getTrackLevels()) {
            playback.addSound(level);
        }

        playback.play();
    }

}
