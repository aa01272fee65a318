/*
 * Receives results of indirect-friend list loads and of invite, confirm and ignore requests, and
 * updates the activity's screen to match. Both list callbacks dismiss the progress dialog, make
 * the refresh and load-more controls clickable again and hide both spinners. On success the footer
 * is removed once all pages are loaded, or kept otherwise, and the list redraws. Request callbacks
 * toast the outcome only when the activity is not paused, and the two code callbacks do nothing.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;

import java.util.Vector;

public class InviteResultListener2 implements InviteCallback
{
	final IndirectFriendActivity activity;

	public InviteResultListener2(IndirectFriendActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccessList(Vector groups)
	{
		if(IndirectFriendActivity.getProgressDialog(activity) != null)
		{
			IndirectFriendActivity.getProgressDialog(activity).dismiss();
		}
		
		// Both list callbacks make the refresh button and load-more row clickable again so the
		// user can retry or continue.
		activity.findViewById(R.id.Button_Fresh).setClickable(true);
		IndirectFriendActivity.getFooterView(activity).findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info).setClickable(true);
		
		View progressBar = activity.findViewById(R.id.ProgressBar_Loading);
		if(progressBar.isShown())
		{
			progressBar.setVisibility(View.GONE);
		}
		
		View bottomProgressBar = IndirectFriendActivity.getFooterView(activity).findViewById(R.id.ProgressBar_Loading_Bottom);
		if(bottomProgressBar.isShown())
		{
			bottomProgressBar.setVisibility(View.GONE);
		}
		
		// When the manager reports every page loaded, the footer is removed. Otherwise it is put
		// back if absent, so a later page can still be requested.
		if(IndirectFriendActivity.getFriendshipManager(activity).isAllLoaded())
		{
			IndirectFriendActivity.getFriendsListView(activity).removeFooterView(IndirectFriendActivity.getFooterView(activity));
		}
		else
		{
			// Checking the footer count stops the same footer from being added twice.
			if(IndirectFriendActivity.getFriendsListView(activity).getFooterViewsCount() == 0)
			{
				IndirectFriendActivity.getFriendsListView(activity).addFooterView(IndirectFriendActivity.getFooterView(activity));
			}
			IndirectFriendActivity.getFooterView(activity).setVisibility(View.VISIBLE);
		}
		// An empty result still redraws the list but tells the user there are no indirect friends.
		if(IndirectFriendActivity.getFriendshipManager(activity).getTotal() == 0)
		{
			AppUtils.showToastByResId(activity, R.string.indirect_friend_download_no_friend,1000);
		}
		
		IndirectFriendActivity.refreshList(activity);
		
		// Only a refresh started from the refresh button, which sets this flag, jumps to the first
		// row. The flag is then cleared so later page loads keep their scroll position.
		if(IndirectFriendActivity.isRefreshing(activity))
		{
			IndirectFriendActivity.getFriendsListView(activity).setSelection(0);
			IndirectFriendActivity.setRefreshing(activity, false);
		}
	}
	
	@Override
	public void onSuccessDetail(boolean isInvite, String friend)
	{
		if(isInvite)
		{
			// A paused activity gets no toast, but the list still refreshes and the dialog still
			// closes.
			if(!activity.paused)
				AppUtils.showToastByResId(activity, R.string.indirect_friend_confirm_success,1000);
			
			IndirectFriendActivity.refreshList(activity);
		}
		else
		{
			if(!activity.paused)
				AppUtils.showToastByResId(activity, R.string.invite_message_ignore_success,1000);
			
			IndirectFriendActivity.refreshList(activity);
		}
		
		if(IndirectFriendActivity.getProgressDialog(activity) != null)
		{
			IndirectFriendActivity.getProgressDialog(activity).dismiss();
		}
	}
	
	@Override
	public void onSuccessCode(boolean isInvite, int code){}
	
	@Override
	public void onSuccessMessage(String content)
	{
		if(!activity.paused)
			AppUtils.showToastByResId(activity, R.string.invite_message_invite_success,1000);
		
		if(IndirectFriendActivity.getProgressDialog(activity) != null)
		{
			IndirectFriendActivity.getProgressDialog(activity).dismiss();
		}
		
		IndirectFriendActivity.refreshList(activity);
	}
	
	@Override
	public void onFailureDetail(boolean isInvite, String friend)
	{
		// Here the dialog is dismissed only while the activity is not paused, unlike in the
		// success callbacks.
		if(!activity.paused)
		{
			if(isInvite)
			{
				AppUtils.showToastByResId(activity, R.string.indirect_friend_confirm_err,1000);
			}
			else
			{
				AppUtils.showToastByResId(activity, R.string.invite_message_ignore_err,1000);
			}
			
			if(IndirectFriendActivity.getProgressDialog(activity) != null)
			{
				IndirectFriendActivity.getProgressDialog(activity).dismiss();
			}
		}
	}
	
	@Override
	public void onFailureList(Vector group)
	{
		if(IndirectFriendActivity.getProgressDialog(activity) != null)
		{
			IndirectFriendActivity.getProgressDialog(activity).dismiss();
		}
		
		activity.findViewById(R.id.Button_Fresh).setClickable(true);
		IndirectFriendActivity.getFooterView(activity).findViewById(R.id.RelativeLayout_Indirect_Friends_More_Info).setClickable(true);
		
		View progressBar = activity.findViewById(R.id.ProgressBar_Loading);
		if(progressBar.isShown())
		{
			progressBar.setVisibility(View.GONE);
		}
		
		View bottomProgressBar = IndirectFriendActivity.getFooterView(activity).findViewById(R.id.ProgressBar_Loading_Bottom);
		if(bottomProgressBar.isShown())
		{
			bottomProgressBar.setVisibility(View.GONE);
		}
		
		// Unlike onSuccessList, a failure leaves the footer and the list rows as they were.
		if(!activity.paused)
			AppUtils.showToastByResId(activity, R.string.indirect_friend_download_err,1000);
	}
	
	@Override
	public void onFailureCode(boolean isInvite, int code){}
	
	@Override
	public void onFailureMessage(String content)
	{
		if(!activity.paused)
			AppUtils.showToastByResId(activity, R.string.invite_message_invite_err,1000);
		if(IndirectFriendActivity.getProgressDialog(activity) != null)
		{
			IndirectFriendActivity.getProgressDialog(activity).dismiss();
		}
	}
}
