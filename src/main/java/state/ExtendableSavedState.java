/*
 * Saved state for a view that carries the parent's saved state plus any number of named Bundles.
 * writeToParcel writes the super state, the entry count, every key as one string array, then every
 * bundle as one typed array. The Parcel constructor reads them back in exactly that order and
 * pairs key i with bundle i to rebuild the map. Changing the order or count on one side breaks the
 * other. CREATOR goes through ClassLoaderCreator, so a loader can be handed to the super state.
 */
package state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState {

    /**
     * Keyed by name, so each key holds at most one Bundle. Owners add entries before the state is
     * written.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Must come first because AbsSavedState(Parcel, ClassLoader) reads the super state before
        // anything else.
        out.writeParcelable(getSuperState(), flags);
        int size = states.size();
        out.writeInt(size);
        // Parallel arrays keep the pairing by index. For example, the map entry at index 2 is
        // written as keys[2] and bundles[2].
        final String[] keys = new String[size];
        final Bundle[] bundles = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }

    @Override
    public final String toString() {
        return new StringBuilder("ExtendableSavedState{").append(Integer.toHexString(System.identityHashCode(this)))
                .append(" states=").append(states).append("}").toString();
    }

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        final int size = in.readInt();
        // The arrays are sized from the count read just before, because readStringArray and
        // readTypedArray fill arrays that already exist.
        final String[] keys = new String[size];
        in.readStringArray(keys);
        final Bundle[] bundles = new Bundle[size];
        in.readTypedArray(bundles, Bundle.CREATOR);
        states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], bundles[i]);
        }
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR
            = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public final ExtendableSavedState createFromParcel(final Parcel in) {
            // With no loader given, null goes to the super constructor.
            return new ExtendableSavedState(in, null);
        }

        @Override
        public final ExtendableSavedState createFromParcel(final Parcel in, final ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public final ExtendableSavedState[] newArray(final int size) {
            return new ExtendableSavedState[size];
        }
    };
}
