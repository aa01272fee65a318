package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.SpinnerAdapter;

import unnamed.CustomLayoutParams;
import unnamed.GalleryFlingRunnable;
import unnamed.GalleryRefreshTask;
import unnamed.Styleables;
import unnamed.ViewClickListener;

/**
 * Horizontal strip of adapter items that scrolls and flings, with the selected item kept in the
 * centre. A tap on an item scrolls it to the centre and reports it to the item click listener; a
 * tap beside the items goes to the view click listener. Attributes (Styleables.attrsAndroid):
 * android:gravity, animationDuration, spacing and unselectedAlpha.
 */
public class HuanHuanGallery extends HuanHuanAbsSpinner implements GestureDetector.OnGestureListener {
	/** After the first scroll of a gesture, selection callbacks wait this long for a fling. */
	private static final int SCROLL_TO_FLING_TIMEOUT = 250;

	private int spacing = 0;
	private int animationDuration = 400;
	private float unselectedAlpha = 1.0f;
	private int gravity = Gravity.CENTER_VERTICAL;
	private final GestureDetector gestureDetector;
	private final GalleryFlingRunnable flingRunnable;
	private final Runnable refreshTask = new GalleryRefreshTask(this);
	private int downTouchPosition = -1;
	private View downTouchView;
	private View selectedChild;
	private boolean shouldStopFling;
	private boolean flingActive;
	private boolean tapStoppedFling;
	private boolean firstScroll;
	private boolean suppressSelectionChanged;
	private boolean autoCenter = true;
	private boolean loopEnabled = false;
	private ViewClickListener viewClickListener;

	public HuanHuanGallery(Context context) {
		this(context, null);
	}

