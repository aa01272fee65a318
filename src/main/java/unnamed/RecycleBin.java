package unnamed;

import android.util.SparseArray;
import android.view.View;

import com.valronia.huanhuan.android.activity.widget.HuanHuanAbsSpinner;

/**
 * Item views of a HuanHuanAbsSpinner kept for reuse, keyed by adapter position. get hands a view
 * out only once.
 */
public class RecycleBin {
	final HuanHuanAbsSpinner spinner;
	private final SparseArray<View> scrapHeap = new SparseArray<View>();

	public RecycleBin(HuanHuanAbsSpinner spinner) {
		this.spinner = spinner;
	}

	public void put(int position, View view) {
		scrapHeap.put(position, view);
	}

	public View get(int position) {
		View result = scrapHeap.get(position);
		if (result != null) {
			scrapHeap.delete(position);
		}
		return result;
	}

	/**
	 * Drops the views left over after a layout, detaching them from the spinner.
	 */
	public void clear() {
		for (int i = 0; i < scrapHeap.size(); i++) {
			View view = scrapHeap.valueAt(i);
			if (view != null) {
				HuanHuanAbsSpinner.detachView(spinner, view, true);
			}
		}
		scrapHeap.clear();
	}
}
