package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;

/**
 * ConferenceCancelListener3 是一个用于处理取消操作的监听器类，实现 DialogInterface.OnCancelListener 接口。
 * 该类持有一个 activity 常量，并通过构造函数将其赋值为传入的 ConferenceEditActivity 对象。
 * 在 onCancel 方法中，该类调用了 setBusy 方法来解除 activity 的繁忙状态。
 */
public class ConferenceCancelListener3 implements DialogInterface.OnCancelListener {

	final ConferenceEditActivity activity;

	public ConferenceCancelListener3(ConferenceEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * 当对话框被取消时，系统会调用该监听器的 onCancel 方法，
	 * 该方法将 activity 标记为未繁忙。
	 * @param dialog The dialog that was cancelled will be passed into the
	 * method.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Only the busy flag is cleared; unlike CheckBoxCancelListener, no time or checkbox state
		// is applied.
		activity.setBusy(activity, false);
	}
}
