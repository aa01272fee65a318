/*
 * Handles a button of the phone invite dialog: blank input or any length other than 11 characters
 * is rejected with a toast, and any other input is passed to the conference screen as the friend
 * request number.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;

//on click invite button, send inviting to friend.
//enter friend mobile phone.

public class PhoneInviteClickListener implements
		android.content.DialogInterface.OnClickListener {

	final com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity activity;

	final EditText phoneInput;

	public PhoneInviteClickListener(
			com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity activity,
			EditText phoneInput) {
		this.activity = activity;
		this.phoneInput = phoneInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Set to true before validation and back to false only when the number is rejected.
		AppUtils.setDialogShowing(dialog, true);

		String mobilePhone = this.phoneInput.getText().toString();

		// Only blankness and length are checked; "12345", for example, has 5 characters and is
		// rejected.
		if (AppUtils.isBlank(mobilePhone) || (mobilePhone.length() != 11)) {
			// inform the user
			AppUtils.showToastByResId(activity,
					R.string.menu_sendto_invalid_phone, Toast.LENGTH_SHORT);

			AppUtils.setDialogShowing(dialog, false);
		} else {
			// create invitation
			ConferenceInfoActivity.triggerRequestFriend(this.activity,
					mobilePhone);
		}
	}
}
