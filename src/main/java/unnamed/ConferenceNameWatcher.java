/*
 * Switches the conference name field between centred and left alignment as it fills or empties.
 * beforeTextChanged records whether the text was empty, and onTextChanged compares that with the
 * new text. This relies on TextWatcher calling the two methods in that order for each edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;

/**
 * 用于监听ConferenceEditActivity中的会议名称输入框，根据内容是否为空切换居中或左对齐。
 */
public class ConferenceNameWatcher implements TextWatcher {

	final ConferenceEditActivity activity;
	private boolean beforeEmpty = false;
	private boolean afterEmpty = false;

	//初始化 ConferenceNameWatcher 对象
	public ConferenceNameWatcher(ConferenceEditActivity activity) {
		this.activity = activity;
		beforeEmpty = false;
		afterEmpty = false;
	}

	/**
	 * beforeTextChanged() 方法：在文本内容改变之前进行调用，用于判断文本框内容是否为空
	 * @param s
	 * @param start
	 * @param count
	 * @param after
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Only emptiness is recorded here; the earlier length itself is not kept.
		beforeEmpty = s.toString().length() == 0;
	}

	/**
	 * onTextChanged() 方法：在文本内容改变时进行调用，用于根据文本框输入情况动态设置对齐方式。其中，如果文本框从有内容变为空，则将对齐方式设置为左对齐；
	 * 如果文本框从空变为有内容，则将对齐方式设置为居中显示。
	 * @param s
	 * @param start
	 * @param before
	 * @param count
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		afterEmpty = s.toString().length() == 0;
		EditText editText = (EditText) activity.findViewById(R.id.EditText_Conference_Name);
		// Alignment changes only on a transition, and edits that keep the field empty or non-empty
		// leave it alone. For example, typing "a" into an empty field gives before true and after
		// false, so the text is centred; deleting the last character does the reverse and
		// left-aligns it.
		if (beforeEmpty == true && afterEmpty != true) {
			editText.setGravity(Gravity.CENTER);
		}
		if (beforeEmpty != true && afterEmpty == true) {
			editText.setGravity(Gravity.LEFT);			//将文本框设为左对齐
		}
	}


	@Override
	public void afterTextChanged(Editable s) {

	}
}
