package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import unnamed.AdapterItemListener;
import unnamed.AdapterRefreshTask;
import unnamed.ItemClickListener;

/**
 * Base of the adapter-backed views (HuanHuanAbsSpinner, HuanHuanGallery): the adapter positions
 * of the shown children, the selection, and the state kept across data changes. Positions are -1
 * and row ids Long.MIN_VALUE when nothing is selected.
 */
public abstract class HuanHuanAdapterView extends ViewGroup {
	/** Adapter position of the first child. */
	public int firstPosition = 0;
	public int itemCount;
	public int oldItemCount;
	public int selectedPosition = -1;
	public long selectedRowId = Long.MIN_VALUE;
	public int nextSelectedPosition = -1;
	public long nextSelectedRowId = Long.MIN_VALUE;
	public int oldSelectedPosition = -1;
	public long oldSelectedRowId = Long.MIN_VALUE;
	/** True when the adapter data changed since the last layout. */
	public boolean dataChanged;
	/** True when the next layout must find the saved row again (syncRowId, syncPosition). */
	public boolean needSync = false;
	public long syncRowId = Long.MIN_VALUE;
	public int syncPosition;
	public int syncMode = 0;
	/** True while a layout runs; selection callbacks wait until it ends. */
	public boolean busy = false;

	ItemClickListener itemClickListener;
	AdapterItemListener selectionListener;
	private AdapterRefreshTask refreshTask;

	public HuanHuanAdapterView(Context context) {
		super(context);
	}

	public HuanHuanAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HuanHuanAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Adapter getAdapter();

	public abstract View getSelectedView();

	public int getCount() {
		return itemCount;
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public boolean performItemClick(View view, int position, long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	public int getSelectedItemPosition() {
		return nextSelectedPosition;
	}

	public long getSelectedItemId() {
		return nextSelectedRowId;
	}

	public Object getItemAtPosition(int position) {
		Adapter adapter = getAdapter();
		return (adapter == null || position < 0) ? null : adapter.getItem(position);
	}

	public long getItemIdAtPosition(int position) {
		Adapter adapter = getAdapter();
		return (adapter == null || position < 0) ? Long.MIN_VALUE : adapter.getItemId(position);
	}

	public void setSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedRowId = getItemIdAtPosition(position);
	}

	public void setNextSelectedPositionInt(int position) {
		nextSelectedPosition = position;
		nextSelectedRowId = getItemIdAtPosition(position);
		// A pending sync on the selected item follows the new selection.
		if (needSync && syncMode == 0 && position >= 0) {
			syncPosition = position;
			syncRowId = nextSelectedRowId;
		}
	}

	/**
	 * The view takes focus only while its adapter has items.
	 */
	public void checkFocus() {
		Adapter adapter = getAdapter();
		boolean focusable = adapter != null && adapter.getCount() > 0;
		setFocusableInTouchMode(focusable);
		setFocusable(focusable);
	}

	public void checkSelectionChanged() {
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			selectionChanged();
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	void selectionChanged() {
		if (selectionListener != null) {
			if (busy) {
				// Reported once the running layout has ended.
				if (refreshTask == null) {
					refreshTask = new AdapterRefreshTask(this, null);
				}
				post(refreshTask);
			} else {
				fireOnSelected();
			}
		}
	}

	private void fireOnSelected() {
		if (selectionListener == null) {
			return;
		}
		int selection = getSelectedItemPosition();
		if (selection >= 0) {
			View view = getSelectedView();
			selectionListener.onItemClick(this, view, selection, getAdapter().getItemId(selection));
		} else {
			selectionListener.onAdapterChanged(this);
		}
	}

	/**
	 * Remembers the selected row (or the first child's) so the next layout can find it again
	 * after a data change.
	 */
	public void rememberSyncState() {
		if (getChildCount() > 0) {
			needSync = true;
			if (selectedPosition >= 0) {
				syncPosition = nextSelectedPosition;
				syncRowId = nextSelectedRowId;
				syncMode = 0;
			} else {
				syncPosition = firstPosition;
				syncRowId = getItemIdAtPosition(firstPosition);
				syncMode = 1;
			}
		}
	}

	/**
	 * Finds the synced row after a data change and selects it.
	 */
	void handleDataChanged() {
		int count = itemCount;
		boolean found = false;
		if (count > 0) {
			int newPos;
			if (needSync) {
				needSync = false;
				newPos = findSyncPosition();
				if (newPos >= 0) {
					setNextSelectedPositionInt(newPos);
					found = true;
				}
			}
			if (!found) {
				newPos = getSelectedItemPosition();
				if (newPos >= count) {
					newPos = count - 1;
				}
				if (newPos < 0) {
					newPos = 0;
				}
				setNextSelectedPositionInt(newPos);
				found = true;
			}
		}
		if (!found) {
			selectedPosition = -1;
			selectedRowId = Long.MIN_VALUE;
			nextSelectedPosition = -1;
			nextSelectedRowId = Long.MIN_VALUE;
			needSync = false;
			checkSelectionChanged();
		}
	}

	/**
	 * The position of syncRowId, searched outwards from syncPosition; syncPosition itself when
	 * the ids are not stable, -1 when the row is gone.
	 */
	int findSyncPosition() {
		int count = itemCount;
		Adapter adapter = getAdapter();
		if (count == 0 || adapter == null) {
			return -1;
		}
		int seed = Math.max(0, Math.min(count - 1, syncPosition));
		if (syncRowId == Long.MIN_VALUE || !adapter.hasStableIds()) {
			return seed;
		}
		for (int offset = 0; offset < count; offset++) {
			int after = seed + offset;
			int before = seed - offset;
			if (after < count && adapter.getItemId(after) == syncRowId) {
				return after;
			}
			if (before >= 0 && adapter.getItemId(before) == syncRowId) {
				return before;
			}
			if (after >= count && before < 0) {
				break;
			}
		}
		return -1;
	}

	// Accessors used by the helpers in unnamed

	public static Parcelable saveState(HuanHuanAdapterView view) {
		return view.onSaveInstanceState();
	}

	public static void restoreState(HuanHuanAdapterView view, Parcelable state) {
		view.onRestoreInstanceState(state);
	}

	/**
	 * Reports the current selection to the selection listener.
	 */
	public static void dispatchRefresh(HuanHuanAdapterView view) {
		view.fireOnSelected();
	}
}
