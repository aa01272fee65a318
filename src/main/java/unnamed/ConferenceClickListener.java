/*
 * Routes taps on the conference screen to static loaders on MyConferenceActivity. The previous and
 * future buttons first set the activity's switch state and then load that list. A load-more row
 * picks its list from a numeric tag and starts the load before marking that list as loading.
 * Refresh reloads whichever list is shown, and any other view id does nothing.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MyConferenceActivity;

public class ConferenceClickListener implements View.OnClickListener {

	
	final MyConferenceActivity activity;
	
	public ConferenceClickListener(MyConferenceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		
			//previous conference
			case R.id.Button_MyConference_Previous: {
				
				MyConferenceActivity.setSwitchState(activity, true);
				
				MyConferenceActivity.loadPreviousFor(activity, false, true);
				
				break;
			}

			//future conference
			case R.id.Button_MyConference_Future: {

				MyConferenceActivity.setSwitchState(activity, false);
				
				MyConferenceActivity.loadFutureFor(activity, false, true);
				
				break;
			}
			
			//load more
			case R.id.RelativeLayout_Indirect_Friends_More_Info:{
				
				// The tag must hold an integer string; a missing tag or non-numeric text throws
				// here. Only 8 (previous) and 9 (future) act, and any other number is ignored.
				int more = Integer.parseInt(view.getTag().toString());
				switch(more) {
				
					case 8:{
						
						MyConferenceActivity.loadPreviousFor(activity, false, false);
						
						MyConferenceActivity.setPreviousLoading(activity, true);
						
						break;
					}
					
					case 9:{
						
						MyConferenceActivity.loadFutureFor(activity, false, false);
						
						MyConferenceActivity.setFutureLoading(activity, true);
						
						break;
					}
				}
				
				break;
			}
			
			case R.id.Button_Fresh:{
			
				View previousLayout = activity.findViewById(R.id.RelativeLayout_MyConference_Previous);
				
				// isShown is false when the previous layout or any ancestor is hidden, and then
				// the future list is reloaded.
				if (previousLayout.isShown()) {
					MyConferenceActivity.loadPreviousFor(activity, true, true);
				} else {
					MyConferenceActivity.loadFutureFor(activity, true, true);
				}			
		
				break;
			}
			
		}		
		
	}

		
}
