/*
 * Holds one sound's description together with its list of effects. It can be built from colour
 * strings, which Color.parseColor turns into ints, or rebuilt from a Parcel through CREATOR. As a
 * Trackable it reports a track id and one fixed preference key shared by every main sound.
 */
package net.syvovel.relaxsounds.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SoundData implements ISoundData, Trackable {

    private String name;
    private int primaryColor;
    private int secondaryColor;
    private int iconResId;
    private int rawId;
    private int sortOrder;
    private List effects;
    private long trackId;

    public static final Parcelable.Creator CREATOR = new SoundDataCreator();

    /**
     * Reads fields in the order writeToParcel writes them: name, both colours, icon, sortOrder,
     * rawId, effects, trackId. The SoundEffect class loader lets the list entries be rebuilt as
     * SoundEffect.
     */
    public SoundData(Parcel in) {
        name = in.readString();
        primaryColor = in.readInt();
        secondaryColor = in.readInt();
        iconResId = in.readInt();
        sortOrder = in.readInt();
        rawId = in.readInt();
        effects = new ArrayList();
        in.readList(effects, SoundEffect.class.getClassLoader());
        trackId = in.readLong();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse. The effects
     * list is kept as passed.
     */
    public SoundData(String name, String primaryColor, String secondaryColor, int sortOrder, int iconResId, int rawId, List effects, long trackId) {
        this.name = name;
        this.primaryColor = Color.parseColor(primaryColor);
        this.secondaryColor = Color.parseColor(secondaryColor);
        this.iconResId = iconResId;
        this.sortOrder = sortOrder;
        this.rawId = rawId;
        this.effects = effects;
        this.trackId = trackId;
    }

    @Override
    public int getRawId() {
        return rawId;
    }

    @Override
    public String getPreferenceKey() {
        // The same key is returned for every SoundData.
        return "main_stream_key";
    }

    @Override
    public long getTrackId() {
        return trackId;
    }

    public String getName() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public List getEffects() {
        return effects;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(primaryColor);
        out.writeInt(secondaryColor);
        out.writeInt(iconResId);
        out.writeInt(sortOrder);
        out.writeInt(rawId);
        out.writeList(effects);
        out.writeLong(trackId);
    }

    /**
     * Equality compares name, sort order, icon and raw id only; colours, effects and track id are
     * ignored.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SoundData)) return false;

        final SoundData other = (SoundData) obj;
        return (other.getName().equals(this.name))
                && (other.getSortOrder() == this.sortOrder)
                && (other.getIconResId() == this.getIconResId())
                && (other.getRawId() == this.rawId);
    }

}
