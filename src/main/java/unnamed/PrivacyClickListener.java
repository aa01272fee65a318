/*
 * Click handler for the four privacy rows: it stores a privacy level on the activity, then
 * refreshes the shown selection from whatever level is stored.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditPrivacyActivity;

public class PrivacyClickListener implements View.OnClickListener {

	final EditPrivacyActivity activity;

	public PrivacyClickListener(EditPrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Levels run in reverse of the row order: One stores 3, Two 2, Three 1, Four 0. Any other
		// view id stores nothing but still refreshes the selection from the earlier value.
		switch (view.getId()) {
		case R.id.RelativeLayout_Privacy_One:
			EditPrivacyActivity.setSelectPrivacy(this.activity, 3);
			break;
		case R.id.RelativeLayout_Privacy_Two:
			EditPrivacyActivity.setSelectPrivacy(this.activity, 2);
			break;
		case R.id.RelativeLayout_Privacy_Three:
			EditPrivacyActivity.setSelectPrivacy(this.activity, 1);
			break;
		case R.id.RelativeLayout_Privacy_Four:
			EditPrivacyActivity.setSelectPrivacy(this.activity, 0);
			break;
		default:
			break;
		}

		// The stored choice goes through toItemIndex before it is shown.
		EditPrivacyActivity.showSelection(this.activity,
				EditPrivacyActivity.toItemIndex(this.activity, EditPrivacyActivity.getSelectPrivacy(this.activity)));
	}
}
