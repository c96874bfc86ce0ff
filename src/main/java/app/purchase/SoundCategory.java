/*
 * Groups sound items into four titled categories; every SoundItem constant appears in exactly one
 * category, in the order listed here.
 */
package app.purchase;

import net.syvovel.naturesounds.R;

public enum SoundCategory {
    MUSIC(R.string.music, SoundItem.PIANO, SoundItem.FLUTE, SoundItem.STONES, SoundItem.WIND_CHIMES),
    NATURE(R.string.nature, SoundItem.CREEK, SoundItem.WIND, SoundItem.FIRE, SoundItem.RAIN, SoundItem.RAIN_ON_LEAVES, SoundItem.THUNDERS, SoundItem.THUNDERS_STRONG, SoundItem.SNOW),
    ANIMALS(R.string.animals, SoundItem.BIRDS, SoundItem.TROPICAL_BIRDS, SoundItem.FROGS, SoundItem.SEAGULLS, SoundItem.OWLS, SoundItem.WOLF, SoundItem.CRICKETS, SoundItem.WHALES),
    ASMR(R.string.title_asmr, SoundItem.ASMR_SCRATCHING, SoundItem.ASMR_TAPPING, SoundItem.ASMR_PAGE_TURNING, SoundItem.ASMR_CHEWING, SoundItem.ASMR_WHISPERING, SoundItem.ASMR_BREATHING, SoundItem.ASMR_CRACKLING, SoundItem.ASMR_CAT_PURRING),

    ;

    private int titleRes;
    private SoundItem[] items;

    /**
     * The varargs collect the listed items into the array that getItems returns.
     */
    SoundCategory(int titleRes, SoundItem... items) {
        this.titleRes = titleRes;
        this.items = items;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Returns the enum's own array rather than a copy, so callers must not reorder or overwrite
     * its entries.
     */
    public SoundItem[] getItems() {
        return items;
    }
}
