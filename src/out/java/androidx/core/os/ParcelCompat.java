/*
 * Groups thin wrappers around Parcel read methods, split by the minimum API level they need.
 * TiramisuImpl, for API 33, forwards each call to the Parcel overload that takes an expected
 * Class, so reads are checked against that type; Api30Impl and Api29Impl forward to static methods
 * of other classes. Callers must check the device's API level before touching a nested class, and
 * each wrapper is marked DoNotInline so the shrinker keeps it inside its gated class.
 */
package androidx.core.os;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParcelCompat {
    /**
     * Private constructors here and in each nested class keep these holders from being
     * instantiated.
     */
    private ParcelCompat() {
    }

    /**
     * Every method here calls a Parcel overload first added in API 33; none adds logic of its own.
     */
    @RequiresApi(33)
    static class TiramisuImpl {
        private TiramisuImpl() {
        }

        @DoNotInline
        public static <T> T[] a(Parcel parcel, ClassLoader classLoader, Class<T> cls) {
            return parcel.readArray(classLoader, cls);
        }

        @DoNotInline
        public static <T> ArrayList<T> b(Parcel parcel, ClassLoader classLoader, Class<? extends T> cls) {
            return parcel.readArrayList(classLoader, cls);
        }

        @DoNotInline
        public static <V, K> HashMap<K, V> c(Parcel parcel, ClassLoader classLoader, Class<? extends K> keyClass, Class<? extends V> valueClass) {
            return parcel.readHashMap(classLoader, keyClass, valueClass);
        }

        /**
         * Fills the caller's list rather than returning a new one; e does the same for a map.
         */
        @DoNotInline
        public static <T> void d(@NonNull Parcel in, @NonNull List<? super T> outVal, @Nullable ClassLoader loader, @NonNull Class<T> clazz) {
            in.readList(outVal, loader, clazz);
        }

        @DoNotInline
        public static <K, V> void e(Parcel parcel, Map<? super K, ? super V> map, ClassLoader classLoader, Class<K> keyClass, Class<V> valueClass) {
            parcel.readMap(map, classLoader, keyClass, valueClass);
        }

        @DoNotInline
        static <T extends Parcelable> T f(@NonNull Parcel in, @Nullable ClassLoader loader, @NonNull Class<T> clazz) {
            return in.readParcelable(loader, clazz);
        }

        @DoNotInline
        static <T> T[] g(@NonNull Parcel in, @Nullable ClassLoader loader, @NonNull Class<T> clazz) {
            return in.readParcelableArray(loader, clazz);
        }

        @DoNotInline
        public static <T> Parcelable.Creator<T> h(Parcel parcel, ClassLoader classLoader, Class<T> cls) {
            return parcel.readParcelableCreator(classLoader, cls);
        }

        /**
         * Returns the list it was given, now holding the items read.
         */
        @DoNotInline
        static <T> List<T> i(@NonNull Parcel in, @NonNull List<T> list, @Nullable ClassLoader cl, @NonNull Class<T> clazz) {
            return in.readParcelableList(list, cl, clazz);
        }

        @DoNotInline
        static <T extends Serializable> T j(@NonNull Parcel in, @Nullable ClassLoader loader, @NonNull Class<T> clazz) {
            return in.readSerializable(loader, clazz);
        }

        @DoNotInline
        public static <T> SparseArray<T> k(Parcel parcel, ClassLoader classLoader, Class<? extends T> cls) {
            return parcel.readSparseArray(classLoader, cls);
        }
    }

    @RequiresApi(30)
    static class Api30Impl {
        private Api30Impl() {
        }

        /**
         * Forwards unchanged; the Creator's type is unknown here, hence the wildcard.
         */
        @DoNotInline
        static final Parcelable.Creator<?> a(@NonNull Parcel in, @Nullable ClassLoader loader) {
            return f_2.a(in, loader);
        }
    }

    @RequiresApi(29)
    static class Api29Impl {
        private Api29Impl() {
        }

        /**
         * Forwards unchanged to a helper class, with no element type check of its own.
         */
        @DoNotInline
        static final <T extends Parcelable> List<T> a(@NonNull Parcel in, @NonNull List<T> list, @Nullable ClassLoader cl) {
            return e.a(in, list, cl);
        }
    }

}
