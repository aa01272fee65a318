package unnamed;

import android.graphics.Rect;

/**
 * 视图参照类
 */
public class ViewRefs {

	/**
	 * Bounds and item holders for one CardParser. Every field stays null until the caller assigns
	 * it.
	 */
	final CardParser activity;

	ViewBounds topPanel;
	ViewBounds middlePanel;
	ViewBounds bottomPanel;
	ViewBounds footerPanel;

	ItemHolder iconView;
	ItemHolder labelView;
	ItemHolder valueView;
	ItemHolder detailView;

	ItemHolder extraIconView;
	ItemHolder extraLabelView;
	ItemHolder extraValueView;
	ItemHolder extraDetailView;

	ItemHolder actionView;
	ItemHolder secondaryActionView;
	ItemHolder extraView;
	Rect rect;

    public ViewRefs(CardParser activity) {
        this.activity = activity;
    }

}
