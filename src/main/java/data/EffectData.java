/*
 * Holds a scene's mix as a main TrackLevel plus a mutable list of effect entries. It converts to
 * and from JSON with the keys track, volume and effects, and the JSON constructor reads back what
 * toJson writes. The edit methods change the list in place or replace the immutable main
 * TrackLevel. getTrackLevels flattens everything into one list.
 */
package data;

import app.purchase.SoundItem;
import app.purchase.SoundTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sounds.EffectEntry;

/**
 * The mix of a scene: its main track at the scene volume and its effects at their own volumes.
 * Stored as JSON under the scene's storage key.
 */
public class EffectData {

    private TrackLevel trackLevel;
    private final List<EffectEntry> effects;

    public EffectData(TrackLevel trackLevel, List<EffectEntry> effects) {
        this.trackLevel = trackLevel;
        // The list is kept as given, not copied, so later edits here change the caller's list too.
        this.effects = effects;
    }

    public EffectData(JSONObject object) throws JSONException {
        // Every key is read with a strict getter, so a missing track, volume, effects or id throws
        // JSONException. For example, {"track":3,"volume":70,"effects":[{"id":5,"volume":40}]}
        // gives track 3 at 70 with one effect at 40.
        this.trackLevel = new TrackLevel(SoundTrack.fromId(object.getInt("track")), object.getInt("volume"));
        this.effects = new ArrayList<>();
        final JSONArray items = object.getJSONArray("effects");
        for (int i = 0; i < items.length(); i++) {
            final JSONObject item = items.getJSONObject(i);
            effects.add(new EffectEntry(SoundItem.fromId(item.getInt("id")), item.getInt("volume")));
        }
    }

    public JSONObject toJson() throws JSONException {
        final JSONArray items = new JSONArray();
        for (final EffectEntry effect : effects) {
            items.put(new JSONObject().put("id", effect.getSound().getId()).put("volume", effect.getVolume()));
        }
        return new JSONObject()
                .put("track", trackLevel.getTrack().getId())
                .put("volume", trackLevel.getVolume())
                .put("effects", items);
    }

    public TrackLevel getTrackLevel() {
        return trackLevel;
    }

    public List<EffectEntry> getEffects() {
        return effects;
    }

    /**
     * The main track first, then the track of each effect at the effect's volume.
     */
    public List<TrackLevel> getTrackLevels() {
        final List<TrackLevel> levels = new ArrayList<>();
        levels.add(trackLevel);
        for (final EffectEntry effect : effects) {
            levels.add(new TrackLevel(effect.getSound().getSoundTrack(), effect.getVolume()));
        }
        return levels;
    }

    public void setVolume(int volume) {
        // A TrackLevel cannot change, so a new one with the same track replaces the old one.
        this.trackLevel = new TrackLevel(trackLevel.getTrack(), volume);
    }

    public void addEffect(EffectEntry effect) {
        effects.add(effect);
    }

    public void removeItem(SoundItem item) {
        final Iterator<EffectEntry> iterator = effects.iterator();
        while (iterator.hasNext()) {
            // Compares with ==, so it matches the same SoundItem instance, and the iterator
            // removes every such entry, not just the first.
            if (iterator.next().getSound() == item) {
                iterator.remove();
            }
        }
    }

    public void setItemLevel(SoundItem item, int level) {
        for (final EffectEntry effect : effects) {
            // Every entry with this item gets the level; an item that is not in the mix changes
            // nothing.
            if (effect.getSound() == item) {
                effect.setVolume(level);
            }
        }
    }
}
