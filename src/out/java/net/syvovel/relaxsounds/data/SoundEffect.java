/*
 * An effect layer whose volume is kept in the default SharedPreferences under its preference key.
 * The main constructor prefers a stored level over the volume it is given, and setVolume updates
 * the field and writes the level back. A Parcel round-trip carries every field except the context,
 * which is rebuilt from the application context when the object is read back.
 */
package net.syvovel.relaxsounds.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import net.syvovel.relaxsounds.MyApplication;

public class SoundEffect implements ISoundEffect, Trackable {

    private int sortOrder;

    private int minValue;
    private int maxValue;
    private int volume;
    private String preferenceKey;
    private String name;
    private long trackId;

    /**
     * Used only to reach the default SharedPreferences.
     */
    private Context context;

    public static final Parcelable.Creator CREATOR = new SoundEffectCreator();

    public SoundEffect(Context context, String name, int sortOrder, int minValue, int maxValue, int volume, String preferenceKey, long trackId) {
        this.context = context;
        this.name = name;
        this.sortOrder = sortOrder;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.preferenceKey = preferenceKey;
        this.trackId = trackId;
        // The volume argument is only a default. Passed 50 with 30 stored under the key, the
        // effect starts at 30.
        this.volume = PreferenceManager.getDefaultSharedPreferences(context).getInt(preferenceKey, volume);
    }

    public int getRawId() {
        return this.sortOrder;
    }

    public void setVolume(int level) {
        // The level is stored as given, without checking it against minValue or maxValue.
        this.volume = level;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putInt(this.getPreferenceKey(), level);
        // apply writes in the background, while the field is updated at once.
        editor.apply();
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    public long getTrackId() {
        return trackId;
    }

    public String getName() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Fields must be read in the order writeToParcel writes them. The context is not part of the
     * parcel: the application's stands in for it.
     */
    public SoundEffect(Parcel in) {
        context = MyApplication.getAppContext();
        name = in.readString();
        sortOrder = in.readInt();
        minValue = in.readInt();
        maxValue = in.readInt();
        // The parcelled volume is used as is; the stored preference is not re-read here.
        volume = in.readInt();
        preferenceKey = in.readString();
        trackId = in.readLong();
    }

    /**
     * Write order must match the order the Parcel constructor reads.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeInt(sortOrder);
        parcel.writeInt(minValue);
        parcel.writeInt(maxValue);
        parcel.writeInt(volume);
        parcel.writeString(preferenceKey);
        parcel.writeLong(trackId);
    }
}
