/*
 * Each constant fixes a numeric id, a theme, its main track, a premium flag and, as varargs, zero
 * or more starting effects. The preference keys come from the constant's name, so renaming a
 * constant moves its stored settings. Premium scenes are locked only while the subscription
 * package reports no purchase.
 */
package sounds;

import app.purchase.SceneTheme;
import app.purchase.SoundItem;
import app.purchase.SoundTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;

import subscription.SubscriptionState;

/**
 * The scenes, in the order Home lists them: a main track at the default volume and the effects
 * the scene starts with. The mix is stored under the storage key; an effect's own level under the
 * storage key followed by the effect's name.
 */
public enum SceneType {
    OCEAN(1, SceneTheme.OCEAN, SoundTrack.MAIN_OCEAN, false, SoundItem.SEAGULLS),
    WIND(2, SceneTheme.WIND, SoundTrack.MAIN_WIND, false, SoundItem.WIND_CHIMES),
    SUMMER_FOREST(3, SceneTheme.SUMMER_FOREST, SoundTrack.SUMMER_FOREST, false, SoundItem.CREEK),
    WATERFALL(4, SceneTheme.WATERFALL, SoundTrack.MAIN_WATERFALL, false, SoundItem.TROPICAL_BIRDS),
    FOREST(5, SceneTheme.FOREST, SoundTrack.MAIN_FOREST, false, SoundItem.CREEK, SoundItem.WIND_CHIMES),
    MOUNTAINS(6, SceneTheme.MOUNTAINS, SoundTrack.MAIN_MOUNTAINS, false, SoundItem.WIND),
    LAKE(7, SceneTheme.LAKE, SoundTrack.MAIN_LAKE, false, SoundItem.FROGS),
    RAIN_ON_GRASS(8, SceneTheme.RAIN_ON_GRASS, SoundTrack.MAIN_RAIN_ON_GRASS, false, SoundItem.BIRDS),
    PERFECT_RAIN(9, SceneTheme.PERFECT_RAIN, SoundTrack.MAIN_PERFECT_RAIN, false, SoundItem.THUNDERS),
    RAIN_ON_WINDOW(10, SceneTheme.RAIN_ON_WINDOW, SoundTrack.MAIN_RAIN_ON_WINDOW, false, SoundItem.THUNDERS),
    THUNDERSTORM(11, SceneTheme.THUNDERSTORM, SoundTrack.MAIN_THUNDERSTORM, false, SoundItem.THUNDERS_STRONG),
    NIGHT(12, SceneTheme.NIGHT, SoundTrack.MAIN_NIGHT, false, SoundItem.OWLS),
    CAMPFIRE(13, SceneTheme.CAMPFIRE, SoundTrack.MAIN_CAMPFIRE, false, SoundItem.WIND, SoundItem.OWLS),

    /**
     * The ASMR scenes pass no effects, so getSoundItems returns an empty list for them.
     */
    ASMR_SCRATCHING(14, SceneTheme.ASMR_SCRATCHING, SoundTrack.ASMR_SCRATCHING, false),
    ASMR_TAPPING(15, SceneTheme.ASMR_TAPPING, SoundTrack.ASMR_TAPPING, false),
    ASMR_PAGE_TURNING(16, SceneTheme.ASMR_PAGE_TURNING, SoundTrack.ASMR_PAGE_TURNING, false),
    ASMR_CHEWING(17, SceneTheme.ASMR_CHEWING, SoundTrack.ASMR_CHEWING, false),
    ASMR_WHISPERING(18, SceneTheme.ASMR_WHISPERING, SoundTrack.ASMR_WHISPERING, false),
    /**
     * Only these last three scenes are marked premium and so can be locked.
     */
    ASMR_BREATHING(19, SceneTheme.ASMR_BREATHING, SoundTrack.ASMR_BREATHING, true),
    ASMR_CRACKLING(20, SceneTheme.ASMR_CRACKLING, SoundTrack.ASMR_CRACKLING, true),
    ASMR_CAT_PURRING(21, SceneTheme.ASMR_CAT_PURRING, SoundTrack.ASMR_CAT_PURRING, true),
    ;

    /**
     * Every scene's main track starts at this level on the 0-100 scale.
     */
    private static final int DEFAULT_VOLUME = 80;
    /**
     * Every starting effect's level, well below the main track's 80.
     */
    private static final int EFFECT_VOLUME = 30;

    /**
     * Set explicitly, so it does not depend on the constant's position in the list.
     */
    private final int id;
    private final SceneTheme theme;
    private final SoundTrack soundTrack;
    private final boolean premium;
    private final SoundItem[] effects;

    SceneType(int id, SceneTheme theme, SoundTrack soundTrack, boolean premium, SoundItem... effects) {
        this.id = id;
        this.theme = theme;
        this.soundTrack = soundTrack;
        this.premium = premium;
        // The varargs array is kept as passed; it is an empty array when no effects are given.
        this.effects = effects;
    }

    public int getId() {
        return id;
    }

    public SceneTheme getTheme() {
        return theme;
    }

    public SoundTrack getSoundTrack() {
        return soundTrack;
    }

    public int getDefaultVolume() {
        return DEFAULT_VOLUME;
    }

    /**
     * Each effect the scene starts with, its default level and the key of its stored level.
     */
    public List<Triple<SoundItem, Integer, String>> getSoundItems() {
        final List<Triple<SoundItem, Integer, String>> items = new ArrayList<>();
        for (final SoundItem effect : effects) {
            // Example: FOREST's CREEK gets level 30 and the key scene_forest_creek; the list order
            // follows the constructor's effects.
            items.add(new Triple<>(effect, EFFECT_VOLUME, getStorageKey() + "_" + effect.name().toLowerCase(Locale.US)));
        }
        return items;
    }

    public String getStorageKey() {
        // Locale.US keeps the lowercasing independent of the device locale, for example the
        // Turkish dotless i.
        return "scene_" + name().toLowerCase(Locale.US);
    }

    /**
     * Like SoundItem.isPremium, a subscription unlocks the scene.
     */
    public boolean isPremium() {
        // Read on every call, so a scene unlocks as soon as the stored purchase flag is set.
        return premium && !SubscriptionState.isSubscribed();
    }
}
