/*
 * Describes a playable sound: resource ids, colours, sort order and its effect list. It is
 * parcelable.
 */
package net.syvovel.relaxsounds.data;

import android.os.Parcelable;

import java.util.List;

public interface ISoundData extends Parcelable {
    public int getRawId();
    public String getName();
    public int getPrimaryColor();
    public int getSecondaryColor();
    public int getIconResId();
    public int getSortOrder();
    public List getEffects();

}
