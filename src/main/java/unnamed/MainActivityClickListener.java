/*
 * Click handler for the main screen that turns each known view id into an action. The card image
 * opens the user's card full screen when a renderer is available. The share-card button opens
 * MycardActivity. The contact, music and photo buttons open ShareDataActivity with a share_type
 * extra, and the position button opens the map. Clicks on any other id do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.MainActivity;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.valronia.huanhuan.android.activity.ui.MycardActivity;
import com.valronia.huanhuan.android.activity.ui.ShareDataActivity;

 public class MainActivityClickListener implements View.OnClickListener
 {
	 final MainActivity activity;
	 
	 public MainActivityClickListener(MainActivity activity)
	 {
		 this.activity = activity;
	 }
	 
	 @Override
	 public void onClick(View v)
	 {
		 Intent intent = null;
		 // Each branch builds its own Intent, so intent stays null for the card-image case and for
		 // unlisted ids.
		 switch (v.getId())
		 {
         case R.id.ImageView_CardContext:
        	 // No renderer means no card has been loaded yet, and the click is ignored.
        	 CardRenderer renderer = MyInfoHelper.getCardRenderer();
        	 if (renderer != null)
        	 {
        		renderer.showFullScreenCard(activity, v, false);
        	 }
             break;
         case R.id.ImageButton_Main_Share_Card:
        	 
        	   intent = new Intent(activity, MycardActivity.class);
               // The value 2 tells MycardActivity which page started it.
               intent.putExtra("from_which_page", 2);
               activity.startActivity(intent);
        	 break;
         case R.id.Button_ControlPanel_Share_Contact:
        	 intent = new Intent(activity, ShareDataActivity.class);
             // The share_type codes are contact 1, photo 2 and music 3; the photo and music
             // branches are not in numeric order.
             intent.putExtra("share_type", 1);
             activity.startActivity(intent);
        	 break;
         case R.id.Button_ControlPanel_Share_Music:
        	 
        	 intent = new Intent(activity, ShareDataActivity.class);
             intent.putExtra("share_type", 3);
             activity.startActivity(intent);
        	 break;
         case R.id.Button_ControlPanel_Share_Photo:
        	 
        	 intent = new Intent(activity, ShareDataActivity.class);
             intent.putExtra("share_type", 2);
             
             activity.startActivity(intent);
        	 break;
         case R.id.Button_ControlPanel_Share_Position:
        	 // The map screen is opened with no extras, unlike the other sharing buttons.
        	 intent = new Intent(activity, MapViewActivity.class);
        	 activity.startActivity(intent);
        	 break;
		 }
	 }
 }
