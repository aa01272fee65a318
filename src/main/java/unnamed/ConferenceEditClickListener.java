/*
 * Routes clicks on the conference edit screen by view id. The next button submits, the placard
 * image opens its menu, and the start and end rows open the shared time picker. The address,
 * introduction and industry rows open other screens seeded from the current gathering, and they do
 * nothing while the activity's conference holder is null. Unknown ids fall through and are
 * ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;
import com.valronia.huanhuan.android.activity.ui.EditBasicInfoActivity;
import com.valronia.huanhuan.android.activity.ui.EditVocationActivity;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;

/**
 * 处理 ConferenceEditActivity 中各控件的点击事件。
 */
public class ConferenceEditClickListener implements View.OnClickListener {

	final ConferenceEditActivity activity;							//所属的ConferenceEditActivity对象。

	public ConferenceEditClickListener(ConferenceEditActivity activity) {
		this.activity = activity;
	}


	/**
	 * 根据被点击控件的ID执行相应的操作，例如提交会议、显示海报菜单、选择开始或结束时间、
	 * 打开地图选择地址、编辑介绍或行业等。
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {		//判断是哪一个按钮被点击了

			case R.id.Button_Next:	//点击了下一步按钮
				activity.submitConferenceFor(activity);
				break;

			case R.id.ImageView_Placard: //如果选择了placard则执行ConferenceEditActivity的showPlacardMenuFor(activity)方法
				activity.showPlacardMenuFor(activity);
				break;

			case R.id.RelativeLayout_Starttime:
				// Kind 1 here and kind 2 for the end-time row tell the shared picker which of the
				// two times is being edited.
				activity.showTimePickerFor(activity, 1);
				break;

			case R.id.RelativeLayout_Endtime:
				activity.showTimePickerFor(activity, 2);
				break;

			case R.id.RelativeLayout_Address:

				if (ConferenceEditActivity.getConferenceHolder(activity) != null) {

					ConversationState state = ConferenceEditActivity.getConferenceHolder(activity).getCurrentGathering();
					intent = new Intent(activity, MapViewActivity.class);
					// The map screen opens in search mode with location sending off and is centred
					// on the gathering's stored point. Latitude goes out as "pointy" and longitude
					// as "pointx", and the result comes back under request code 13.
					intent.putExtra("map_search", true);
					intent.putExtra("map_send_location", false);
					intent.putExtra("address", state.shareText);
					intent.putExtra("pointy", state.seatState.latitude);
					intent.putExtra("pointx", state.seatState.longitude);
					intent.putExtra("title", ConferenceEditActivity.getPendingTitle(activity));
					activity.startActivityForResult(intent, 13);
				}
				break;

			case R.id.RelativeLayout_Introduce:

				if (ConferenceEditActivity.getConferenceHolder(activity) != null) {

					// The gathering's password field is what gets handed to the introduction
					// editor, along with "basic_type" and 11.
					String exitType = ConferenceEditActivity.getConferenceHolder(activity).getCurrentGathering().password;
					activity.startEditActivity(R.id.TextView_Introduce,
							"basic_type",
							11,
							EditBasicInfoActivity.class, exitType, null);
				}
				break;

			case R.id.RelativeLayout_Industry:
				if (ConferenceEditActivity.getConferenceHolder(activity) != null) {
					String title = ConferenceEditActivity.getConferenceHolder(activity).getCurrentGathering().shareTitle;
					// shareUrl and shareTitle of the gathering are passed in that order, with null
					// and 0 in the key and code slots.
					String industryCode = ConferenceEditActivity.getConferenceHolder(activity).getCurrentGathering().shareUrl;
					activity.startEditActivity(R.id.TextView_Industry, null, 0, EditVocationActivity.class, industryCode, title);
				}
				break;

			default: break;
		}
	}
}
