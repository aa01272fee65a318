/*
 * Rebuilds SpinnerSavedState from a parcel through its parcel constructor and creates typed arrays
 * for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableCreator implements Parcelable.Creator<SpinnerSavedState> {
    public SpinnerSavedState createFromParcel(Parcel parcel) {
        return new SpinnerSavedState(parcel);
    }

    public SpinnerSavedState[] newArray(int size) {
        return new SpinnerSavedState[size];
    }
}
