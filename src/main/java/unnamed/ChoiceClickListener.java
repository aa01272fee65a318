/*
 * Keeps the index of the most recently clicked dialog choice so EditMyInfoActivity can read it
 * later through getWhich; it stays 0 until a click arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class ChoiceClickListener implements DialogInterface.OnClickListener {

	final EditMyInfoActivity activity;
	
	private int which;

	private ChoiceClickListener(EditMyInfoActivity activity) {

		this.activity = activity;
		which = 0;
	}
	
	public ChoiceClickListener(EditMyInfoActivity activity,
			AvatarDialogClickListener avatarDialogClickListener) {

		this(activity);
	}
	
	public int getWhich() {
		return which;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		this.which = which;
	}

}
