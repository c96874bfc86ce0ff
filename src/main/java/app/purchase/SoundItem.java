/*
 * Lists the selectable sounds. Each has a stable numeric id, the SoundTrack it plays, three icon
 * drawables for the normal, pressed and gray states, and a premium mark. fromId maps a stored id
 * back to its item. isPremium combines the mark with the current subscription, so lock checks
 * follow the user's subscription state.
 */
package app.purchase;

import subscription.SubscriptionState;
import net.syvovel.naturesounds.R;

public enum  SoundItem {
    SEAGULLS(1, SoundTrack.EFFECT_SEAGULLS, R.drawable.ic_sea_gulls_normal, R.drawable.ic_sea_gulls_pressed, R.drawable.ic_sea_gulls_gray), //OCEAN
    WIND_CHIMES(2, SoundTrack.EFFECT_WIND_CHIMES, R.drawable.ic_wind_chimes_normal, R.drawable.ic_wind_chimes_pressed, R.drawable.ic_wind_chimes_gray), //FOREST
    CREEK(3, SoundTrack.EFFECT_CREEK, R.drawable.ic_stream_normal, R.drawable.ic_stream_pressed, R.drawable.ic_stream_gray), //FOREST
    WIND(4, SoundTrack.EFFECT_WIND, R.drawable.ic_wind_normal, R.drawable.ic_wind_pressed, R.drawable.ic_wind_gray), //FIRE
    TROPICAL_BIRDS(5, SoundTrack.EFFECT_TROPICAL_BIRDS, R.drawable.ic_bird_tropical_normal, R.drawable.ic_bird_tropical_pressed, R.drawable.ic_bird_tropical_gray), //WATERFALL
    FROGS(6, SoundTrack.EFFECT_FROGS, R.drawable.ic_frogs_normal, R.drawable.ic_frogs_pressed, R.drawable.ic_frogs_gray), //LAKE
    THUNDERS(7, SoundTrack.EFFECT_THUNDERS, R.drawable.ic_storm_normal, R.drawable.ic_storm_pressed, R.drawable.ic_storm_gray), //STORM
    THUNDERS_STRONG(8, SoundTrack.EFFECT_THUNDERS_STRONG, R.drawable.ic_storm_strong_normal, R.drawable.ic_storm_strong_pressed, R.drawable.ic_storm_strong_gray), //STORM
    OWLS(9, SoundTrack.EFFECT_OWLS, R.drawable.ic_owl_normal, R.drawable.ic_owl_pressed, R.drawable.ic_owl_gray), //CAMPFIRE
    WOLF(10, SoundTrack.EFFECT_WOLF, R.drawable.ic_wolf_normal, R.drawable.ic_wolf_pressed, R.drawable.ic_wolf_gray), //CAMPFIRE
    /**
     * Item ids and track ids are separate numberings: FIRE is item 11 but plays MAIN_CAMPFIRE,
     * which is track 13.
     */
    FIRE(11, SoundTrack.MAIN_CAMPFIRE, R.drawable.ic_fireplace_normal, R.drawable.ic_fireplace_pressed, R.drawable.ic_fireplace_gray), //CAMPFIRE
    CRICKETS(12, SoundTrack.MAIN_NIGHT, R.drawable.ic_cricket_normal, R.drawable.ic_cricket_pressed, R.drawable.ic_cricket_gray), //NIGHT
    BIRDS(13, SoundTrack.MAIN_FOREST, R.drawable.ic_bird_normal, R.drawable.ic_bird_pressed, R.drawable.ic_bird_gray), //FOREST
    RAIN(14, SoundTrack.MAIN_THUNDERSTORM, R.drawable.ic_rain_normal, R.drawable.ic_rain_pressed, R.drawable.ic_rain_gray), //THUNDERINGS
    RAIN_ON_LEAVES(15, SoundTrack.MAIN_RAIN_ON_GRASS, R.drawable.ic_rain_on_leaves_normal, R.drawable.ic_rain_on_leaves_pressed, R.drawable.ic_rain_on_leaves_gray),
    PIANO(16, SoundTrack.EFFECT_PIANO, R.drawable.ic_piano_normal, R.drawable.ic_piano_pressed, R.drawable.ic_piano_gray),
    FLUTE(17, SoundTrack.EFFECT_FLUTE, R.drawable.ic_flute_normal, R.drawable.ic_flute_pressed, R.drawable.ic_flute_gray),
    STONES(18, SoundTrack.EFFECT_STONES, R.drawable.ic_stones_normal, R.drawable.ic_stones_pressed, R.drawable.ic_stones_gray),

