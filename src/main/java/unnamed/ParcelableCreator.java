package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds items from a parcel. newArray returns an array of nulls.
 */
final class ParcelableCreator implements Parcelable.Creator<ParcelableItem> {
    public ParcelableItem createFromParcel(Parcel parcel) {
        return new ParcelableItem(parcel);
    }

    public ParcelableItem[] newArray(int size) {
        return new ParcelableItem[size];
    }
}
