/*
 * Hides the renderer's full-screen card view when the full-screen card image is clicked. Clicks on
 * any other view id do nothing.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;

class CardClickListener2 implements View.OnClickListener {
	final CardRenderer owner;

	CardClickListener2(CardRenderer self) {
		owner = self;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_Mycard_FullScreen:
			owner.hideFullScreen();
			break;
		}
	}
}