	public HuanHuanGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HuanHuanGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(false);
		flingRunnable = new GalleryFlingRunnable(this);

		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.attrsAndroid, defStyle, 0);
		gravity = a.getInt(0, gravity);
		animationDuration = a.getInt(1, animationDuration);
		spacing = a.getDimensionPixelOffset(2, spacing);
		unselectedAlpha = a.getFloat(3, unselectedAlpha);
		a.recycle();

		setStaticTransformationsEnabled(true);
	}

	public void setItemAdapter(SpinnerAdapter adapter) {
		changeAdapter(adapter);
	}

	public SpinnerAdapter getCurrentAdapter() {
		return getAdapter();
	}

	/**
	 * Looping past the last item is not offered; only false, the default, is used.
	 */
	public void setLoopEnabled(boolean enabled) {
		loopEnabled = enabled;
	}

	/**
	 * With auto-centre on, the item nearest the centre is scrolled into the centre when a
	 * movement ends.
	 */
	public void setAutoCenterEnabled(boolean enabled) {
		autoCenter = enabled;
	}

	public void setViewClickListener(ViewClickListener listener) {
		viewClickListener = listener;
	}

	public void setDataChanged(boolean changed) {
		dataChanged = changed;
	}

	public int getFirstVisibleIndex() {
		return firstPosition;
	}

	public int getLastVisibleIndex() {
		return firstPosition + getChildCount() - 1;
	}

	/**
	 * While blocked, changes inside the items do not lay the gallery out again.
	 */
	public void setLayoutBlocked(boolean blocked) {
		blockRequestLayout = blocked;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new CustomLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CustomLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new CustomLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CustomLayoutParams;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setAlpha(child == selectedChild ? 1.0f : unselectedAlpha);
		return true;
	}

	// Layout

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		busy = true;
		layoutItems();
		busy = false;
	}

	private void layoutItems() {
		int childrenLeft = spinnerPadding.left;
		int childrenWidth = getRight() - getLeft() - spinnerPadding.left - spinnerPadding.right;
		if (dataChanged) {
			handleDataChanged();
		}
		if (itemCount == 0) {
			resetSpinnerState();
			return;
		}
		if (nextSelectedPosition >= 0) {
			setSelectedPositionInt(nextSelectedPosition);
		}
		recycleAllViews();
		detachAllViewsFromParent();

		// The selected item goes in the centre; the others are filled in on both sides.
		firstPosition = selectedPosition;
		View sel = makeAndAddView(selectedPosition, 0, 0, true);
		sel.offsetLeftAndRight(childrenLeft + childrenWidth / 2 - sel.getWidth() / 2);
		fillToGalleryRight();
		fillToGalleryLeft();
		recycler.clear();

		invalidate();
		checkSelectionChanged();
		dataChanged = false;
		needSync = false;
		setNextSelectedPositionInt(selectedPosition);
		updateSelectedItemMetadata();
	}

	private void fillToGalleryLeft() {
		int galleryLeft = getPaddingLeft();
		View prev = getChildAt(0);
		int curPosition;
		int curRightEdge;
		if (prev != null) {
			curPosition = firstPosition - 1;
			curRightEdge = prev.getLeft() - spacing;
		} else {
			curPosition = 0;
			curRightEdge = getRight() - getLeft() - getPaddingRight();
			shouldStopFling = true;
		}
		while (curRightEdge > galleryLeft && curPosition >= 0) {
			prev = makeAndAddView(curPosition, curPosition - selectedPosition, curRightEdge, false);
			firstPosition = curPosition;
			curRightEdge = prev.getLeft() - spacing;
			curPosition--;
		}
	}

	private void fillToGalleryRight() {
		int galleryRight = getRight() - getLeft() - getPaddingRight();
		int numChildren = getChildCount();
		View prev = getChildAt(numChildren - 1);
		int curPosition;
		int curLeftEdge;
		if (prev != null) {
			curPosition = firstPosition + numChildren;
			curLeftEdge = prev.getRight() + spacing;
		} else {
			firstPosition = curPosition = itemCount - 1;
			curLeftEdge = getPaddingLeft();
			shouldStopFling = true;
		}
		while (curLeftEdge < galleryRight && curPosition < itemCount) {
			prev = makeAndAddView(curPosition, curPosition - selectedPosition, curLeftEdge, true);
			curLeftEdge = prev.getRight() + spacing;
			curPosition++;
		}
	}

	/**
	 * A recycled view of the position is reused unless the data changed. x is the left edge of
	 * the new view when fromLeft is set, otherwise its right edge.
	 */
	private View makeAndAddView(int position, int offset, int x, boolean fromLeft) {
		View child;
		if (!dataChanged) {
			child = recycler.get(position);
			if (child != null) {
				setUpChild(child, offset, x, fromLeft);
				return child;
			}
		}
		child = adapter.getView(position, null, this);
		setUpChild(child, offset, x, fromLeft);
		return child;
	}

	private void setUpChild(View child, int offset, int x, boolean fromLeft) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null || !checkLayoutParams(lp)) {
			lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
		}
		addViewInLayout(child, fromLeft ? -1 : 0, lp);
		child.setSelected(offset == 0);

		int childHeightSpec = ViewGroup.getChildMeasureSpec(lastHeightMeasureSpec,
				spinnerPadding.top + spinnerPadding.bottom, lp.height);
		int childWidthSpec = ViewGroup.getChildMeasureSpec(lastWidthMeasureSpec,
				spinnerPadding.left + spinnerPadding.right, lp.width);
		child.measure(childWidthSpec, childHeightSpec);

		int childTop = calculateTop(child);
		int width = child.getMeasuredWidth();
		int childLeft = fromLeft ? x : x - width;
		child.layout(childLeft, childTop, childLeft + width, childTop + child.getMeasuredHeight());
	}

	private int calculateTop(View child) {
		int myHeight = getMeasuredHeight();
		int childHeight = child.getMeasuredHeight();
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			return spinnerPadding.top;
		case Gravity.BOTTOM:
			return myHeight - spinnerPadding.bottom - childHeight;
		default:
			return spinnerPadding.top
					+ (myHeight - spinnerPadding.bottom - spinnerPadding.top - childHeight) / 2;
		}
	}

	@Override
	public void setSelectedPositionInt(int position) {
		super.setSelectedPositionInt(position);
		updateSelectedItemMetadata();
	}

	private void updateSelectedItemMetadata() {
		View oldSelectedChild = selectedChild;
		View child = selectedChild = getChildAt(selectedPosition - firstPosition);
		if (child == null) {
			return;
		}
		child.setSelected(true);
		child.setFocusable(true);
		if (hasFocus()) {
			child.requestFocus();
		}
		if (oldSelectedChild != null && oldSelectedChild != child) {
			oldSelectedChild.setSelected(false);
			oldSelectedChild.setFocusable(false);
		}
	}

	@Override
	void selectionChanged() {
		if (!suppressSelectionChanged) {
			super.selectionChanged();
		}
	}

	// Scrolling

	private int getCenterOfGallery() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * Moves the items by deltaX pixels (negative moves them left), adding and dropping children
	 * at the edges. With limited set, the movement stops when the first or last item reaches
	 * the centre.
	 */
	public void trackMotionScroll(int deltaX, boolean limited) {
		if (getChildCount() == 0) {
			return;
		}
		boolean toLeft = deltaX < 0;
		if (limited) {
			int limitedDeltaX = getLimitedMotionScrollAmount(toLeft, deltaX);
			if (limitedDeltaX != deltaX) {
				// The end was reached: the fling stops here.
				GalleryFlingRunnable.finishScrollFor(flingRunnable, false);
			}
			deltaX = limitedDeltaX;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).offsetLeftAndRight(deltaX);
		}
		detachOffScreenChildren(toLeft);
		if (toLeft) {
			fillToGalleryRight();
		} else {
			fillToGalleryLeft();
		}
		recycler.clear();
		setSelectionToCenterChild();
		invalidate();
	}

	/**
	 * Moves the items by one step of dx pixels, and returns how far they moved (0 at an end).
	 */
	public int scrollStep(int dx) {
		if (getChildCount() == 0) {
			return 0;
		}
		int moved = getLimitedMotionScrollAmount(dx < 0, dx);
		if (moved != 0) {
			trackMotionScroll(moved, false);
		}
		return moved;
	}

	private int getLimitedMotionScrollAmount(boolean motionToLeft, int deltaX) {
		int extremeItemPosition = motionToLeft ? itemCount - 1 : 0;
		View extremeChild = getChildAt(extremeItemPosition - firstPosition);
		if (extremeChild == null) {
			return deltaX;
		}
		int extremeChildCenter = getCenterOfView(extremeChild);
		int galleryCenter = getCenterOfGallery();
		if (motionToLeft ? extremeChildCenter <= galleryCenter : extremeChildCenter >= galleryCenter) {
			return 0;
		}
		int centerDifference = galleryCenter - extremeChildCenter;
		return motionToLeft ? Math.max(centerDifference, deltaX) : Math.min(centerDifference, deltaX);
	}

	private void detachOffScreenChildren(boolean toLeft) {
		int numChildren = getChildCount();
		int start = 0;
		int count = 0;
		if (toLeft) {
			int galleryLeft = getPaddingLeft();
			for (int i = 0; i < numChildren; i++) {
				View child = getChildAt(i);
				if (child.getRight() >= galleryLeft) {
					break;
				}
				count++;
				recycler.put(firstPosition + i, child);
			}
		} else {
			int galleryRight = getWidth() - getPaddingRight();
			for (int i = numChildren - 1; i >= 0; i--) {
				View child = getChildAt(i);
				if (child.getLeft() <= galleryRight) {
					break;
				}
				start = i;
				count++;
				recycler.put(firstPosition + i, child);
			}
		}
		detachViewsFromParent(start, count);
		if (toLeft) {
			firstPosition += count;
		}
	}

	/**
	 * Selects the child under the centre, or the one nearest to it.
	 */
	private void setSelectionToCenterChild() {
		if (selectedChild == null) {
			return;
		}
		int galleryCenter = getCenterOfGallery();
		if (selectedChild.getLeft() <= galleryCenter && selectedChild.getRight() >= galleryCenter) {
			return;
		}
		int closestEdgeDistance = Integer.MAX_VALUE;
		int newSelectedChildIndex = 0;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getLeft() <= galleryCenter && child.getRight() >= galleryCenter) {
				newSelectedChildIndex = i;
				break;
			}
			int distance = Math.min(Math.abs(child.getLeft() - galleryCenter),
					Math.abs(child.getRight() - galleryCenter));
			if (distance < closestEdgeDistance) {
				closestEdgeDistance = distance;
				newSelectedChildIndex = i;
			}
		}
		int newPos = firstPosition + newSelectedChildIndex;
		if (newPos != selectedPosition) {
			setSelectedPositionInt(newPos);
			setNextSelectedPositionInt(newPos);
			checkSelectionChanged();
		}
	}

	private void scrollIntoSlots() {
		if (getChildCount() == 0 || selectedChild == null) {
			return;
		}
		int scrollAmount = getCenterOfGallery() - getCenterOfView(selectedChild);
		if (scrollAmount != 0) {
			flingRunnable.startScroll(scrollAmount);
		} else {
			onFinishedMovement();
		}
	}

	private void onFinishedMovement() {
		if (suppressSelectionChanged) {
			suppressSelectionChanged = false;
			super.selectionChanged();
		}
		invalidate();
	}

	private void scrollToChild(int childPosition) {
		View child = getChildAt(childPosition);
		if (child != null) {
			flingRunnable.startScroll(getCenterOfGallery() - getCenterOfView(child));
		}
	}

	// Touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (GalleryFlingRunnable.getScroller(flingRunnable).isFinished()) {
				if (autoCenter) {
					scrollIntoSlots();
				} else {
					onFinishedMovement();
				}
			}
			if (downTouchView != null) {
				downTouchView.setPressed(false);
			}
		}
		return retValue;
	}

	public boolean onDown(MotionEvent e) {
		// A touch stops a running fling; such a touch is not a tap on an item.
		tapStoppedFling = flingActive;
		flingRunnable.stopScroll(false);
		downTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
		downTouchView = downTouchPosition >= 0 ? getChildAt(downTouchPosition - firstPosition) : null;
		if (downTouchView != null) {
			downTouchView.setPressed(true);
		}
		firstScroll = true;
		return true;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		if (tapStoppedFling) {
			return true;
		}
		if (downTouchPosition >= 0) {
			scrollToChild(downTouchPosition - firstPosition);
			performItemClick(downTouchView, downTouchPosition, adapter.getItemId(downTouchPosition));
			return true;
		}
		if (viewClickListener != null) {
			viewClickListener.onClick(this);
			return true;
		}
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		getParent().requestDisallowInterceptTouchEvent(true);
		if (firstScroll) {
			// Selection callbacks wait until the movement ends, or until it is clear that no
			// fling follows.
			suppressSelectionChanged = true;
			postDelayed(refreshTask, SCROLL_TO_FLING_TIMEOUT);
		}
		trackMotionScroll(-1 * (int) distanceX, true);
		firstScroll = false;
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		removeCallbacks(refreshTask);
		suppressSelectionChanged = true;
		flingActive = true;
		flingRunnable.fling((int) -velocityX);
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public void onLongPress(MotionEvent e) {
	}

	// Accessors used by the gallery helpers in unnamed

	/**
	 * Ends the wait for a fling: selection callbacks run again, and the current one is reported.
	 */
	public static void refresh(HuanHuanGallery gallery) {
		gallery.suppressSelectionChanged = false;
		gallery.selectionChanged();
	}

	public static void setFlingActive(HuanHuanGallery gallery, boolean active) {
		gallery.flingActive = active;
	}

	public static void scrollIntoSlots(HuanHuanGallery gallery) {
		gallery.scrollIntoSlots();
	}

	public static void finishMovement(HuanHuanGallery gallery) {
		gallery.onFinishedMovement();
	}

	public static int getAnimationDuration(HuanHuanGallery gallery) {
		return gallery.animationDuration;
	}

	public static boolean shouldScrollIntoSlots(HuanHuanGallery gallery) {
		return gallery.autoCenter;
	}

	public static void setStopFling(HuanHuanGallery gallery, boolean stop) {
		gallery.shouldStopFling = stop;
	}

	public static boolean isStopFling(HuanHuanGallery gallery) {
		return gallery.shouldStopFling;
	}

	public static void setDownTouchPosition(HuanHuanGallery gallery, int position) {
		gallery.downTouchPosition = position;
	}
}
