/*
 * On any dialog button press, hands the edited text with surrounding spaces removed to the
 * friend-info screen as the new remark name; an empty field yields an empty string.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;

public class FriendNameDialogListener implements DialogInterface.OnClickListener {

	final FriendsInfoActivity activity;
	final EditText input;
	public FriendNameDialogListener(FriendsInfoActivity _activity,EditText _input) { 
		this.activity = _activity;
		input = _input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String editText = input.getText().toString().trim();
		FriendsInfoActivity.uploadRemarkNameFor(activity,editText);
	}

}
