package com.valronia.huanhuan.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

import unnamed.RefreshFooterClickListener;
import unnamed.ViewListener;

/**
 * ListView with a pull-to-refresh header. Pulling the list down past the header's height and
 * letting go (or tapping the header) puts it in the refreshing state and calls the ViewListener;
 * the owner ends the refresh with refreshComplete or refreshFailed.
 */
public class PullRefreshListView extends ListView {
	static final int TAP_TO_REFRESH = 1;
	static final int PULL_TO_REFRESH = 2;
	static final int RELEASE_TO_REFRESH = 3;
	static final int REFRESHING = 4;

	private ViewListener refreshListener;
	private View header;
	private TextView headerText;
	private TextView headerLastUpdate;
	private ProgressBar headerProgress;
	private int headerHeight;
	private int refreshState = TAP_TO_REFRESH;
	private float downY = -1;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.TextView_PullRefresh_Text);
		headerLastUpdate = (TextView) header.findViewById(R.id.TextView_PullRefresh_LastUpdate);
		headerProgress = (ProgressBar) header.findViewById(R.id.ProgressBar_PullRefresh);
		header.setOnClickListener(new RefreshFooterClickListener(this));
		addHeaderView(header, null, false);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		resetHeader();
	}

	public static int getRefreshState(PullRefreshListView listView) {
		return listView.refreshState;
	}

	public void setOnRefreshListener(ViewListener listener) {
		refreshListener = listener;
	}

	/**
	 * Shows the last-update line under the header text; null hides it.
	 */
	public void setLastUpdateText(String text) {
		headerLastUpdate.setText(text);
		headerLastUpdate.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows the header in the refreshing state, without calling the listener.
	 */
	public void prepareForRefresh() {
		refreshState = REFRESHING;
		setHeaderPadding(0);
		headerText.setText(R.string.pull_refresh_refreshing);
		headerProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the listener to reload the list.
	 */
	public void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onLoad(this);
		}
	}

	/**
	 * For a reload the owner started itself: shows the refreshing header at the top of the list.
	 */
	public void startRefresh() {
		prepareForRefresh();
		setSelection(0);
	}

	public void refreshComplete(String lastUpdateText) {
		setLastUpdateText(lastUpdateText);
		resetHeader();
	}

	public void refreshFailed() {
		resetHeader();
	}

	private void resetHeader() {
		refreshState = TAP_TO_REFRESH;
		headerText.setText(R.string.pull_refresh_tap);
		headerProgress.setVisibility(View.GONE);
		setHeaderPadding(-headerHeight);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshState != REFRESHING && downY >= 0 && getFirstVisiblePosition() == 0) {
				int pulled = (int) ((event.getY() - downY) / 2);
				if (pulled > 0) {
					setHeaderPadding(Math.min(pulled - headerHeight, headerHeight));
					if (pulled >= headerHeight) {
						refreshState = RELEASE_TO_REFRESH;
						headerText.setText(R.string.pull_refresh_release);
					} else {
						refreshState = PULL_TO_REFRESH;
						headerText.setText(R.string.pull_refresh_pull);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (refreshState == RELEASE_TO_REFRESH) {
				prepareForRefresh();
				onRefresh();
			} else if (refreshState == PULL_TO_REFRESH) {
				resetHeader();
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
