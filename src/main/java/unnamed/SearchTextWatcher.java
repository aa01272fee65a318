/*
 * Keeps the map screen's search button in step with the query: blank or whitespace-only text
 * disables it, and other text enables it and reveals the delete icon.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

public class SearchTextWatcher implements TextWatcher {

	final MapViewActivity activity;

	public SearchTextWatcher(MapViewActivity act) {
		activity = act;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (MapViewActivity.getSearchButton(activity) != null) {
			// Trimming first means text such as "   " counts as blank. The check runs on every
			// change, so enabling repeats on each keystroke.
			if (AppUtils.isBlank(s.toString().trim())) {
				MapViewActivity.getSearchButton(activity).setEnabled(false);
			} else {
				MapViewActivity.getSearchButton(activity).setEnabled(true);
				View deleteView = activity.findViewById(R.id.ImageView_Delete_Search);
				// Only an INVISIBLE icon is made visible; a GONE one stays hidden, and nothing
				// here hides it again when the text turns blank.
				if (deleteView.getVisibility() == View.INVISIBLE) {
					deleteView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
