/*
 * Abstract adapter-backed spinner that owns a SpinnerAdapter and sizes itself from the selected
 * item's view. It tracks the item count and selected position through the fields of
 * HuanHuanAdapterView. changeAdapter swaps data observers, resets the selection and requests
 * layout. onMeasure runs any pending data change before reading the selection, and takes item
 * views from a RecycleBin keyed by adapter position. Saved state carries the selected row id and
 * position; restoring it marks the data as changed and fills the sync fields.
 */
package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import unnamed.RecycleBin;
import unnamed.HuanHuanAdapterObserver;
import unnamed.SpinnerSavedState;

public abstract class HuanHuanAbsSpinner extends HuanHuanAdapterView {
	SpinnerAdapter adapter;
	int lastWidthMeasureSpec;
	int lastHeightMeasureSpec;
	int minPaddingLeft = 0;
	int minPaddingTop = 0;
	int minPaddingRight = 0;
	int minPaddingBottom = 0;
	Rect spinnerPadding = new Rect();
	View emptyView = null;
	/**
	 * While true, requestLayout calls on this view are ignored; onMeasure sets it around giving a
	 * child default layout params.
	 */
	protected boolean blockRequestLayout;
	RecycleBin recycler = new RecycleBin(this);
	private Rect hitRect;
	private DataSetObserver dataSetObserver;

	public HuanHuanAbsSpinner(Context context) {
		super(context);
		initSpinner();
	}

