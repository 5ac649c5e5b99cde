/*
 * ListView with a pull-down header that grows with the finger and calls onRefresh past a
 * threshold, and a footer that calls onLoadMore on tap or on an upward pull past the same
 * threshold. onTouchEvent drives both; refreshing and loading block repeats until the caller calls
 * stopRefresh or stopLoadMore.
 */
package com.melrivio.sj.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrivio.sj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	/**
	 * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private static final float DRAG_RATE = 1.8f;

	private IXListViewListener listener;
	/**
	 * Handed back in both callbacks so one listener can tell several lists apart.
	 */
	private int listenerId;
	private View headerContent, footerContent;
	private TextView headerHint, headerTime, footerHint;
	private ProgressBar headerProgress, footerProgress;
	private int triggerHeight;
	private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading, footerAdded;
	/**
	 * lastY of -1 means no baseline yet; pullUp sums upward travel while the last row is visible.
	 */
	private float lastY = -1, pullUp;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels, shared by header and footer; at density 2 it is 120 px.
		triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Height 0 hides the header until a pull.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		footerContent = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footerContent.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerContent.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the adapter is set, as ListView requires on older
		// platforms; the flag stops a second add when the adapter is replaced.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerContent, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		footerProgress.setVisibility(GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** 显示最后刷新时间 */
	public void setRefreshTime() {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time) + " "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(GONE);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights from upward drags clamp to 0.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
		// While refreshing, the loading text set on release is kept.
		if (!refreshing) {
			headerHint.setText(height > triggerHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void startLoadMore() {
		// Needs loading enabled, no load in progress and a listener; loading stays true until
		// stopLoadMore.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerProgress.setVisibility(VISIBLE);
			footerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onLoadMore(listenerId);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int headerHeight = headerContent.getLayoutParams().height;
			// The header takes the move only with the list at its top and the header open or the
			// finger moving down; consuming the event and pinning selection 0 keeps the list from
			// scrolling meanwhile.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerHeight + deltaY / DRAG_RATE));
				setSelection(0);
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				pullUp -= deltaY;
				if (pullLoadEnable && !loading) {
					footerHint.setText(pullUp > triggerHeight ? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
				}
			}
			break;
		// Any other action, such as up or cancel, ends the gesture. At density 2, a 240 px pull
		// leaves the header near 133 px, above 120, so refresh starts and the header settles at
		// 120 px; a 200 px pull gives about 111 px and the header collapses.
		default:
			lastY = -1;
			if (pullRefreshEnable && !refreshing && headerContent.getLayoutParams().height > triggerHeight
					&& listener != null) {
				refreshing = true;
				headerHint.setText(R.string.xlistview_header_hint_loading);
				headerProgress.setVisibility(VISIBLE);
				setHeaderHeight(triggerHeight);
				listener.onRefresh(listenerId);
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// Released upward travel beyond the threshold loads more, the same as tapping the
			// footer.
			if (pullUp > triggerHeight) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