    /**
     * ASMR items pass one drawable for all three icon states, so they look the same whether
     * normal, pressed or gray.
     */
    ASMR_SCRATCHING(19, SoundTrack.ASMR_SCRATCHING, R.drawable.ic_scratching, R.drawable.ic_scratching, R.drawable.ic_scratching),
    ASMR_TAPPING(20, SoundTrack.ASMR_TAPPING, R.drawable.ic_tapping, R.drawable.ic_tapping, R.drawable.ic_tapping),
    ASMR_PAGE_TURNING(21, SoundTrack.ASMR_PAGE_TURNING, R.drawable.ic_page_turning, R.drawable.ic_page_turning, R.drawable.ic_page_turning),
    ASMR_CHEWING(22, SoundTrack.ASMR_CHEWING, R.drawable.ic_chewing, R.drawable.ic_chewing, R.drawable.ic_chewing),
    ASMR_WHISPERING(23, SoundTrack.ASMR_WHISPERING, R.drawable.ic_whispering, R.drawable.ic_whispering, R.drawable.ic_whispering),
    /**
     * Five items use the six-argument constructor with premium set to true: this one, the next
     * two, SNOW and WHALES. All the others default to false.
     */
    ASMR_BREATHING(24, SoundTrack.ASMR_BREATHING, R.drawable.ic_breathing, R.drawable.ic_breathing, R.drawable.ic_breathing, true),
    ASMR_CRACKLING(25, SoundTrack.ASMR_CRACKLING, R.drawable.ic_crackling, R.drawable.ic_crackling, R.drawable.ic_crackling, true),
    ASMR_CAT_PURRING(26, SoundTrack.ASMR_CAT_PURRING, R.drawable.ic_cat_purring, R.drawable.ic_cat_purring, R.drawable.ic_cat_purring, true),

    SNOW(27, SoundTrack.EFFECT_SNOW, R.drawable.ic_sound_effect_snow, R.drawable.ic_sound_effect_snow, R.drawable.ic_sound_effect_snow, true),
    WHALES(28, SoundTrack.EFFECT_WHALES, R.drawable.ic_sound_effect_whale, R.drawable.ic_sound_effect_whale, R.drawable.ic_sound_effect_whale, true),

    ;

    /**
     * The id values run from 1 to 28 without gaps or repeats, which lets fromId give one answer
     * per id.
     */
    private int id, normalIcon, pressedIcon, grayIcon;
    private SoundTrack soundTrack;
    private boolean premium;

    SoundItem(int id, SoundTrack soundTrack, int normalIcon, int pressedIcon, int grayIcon) {
        // The five-argument form is used by most items and delegates with premium set to false.
        this(id, soundTrack, normalIcon, pressedIcon, grayIcon, false);
    }

    SoundItem(int id, SoundTrack soundTrack, int normalIcon, int pressedIcon, int grayIcon, boolean premium) {
        this.id = id;
        this.soundTrack = soundTrack;
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
        this.grayIcon = grayIcon;
        this.premium = premium;
    }

    /**
     * Linear scan over all 28 values. An id with no match, such as 0 or 29, returns null, so
     * callers must check the result before use.
     */
    public static SoundItem fromId(int id) {
        for (SoundItem item : values()) {
            if (item.getId() == id) return item;
        }

        return null;
    }

    public int getGrayIconRes() {
        return grayIcon;
    }

    public int getNormalIconRes() {
        return normalIcon;
    }

    public int getPressedIconRes() {
        return pressedIcon;
    }

    public int getId() {
        return id;
    }

    public SoundTrack getSoundTrack() {
        return soundTrack;
    }

    public boolean isPremium() {
        // True only for items marked premium while the user is not subscribed. For example,
        // ASMR_BREATHING reports true before subscribing and false after, while PIANO is always
        // false.
        return premium && !SubscriptionState.isSubscribed();
    }
}
