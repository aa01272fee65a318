package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a HuanHuanPicker: the picked date (zero-based month) and time.
 */
public class PickerSavedState extends View.BaseSavedState {
	private final int year;
	private final int month;
	private final int day;
	private final int hour;
	private final int minute;

	public PickerSavedState(Parcelable superState, int year, int month, int day, int hour,
			int minute) {
		super(superState);
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	private PickerSavedState(Parcel in) {
		super(in);
		year = in.readInt();
		month = in.readInt();
		day = in.readInt();
		hour = in.readInt();
		minute = in.readInt();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(year);
		out.writeInt(month);
		out.writeInt(day);
		out.writeInt(hour);
		out.writeInt(minute);
	}

	public static final Parcelable.Creator<PickerSavedState> CREATOR =
			new Parcelable.Creator<PickerSavedState>() {
		public PickerSavedState createFromParcel(Parcel in) {
			return new PickerSavedState(in);
		}

		public PickerSavedState[] newArray(int size) {
			return new PickerSavedState[size];
		}
	};
}
