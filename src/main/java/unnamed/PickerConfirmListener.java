package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;

/**
 * 用于确认用户选择的日期或时间，并更新会议信息。
 * 首先定义了四个成员变量：activity、checkBox、picker 和 kind。
 * 其中 activity 是指会议编辑器的活动实例；checkBox 是一个复选框控件；
 * picker 是一个 HuanHuan 日期时间选择器控件；kind 表示当前正在选择的时间类型。
 */
public class PickerConfirmListener implements DialogInterface.OnClickListener {


	final ConferenceEditActivity activity;			//指定了这个监听器所针对的 ConferenceEditActivity 类
	final CheckBox checkBox;
	final HuanHuanPicker picker;
	final int kind;

	public PickerConfirmListener(ConferenceEditActivity activity, CheckBox checkbox, HuanHuanPicker picker, int kind) {
		this.activity = activity;
		this.checkBox = checkbox;
		this.picker = picker;
		this.kind = kind;
	}

	/**
	 * 处理会议编辑界面中对话框确定按钮的点击事件。点击时解除繁忙状态，
	 * 获取复选框的状态以及用户所选择的时间，并将这些信息传递给ConferenceEditActivity的相应方法进行更新。
	 * @param dialog
	 * @param which
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Busy is cleared before the picker values are read; the button index is ignored.
		activity.setBusy(activity, false);
		boolean alwaysTg = checkBox.isChecked();			//复选框的选中状态
		// Values are passed exactly as the picker returns them, with no range check here, so the
		// month numbering is whatever HuanHuanPicker uses.
		int year = picker.getYear();						//获取选择的年份
		int month = picker.getMonth();						//获取选择的月份
		int day = picker.getDay();							//获取选择的日期
		int hour = picker.getHour();						//获取选择的小时值
		int minuts = picker.getMinute();					//获取选择的分钟值
		activity.updateConferenceTimeFor(activity, kind, alwaysTg, year, month, day, hour, minuts);	//调用 ConferenceEditActivity 的 updateConferenceTimeFor 方法
	}
}
