/*
 * Hosts a panel supplied by a PanelView in a dialog with no title bar, sized by screen
 * orientation. onCreate picks the portrait or landscape size, converts it to pixels, adds the
 * panel's view and then calls show on the panel. dismiss calls hide on the panel before closing,
 * and any click routed to this listener also ends in dismiss.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class AdaptiveDialog extends Dialog implements View.OnClickListener {

	/**
	 * Sizes are in density-independent pixels, width then height. Portrait is used only when the
	 * display is narrower than it is tall.
	 */
	private static final float[] portraitSize = { 280, 360 };
	private static final float[] landscapeSize = { 460, 260 };

	private PanelView contentFactory;
	private View v;

	public AdaptiveDialog(Context context, PanelView contentFactory) {
		super(context);
		this.contentFactory = contentFactory;
	}

	@Override
	public void dismiss() {
		contentFactory.hide();
		super.dismiss();
	}

	@Override
	public void onClick(View arg0) {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before content is added, so this comes ahead of
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		float size[] = null;
		float scale = this.getContext().getResources().getDisplayMetrics().density;
		// A square display, with equal width and height, falls through to the landscape size.
		if (display.getWidth() < display.getHeight()) {
			size = portraitSize;
		} else {
			size = landscapeSize;
		}
		v = contentFactory.getView();
		// Converts dp to px with rounding. For example, 280 dp at density 1.5 gives 420 + 0.5 =
		// 420.5, which truncates to 420 pixels.
		addContentView(v, new FrameLayout.LayoutParams(
				(int) (size[0] * scale + 0.5f),
				(int) (size[1] * scale + 0.5f)));
		
		contentFactory.show();
	}

}
