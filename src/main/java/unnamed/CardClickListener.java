/*
 * Routes clicks on the card screen by view id. The send button opens the friends picker for
 * sharing, and the card image is shown full screen when a renderer exists.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.ui.MycardActivity;

public class CardClickListener implements View.OnClickListener {
	final MycardActivity activity;

	public CardClickListener(MycardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ImageButton_Send:
		{
			Intent intent=new Intent(activity,FriendsActivity.class);
			// The result comes back to the activity under request code 9, so its result handling
			// must check for that code.
			intent.putExtra("share_type", 20);
			activity.startActivityForResult(intent,9);
		} break;
		case R.id.ImageView_CardContext:
		{
			CardRenderer renderer=MyInfoHelper.getCardRenderer();
			// With no renderer from MyInfoHelper, the click does nothing.
			if(renderer!=null)
                renderer.showFullScreenCard(activity,view,false);
		} break;
		}
	}
}
