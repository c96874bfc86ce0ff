/*
 * Maps each playable audio file to a numeric id, a single raw resource and a delay in
 * milliseconds, and exposes them through the SoundResource interface. SoundItem picks one of these
 * tracks for each item, and fromId turns a stored id back into a track.
 */
package app.purchase;

import app.audio.SoundResource;
import net.syvovel.naturesounds.R;

public enum SoundTrack implements SoundResource {
    //Working with SoundResource,  each item representing separate file

    //MAIN
    MAIN_OCEAN(1, R.raw.ocean_main, 350),
    MAIN_WIND(2, R.raw.wind_main),
    SUMMER_FOREST(3, R.raw.forest_with_birds),
    MAIN_WATERFALL(4, R.raw.waterfall_main),
    MAIN_FOREST(5, R.raw.forest_main, 1000),
    MAIN_MOUNTAINS(6, R.raw.moutains_wind),
    MAIN_LAKE(7, R.raw.lake_main),
    MAIN_RAIN_ON_GRASS(8, R.raw.rain_on_grass),
    MAIN_PERFECT_RAIN(9, R.raw.perfect_rain_main),
    MAIN_RAIN_ON_WINDOW(10, R.raw.rain_on_window_main),
    MAIN_THUNDERSTORM(11, R.raw.thunderstorm_main),
    MAIN_NIGHT(12, R.raw.night_main),
    MAIN_CAMPFIRE(13, R.raw.fire_main),

    //OCEAN
    EFFECT_SEAGULLS(14, R.raw.ocean_seagulls),

    //FOREST
    EFFECT_WIND_CHIMES(15, R.raw.wind_chimes),
    EFFECT_CREEK(16, R.raw.forest_creek),

    //FIRE
    EFFECT_WIND(17, R.raw.fire_wind),

    //WATERFALL
    EFFECT_TROPICAL_BIRDS(18, R.raw.waterfall_birds),

    //LAKE
    EFFECT_FROGS(19, R.raw.lake_frogs),

    //STORM
    EFFECT_THUNDERS(20, R.raw.perfect_rain_thunders, 500),
    EFFECT_THUNDERS_STRONG(21, R.raw.thunderstorm_thunders, 500),

    //CAMPFIRE
    EFFECT_OWLS(22, R.raw.fire_owls, 500),
    EFFECT_WOLF(23, R.raw.fire_wolf, 500),

    //MUSIC
    EFFECT_STONES(24, R.raw.effect_stones, 3500),
    EFFECT_PIANO(25, R.raw.effect_piano),
    EFFECT_FLUTE(26, R.raw.effect_flute, 1000),

    //ASMR
    ASMR_SCRATCHING(27, R.raw.asmr_scratching),
    ASMR_TAPPING(28, R.raw.asmr_tapping),
    ASMR_PAGE_TURNING(29, R.raw.asmr_page_turning),
    ASMR_CHEWING(30, R.raw.asmr_chewing),
    ASMR_WHISPERING(31, R.raw.asmr_whispering),
    ASMR_BREATHING(32, R.raw.asmr_breathing),
    ASMR_CRACKLING(33, R.raw.asmr_crackling),
    ASMR_CAT_PURRING(34, R.raw.asmr_cat_purring),

    EFFECT_SNOW(35, R.raw.iceflakes),
    EFFECT_WHALES(36, R.raw.whale, 3500);


    private final int[] resIds, extraResIds;
    private final int id;
    private final long delayMillis;

    SoundTrack(int id, int resId) {
        // Tracks given without a delay get 3800 ms; for instance, MAIN_WIND has 3800 while
        // MAIN_OCEAN sets 350.
        this(id, resId, 3800);
    }

    SoundTrack(int id, int resId, long delayMillis) {
        this.id = id;
        this.delayMillis = delayMillis;
        resIds = new int[]{resId};
        // Each track wraps exactly one file: resIds always has one element and extraResIds stays
        // null, so callers of getExtraResourceIds must handle null.
        extraResIds = null;
    }

    // Falls back to the first track when no id matches
    public static SoundTrack fromId(int id) {
        // Starting from the first value means an unknown id, such as 0 or 99, yields MAIN_OCEAN
        // rather than null, unlike SoundItem.fromId.
        SoundTrack res = SoundTrack.values()[0];
        for (SoundTrack track : values()) {
            if (track.getId() == id) {
                res = track;
                break;
            }
        }
        return res;
    }


    @Override
    public String getKey() {
        // The key is the decimal id, for example "14" for EFFECT_SEAGULLS. It stays the same if
        // constants are reordered but changes if an id is renumbered.
        return String.valueOf(id);
    }

    @Override
    public int[] getResourceIds() {
        // Returns the internal array itself, so callers must not modify it.
        return resIds;
    }

    @Override
    public long getDelayMillis() {
        return delayMillis;
    }

    @Override
    public int[] getExtraResourceIds() {
        return extraResIds;
    }

    public int getId() {
        return id;
    }
}
