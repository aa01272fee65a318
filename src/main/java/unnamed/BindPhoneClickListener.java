/*
 * Click handler for the bind-phone screen. A click on the bind button asks the activity to send
 * the binding SMS, passing the activity in both argument positions. Other view ids are ignored.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.BindPEActivity;

public class BindPhoneClickListener implements View.OnClickListener {

	final BindPEActivity activity;

	public BindPhoneClickListener(BindPEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Bind_My_Phone:
			activity.sendBindSmsFrom(activity, activity);
			break;
		}
	}
}