	public HuanHuanAbsSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HuanHuanAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSpinner();
	}

	private void initSpinner() {
		setFocusable(true);
		setWillNotDraw(false);
	}

	/**
	 * Gives code outside this class hierarchy a way to call the protected
	 * ViewGroup.removeDetachedView.
	 */
	public static void detachView(HuanHuanAbsSpinner absSpinner, View view, boolean remove) {
		absSpinner.removeDetachedView(view, remove);
	}

	public int pointToPosition(int x, int y) {
		Rect frame = hitRect;
		if (frame == null) {
			hitRect = new Rect();
			frame = hitRect;
		}
		// Children are scanned last to first, so where hit rectangles overlap the later child
		// wins; the match becomes an adapter position by adding firstPosition.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return firstPosition + i;
				}
			}
		}
		return -1;
	}

	public void changeAdapter(SpinnerAdapter adapter) {
		// The old adapter's observer is removed before the swap so its changes stop reaching this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(this.dataSetObserver);
			resetSpinnerState();
		}
		this.adapter = adapter;
		oldSelectedPosition = -1;
		oldSelectedRowId = Long.MIN_VALUE;
		if (this.adapter != null) {
			oldItemCount = itemCount;
			itemCount = this.adapter.getCount();
			checkFocus();
			dataSetObserver = new HuanHuanAdapterObserver(this);
			this.adapter.registerDataSetObserver(dataSetObserver);
			// A non-empty adapter starts on item 0 and an empty one on -1; only the empty case
			// sends a selection-change check here.
			int position = itemCount > 0 ? 0 : -1;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
			if (itemCount == 0) {
				checkSelectionChanged();
			}
		} else {
			checkFocus();
			resetSpinnerState();
			checkSelectionChanged();
		}
		requestLayout();
	}

	int getChildMeasuredHeight(View child) {
		return child.getMeasuredHeight();
	}

	int getChildMeasuredWidth(View child) {
		return child.getMeasuredWidth();
	}

	@Override
	public View getSelectedView() {
		if ((itemCount > 0) && (selectedPosition >= 0)) {
			// Child views cover adapter positions from firstPosition onward, so the child index is
			// the offset; getChildAt gives null when that offset has no child.
			return getChildAt(selectedPosition - firstPosition);
		} else {
			return null;
		}
	}

	public void updateSelectedPosition(int position) {
		setNextSelectedPositionInt(position);
		requestLayout();
		invalidate();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	void handleDataChanged() {
		super.handleDataChanged();
	}

	void resetSpinnerState() {
		dataChanged = false;
		needSync = false;
		removeAllViewsInLayout();
		oldSelectedPosition = -1;
		oldSelectedRowId = Long.MIN_VALUE;
		setSelectedPositionInt(-1);
		setNextSelectedPositionInt(-1);
		invalidate();
	}

	// Measures the selected item's view (if any) to size the spinner, falling back to the padding alone.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		spinnerPadding.left = getPaddingLeft() > minPaddingLeft ? getPaddingLeft() : minPaddingLeft;
		spinnerPadding.top = getPaddingTop() > minPaddingTop ? getPaddingTop() : minPaddingTop;
		spinnerPadding.right = getPaddingRight() > minPaddingRight ? getPaddingRight() : minPaddingRight;
		spinnerPadding.bottom = getPaddingBottom() > minPaddingBottom ? getPaddingBottom() : minPaddingBottom;
		if (dataChanged) {
			handleDataChanged();
		}
		int preferredHeight = 0;
		int preferredWidth = 0;
		boolean needsMeasuring = true;
		int selectedPosition = getSelectedItemPosition();
		// The selected item's view is measured only when the width is not exact. It is taken from
		// the recycler or made by the adapter, then put back so later code can reuse it.
		if ((widthMode != MeasureSpec.EXACTLY) && (selectedPosition >= 0) && adapter != null) {
			View view = recycler.get(selectedPosition);
			if (view == null) {
				view = adapter.getView(selectedPosition, null, this);
			}
			if (view != null) {
				recycler.put(selectedPosition, view);
			}
			if (view != null) {
				if (view.getLayoutParams() == null) {
					// Setting layout params makes the child ask its parent for layout; the flag
					// makes that call return early while measuring.
					blockRequestLayout = true;
					view.setLayoutParams(generateDefaultLayoutParams());
					blockRequestLayout = false;
				}
				measureChild(view, widthMeasureSpec, heightMeasureSpec);
				// With padding 4 on every side and a child of 100 by 40, the preferred size is 108
				// by 48 before the suggested minimum and the spec are applied.
				preferredHeight = getChildMeasuredHeight(view) + spinnerPadding.top + spinnerPadding.bottom;
				preferredWidth = getChildMeasuredWidth(view) + spinnerPadding.left + spinnerPadding.right;
				needsMeasuring = false;
			}
		}
		// Without a view the height is the padding alone, and the width stays 0 unless the spec is
		// unspecified, so resolveSize ends up with the suggested minimum width or the spec's size.
		if (needsMeasuring) {
			preferredHeight = spinnerPadding.top + spinnerPadding.bottom;
			if (widthMode == MeasureSpec.UNSPECIFIED) {
				preferredWidth = spinnerPadding.left + spinnerPadding.right;
			}
		}
		preferredHeight = Math.max(preferredHeight, getSuggestedMinimumHeight());
		preferredWidth = Math.max(preferredWidth, getSuggestedMinimumWidth());
		preferredHeight = resolveSize(preferredHeight, heightMeasureSpec);
		preferredWidth = resolveSize(preferredWidth, widthMeasureSpec);

		setMeasuredDimension(preferredWidth, preferredHeight);
		lastHeightMeasureSpec = heightMeasureSpec;
		lastWidthMeasureSpec = widthMeasureSpec;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state must have come from onSaveInstanceState; a saved id below 0 means nothing was
		// selected, so no sync is set up.
		SpinnerSavedState savedState = (SpinnerSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		if (savedState.selectedId >= 0) {
			dataChanged = true;
			needSync = true;
			syncRowId = savedState.selectedId;
			syncPosition = savedState.position;
			syncMode = 0;
			requestLayout();
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SpinnerSavedState savedState = new SpinnerSavedState(superState);
		savedState.selectedId = getSelectedItemId();
		if (savedState.selectedId >= 0) {
			savedState.position = getSelectedItemPosition();
		} else {
			savedState.position = -1;
		}
		return savedState;
	}

	void recycleAllViews() {
		final int childCount = getChildCount();
		final RecycleBin recycleBin = recycler;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			// Each child is filed under its adapter position, matching the keys onMeasure uses
			// with the recycler.
			recycleBin.put(firstPosition + i, child);
		}
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void requestLayout() {
		if (!blockRequestLayout) {
			super.requestLayout();
		}
	}
}
