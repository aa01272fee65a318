/*
 * Handles the search and add buttons on the friend search screen. Search trims the typed keyword
 * and shows a toast if it is blank. Otherwise, unless a search is running or the keyword equals
 * the last searched account or phone, it starts a CheckedRequestTask with the keyword under
 * searchString. Add opens FriendsInfoActivity for the last searched account, using the name shown
 * in the result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.SearchAndAddFriendActivity;

import java.util.HashMap;
import java.util.Map;

public class SearchClickListener implements View.OnClickListener {

	final SearchAndAddFriendActivity activity;

	public SearchClickListener(SearchAndAddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Search_Friend:
			String keyword = ((EditText) activity
					.findViewById(R.id.EditText_Search_And_Add_Friend_Input))
					.getText().toString().trim();
			if (AppUtils.isBlank(keyword)) {
				Toast.makeText(activity, R.string.search_input_none_info,
						1000).show();
			} else {
				if (!SearchAndAddFriendActivity.isSearchInProgress(activity)) {
					// Repeating the same account or phone does nothing, so an unchanged search is
					// not sent again.
					if (!keyword.equals(activity.getSearchKeyword(activity))
							&& !keyword.equals(activity.getSearchPhone(activity))) {
						Map params = new HashMap();
						params.put("searchString", keyword);
						// The new task replaces the activity's search task before it starts. That
						// is the task whose user info SearchDialogHandler reads on code 2.
						activity.setSearchTask(activity,
								new CheckedRequestTask("/example/manager/account/search_account.htm",
										params, activity));
						activity.getSearchTask(activity).setListener(
								activity.getSearchListener(activity));
						activity.getSearchTask(activity).start();
					}
				}
			}
			break;
		case R.id.Button_Add_Friend: {
			// The found user's profile, as a stranger found by account (invite type 7), where the
			// request is sent with its message.
			Intent intent = new Intent(activity, FriendsInfoActivity.class);
			intent.putExtra("account_name", activity.getSearchKeyword(activity));
			intent.putExtra("display_name", ((TextView) activity
					.findViewById(R.id.TextView_Search_Friend_Name)).getText().toString());
			intent.putExtra("friend_grade", 2);
			intent.putExtra("category", 1);
			intent.putExtra("type", 7);
			activity.startActivity(intent);
			break;
		}
		}
	}
}
