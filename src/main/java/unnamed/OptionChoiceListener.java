/*
 * Handles a choice in the placard option dialog. It clears the activity's busy state and reports
 * the chosen index with a flag that is true when the list has three or fewer options, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;

/**
 * 用于处理 ConferenceEditActivity 对话框中选项的点击事件。当用户点击某个选项时，OptionChoiceListener 会通过调用 onPlacardOptionFor() 方法来处理该事件，并设置应用程序状态
 */
public class OptionChoiceListener implements DialogInterface.OnClickListener {

	final ConferenceEditActivity activity;			//指定了这个监听器所针对的 ConferenceEditActivity 类。
	final String[] options;							//指定了用户可以选择的选项列表

	public OptionChoiceListener(ConferenceEditActivity activity, String[] options) {
		this.activity = activity;
		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setBusy(activity, false);
		// For example, a three-item list passes true and a four-item list passes false; only the
		// count matters, not the option text.
		if (options.length <= 3) {
			activity.onPlacardOptionFor(activity, which, true);
		} else {
			activity.onPlacardOptionFor(activity, which, false);
		}
		dialog.dismiss();
	}
}
