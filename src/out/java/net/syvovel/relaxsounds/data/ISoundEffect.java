/*
 * An adjustable effect layer with a name, volume, min/max values and a preference key.
 */
package net.syvovel.relaxsounds.data;

import android.os.Parcelable;

public interface ISoundEffect extends Parcelable {
    void setVolume(int level);
    String getPreferenceKey();

    String getName();
    int getMinValue();

    int getMaxValue();
    int getVolume();
}
