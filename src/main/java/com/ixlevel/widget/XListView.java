/*
 * A ListView with a pull-down header that grows with the finger and triggers a refresh, and a
 * footer that loads more when tapped. onTouchEvent tracks vertical finger movement in mLastY and
 * resizes the header's content view. If the header is past mRefreshHeight on release, startRefresh
 * keeps the header open and calls onRefresh. mPullRefreshing and mPullLoading act as locks against
 * repeats, and callers clear them with stopRefresh and stopLoadMore.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

/**
 * 下拉刷新、点击底部加载更多的 ListView。
 * 头部在构造时加入，底部在第一次 setAdapter 时加入（保证在最后）。
 */
public class XListView extends ListView {

	/** 下拉超过这个高度（dp）松手才刷新 */
	private static final int REFRESH_HEIGHT_DP = 60;

	/**
	 * Receives onRefresh and onLoadMore. It may be null, in which case the gestures only change
	 * the hint texts.
	 */
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private TextView mHeaderHintText;
	private TextView mHeaderTimeText;
	/**
	 * The release threshold in pixels; for example, 60 dp is 180 px at density 3.
	 */
	private int mRefreshHeight;

	private View mFooterView;
	private TextView mFooterHintText;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Makes sure the footer is added only once, even if setAdapter is called repeatedly.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * -1 means no tracked position. It is set on down and reset when a gesture ends.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderHintText = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeText = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The header starts collapsed and is added as unselectable, so it never takes list clicks.
		setHeaderHeight(0);
		addHeaderView(headerView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHintText = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer text stays hidden until setPullLoadEnable(true), and startLoadMore ignores
		// taps until then.
		mFooterHintText.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且在所有调用方加的 footer 之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses any header that is currently pulled down.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Clears the loading lock so that enabling loading again later accepts taps.
			mPullLoading = false;
			mFooterHintText.setVisibility(View.GONE);
		} else {
			mFooterHintText.setVisibility(View.VISIBLE);
			mFooterHintText.setText("查看更多");
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderHintText.setText("下拉刷新");
		// Collapses the header immediately, without animation.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		if (mEnablePullLoad) {
			mFooterHintText.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeText.setText("最后更新：" + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHintText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHintText.setText("正在刷新...");
		// Keeps the header open at exactly the threshold height while refreshing.
		setHeaderHeight(mRefreshHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0, so an upward drag while collapsing never gives a negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gives the first event of a gesture a starting point when no down was seen.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 列表在顶部时下拉，头部跟着变高
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Divides by 1.8 so the header lags behind the finger: a 90 px drag adds 50 px.
				// Once the header is open, upward moves shrink it again.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
				mHeaderHintText.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned to the top while the header grows. Returning true stops
				// the list from scrolling as well.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Up, cancel and other actions end the gesture. A header taller than the threshold
			// starts a refresh; a shorter one snaps shut.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mRefreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Events not consumed above still go to ListView for normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
