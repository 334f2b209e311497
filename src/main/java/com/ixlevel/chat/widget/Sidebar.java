/*
 * Draws the 27 index labels evenly down its height. On touch down or move it turns the touch Y
 * into a label and scrolls the attached ListView to that section. Until setListView is called,
 * touches are still consumed but do nothing. Sections are matched by their string value, through
 * the wrapped adapter when the list has header views.
 */
package com.ixlevel.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 通讯录右侧的字母索引条。按住某个字母时，列表跳到这个字母的第一行
 * （列表的 adapter 需实现 SectionIndexer，分组名为字母）。
 */
public class Sidebar extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// Each label gets a slot of height getHeight()/27, and its baseline is the slot bottom
			// raised by half the space the text leaves free. Example: a 270 px height gives 10 px
			// slots, so with 12 px text slot 0's baseline is 10 - (10 - 12)/2 = 11.
			canvas.drawText(LETTERS[i], x, height * (i + 1) - (height - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: height 540 and a touch at y 300 give (int)(300/540*27) = 15, label "P".
			// Truncation toward zero maps a touch just above the top to "A", and indexes outside
			// 0..26 are ignored.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index >= 0 && index < LETTERS.length) {
				scrollToSection(LETTERS[index]);
			}
			return true;
		default:
			return true;
		}
	}

	private void scrollToSection(String letter) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		// Adding header views makes ListView wrap the adapter, so the inner adapter is unwrapped
		// to reach the SectionIndexer.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		// The search runs from the end and returns on the first match, so if several sections
		// share a letter the last one wins.
		for (int i = sections.length - 1; i >= 0; i--) {
			if (letter.equals(String.valueOf(sections[i]))) {
				// getPositionForSection counts adapter rows only; header views come before them in
				// the ListView, so their count is added.
				mListView.setSelection(indexer.getPositionForSection(i) + mListView.getHeaderViewsCount());
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 固定宽度；高度至少放得下全部字母
		int width = (int) (24 * getResources().getDisplayMetrics().density);
		// Example: 12 sp text at scaledDensity 2 is 24 px, wanting 27 * 24 * 1.5 = 972 px, which
		// resolveSize limits to what the parent allows. The width ignores widthMeasureSpec and is
		// always 24 dp.
		int height = (int) (LETTERS.length * paint.getTextSize() * 1.5f);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}
}
