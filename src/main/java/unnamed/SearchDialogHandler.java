/*
 * Handler that drives the friend search progress dialog from numeric message codes. Code 1 builds
 * the progress view and an alert dialog around it, each only once, and shows the dialog. Code 2
 * shows the found user from the search task, clears the in-progress flag and dismisses the dialog.
 * Codes 3 and 4 do the same clearing and dismissing, and also reset the stored keyword and phone
 * and hide the result area.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.SearchAndAddFriendActivity;

public class SearchDialogHandler extends Handler {

	final SearchAndAddFriendActivity activity;
	
	private SearchDialogHandler(SearchAndAddFriendActivity activity) {
		this.activity = activity;
	}

	/**
	 * The second argument is unused; it only selects this public constructor.
	 */
	public SearchDialogHandler(SearchAndAddFriendActivity activity, SearchImageListener ignored) {
		this(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.getSearchDialog(activity) == null) {
				if (activity.getProgressView(activity) == null) {
					LayoutInflater inflater = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Without an inflater, the handler returns without creating or showing a
					// dialog.
					if (inflater == null) {
						return;
					}
					activity.setProgressView(activity,
							inflater.inflate(
									R.layout.progress_waiting_dialog, null));
					activity.setProgressTextView(activity,
							(TextView) activity.getProgressView(activity)
									.findViewById(
											R.id.TextView_ProgressDialog_Waiting));
					activity.getProgressTextView(activity).setText(
							R.string.search_friend_prompt);
				}

				activity.setSearchDialog(activity, new AlertDialog.Builder(activity)
						.setView(activity.getProgressView(activity)).create());
				// Cancelling the dialog is reported to a CancelSearchListener that holds this
				// handler.
				activity.getSearchDialog(activity).setOnCancelListener(
						new CancelSearchListener(this));
			}
			activity.getSearchDialog(activity).show();
			break;
		case 2:
			UserInfo info = activity.getSearchTask(activity).getUserInfo();
			activity.showSearchResult(info);
			activity.setSearchInProgress(activity, false);
			activity.getSearchDialog(activity).dismiss();
			break;
		case 3:
		case 4:
			// Cleanup
			activity.setSearchInProgress(activity, false);
			activity.getSearchDialog(activity).dismiss();
			// Clearing the keyword and phone lets the same text be searched again, since
			// SearchClickListener skips keywords equal to these values.
			activity.setSearchKeyword(activity, "");
			activity.setSearchPhone(activity, "");
			activity.findViewById(R.id.RelativeLayout_Search_Friend_Result)
					.setVisibility(View.INVISIBLE);
			break;
		}
	}

}
