package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;

/**
 * CheckBoxClickListener 是一个用于响应用户在对话框中点击按钮时触发的监听器。它通过实现 DialogInterface.OnClickListener 接口来定义响应事件。
 * 点击时解除 ConferenceEditActivity 的繁忙状态，并按复选框的选中状态同步时间。
 */
public class CheckBoxClickListener implements DialogInterface.OnClickListener {


	final ConferenceEditActivity activity;		//用于响应 ConferenceEditActivity 活动中的按钮点击事件。
	final CheckBox checkBox; 					//用于记录用户是否选择了某个选项
	final int opType;							//用于记录本次操作所对应的类型

	public CheckBoxClickListener(ConferenceEditActivity activity, CheckBox checkBox, int opType) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.opType = opType;
	}

	@Override
	public void onClick(DialogInterface d, int i) {
		// Clears the busy flag first; the button index is ignored, so every button of the dialog
		// syncs the time the same way as cancelling does.
		activity.setBusy(activity, false);				//设置当前活动的状态为不繁忙，即表示空闲
		boolean alwaysTg = checkBox.isChecked();		//获取 CheckBox 的选择状态，如果选择了某个选项，则返回 true，否则返回 false
		activity.syncTimeFor(activity, alwaysTg, opType);	//将 alwaysTg 和 opType 作为参数调用
	}
}
