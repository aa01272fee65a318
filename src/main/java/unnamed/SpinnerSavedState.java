package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a HuanHuanAbsSpinner: the id and position of the selected item.
 */
public class SpinnerSavedState extends View.BaseSavedState {
	public long selectedId;
	public int position;

	public SpinnerSavedState(Parcelable superState) {
		super(superState);
	}

	SpinnerSavedState(Parcel in) {
		super(in);
		selectedId = in.readLong();
		position = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(selectedId);
		out.writeInt(position);
	}

	public static final Parcelable.Creator<SpinnerSavedState> CREATOR = new ParcelableCreator();
}
