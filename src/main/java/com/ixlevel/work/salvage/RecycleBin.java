package com.ixlevel.work.salvage;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * The RecycleBin facilitates reuse of Views within a widget. Views are added
 * to the RecycleBin either from an Adapter telling a view is no longer needed or when they are
 * scrapped from an active view set by a layout. Provide methods
 * to query for Views that can be reused for a given position in the widget.
 */
 public class RecycleBin {

	/**
	 * One scrap heap per view type, each keyed by the adapter position the view last showed.
	 */
	private SparseArray<View>[] mScrapViews;

	private int mViewTypeCount;

	private SparseArray<View> mDefaultScrapViews;

	private View[] mActiveViews = new View[0];

	private int[] mActiveViewTypes = new int[0];

	/**
	 * Sets the number of different types of views being recycled.
	 * 
	 * @param viewTypeCount
	 *            The number of types of Views that will be recycled.
	 */
	@SuppressWarnings("unchecked")
	public void setViewTypeCount(int viewTypeCount) {
		// This must run before getScrapView or addScrapView. Calling it again replaces every heap
		// and drops all scrapped views.
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException(
					"Can't have a viewTypeCount < 1");
		}
		// noinspection unchecked
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();

		}
		mViewTypeCount = viewTypeCount;
		mDefaultScrapViews = scrapViews[0];
		mScrapViews = scrapViews;
	}

	/**
	 * Gets a scrap view for the given viewType at the specified position and returns it.
	 * If no view is available, null is
	 * returned.
	 * 
	 * @param position
	 *            position The position to check for an appropriate view.
	 * @param viewType
	 *            The type of view you are hoping to reuse
	 * @return A recycled view, or <code>null</code> if none is
	 *         available.
	 */
	View getScrapView(int position, int viewType) {
		// With a single type the viewType argument is ignored and the default heap is used.
		if (mViewTypeCount == 1) {
			return retrieveScrapView(mDefaultScrapViews, position);
		} else if (viewType >= 0 && viewType < mScrapViews.length) {
			return retrieveScrapView(mScrapViews[viewType], position);
		}
		// Types outside 0..count-1, including -1, give no view.
		return null;
	}

	/**
	 * Adds a view to the appropriate scrap heap. 
	 * 
	 * @param view
	 *            The view to add
	 * @param position
	 *            The position
	 * @param viewType
	 *            The viewType
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void addScrapView(View view, int position, int viewType) {
		// put replaces any view already stored at the same position. With several types, viewType
		// must lie in 0..count-1, or the array access throws.
		if (mViewTypeCount == 1) {
			mDefaultScrapViews.put(position, view);
		} else {
			mScrapViews[viewType].put(position, view);
		}

		// setAccessibilityDelegate exists from API 14 on. Clearing it keeps a reused view from
		// carrying its previous item's delegate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			view.setAccessibilityDelegate(null);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	void scrapActiveViews() {
		final View[] activeViews = mActiveViews;
		final int[] activeViewTypes = mActiveViewTypes;
		final boolean multipleScraps = mViewTypeCount > 1;

		SparseArray<View> scrapViews = mDefaultScrapViews;

		// Each entry is nulled and its type set to -1 as it is moved, so a second call never
		// scraps the same view twice.
		for (int i = activeViews.length - 1; i >= 0; i--) {
			final View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeViewTypes[i];

				activeViews[i] = null;
				activeViewTypes[i] = -1;

				// Ignored types are still cleared from the active set but are not kept for reuse.
				if (!isValidViewType(whichScrap)) {
					// Do not move views that should be ignored
					continue;
				}

				// scrapViews stays on the default heap unless there are several types.
				if (multipleScraps) {
					scrapViews = mScrapViews[whichScrap];
				}

                //往scrapViews里面添加View
				scrapViews.put(i, victim);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					victim.setAccessibilityDelegate(null);
				}
			}
		}

		// The limit is the active array length. While that is 0, pruning empties every heap.
		pruneScrapViews();
	}

	/**
	 * Makes sure that the size of scrap heaps does not exceeds the size of
	 * active views.
	 */
	private void pruneScrapViews() {

        //mActiveViews是一个View数组，选择这个数组的长度（也就是，显示在屏幕上的view的数量）为scrap元素的数量
        final int maxViews = mActiveViews.length;
        //mViewTypeCount 是view的类型数
        final int viewTypeCount = mViewTypeCount;
        // Each heap is cut to maxViews entries.
        final SparseArray<View>[] scrapViews = mScrapViews;
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrap = scrapViews[i];
            final int size = scrap.size();
            final int extras = size - maxViews;
            // SparseArray keys are sorted ascending, so the highest positions are dropped first.
            // Example: size 5 and maxViews 3 give extras 2, removing indices 4 and 3. If extras is
            // 0 or less, nothing is removed.
            for (int j = size - 1, c = 0; c < extras; j--, c++) {
                scrap.remove(scrap.keyAt(j));
            }
        }
    }
	/**
	 * Prefers the view stored for this exact position. Otherwise it takes the highest-keyed view.
	 * The returned view is removed so it is never handed out twice, and an empty heap gives null.
	 */
	static View retrieveScrapView(SparseArray<View> scrapViews, int position) {
        View result = null;

        final int size = scrapViews.size();
        if(size > 0) {
            for(int i = 0;i < size; i++) {
                int index = scrapViews.keyAt(i);
                View view = scrapViews.get(index);
                if(index == position) {
                    scrapViews.remove(index);
                    result = view;
                    break;
                }
            }
            if(result == null) {
                //没有对应位置的View时，取出最后一个。
                int index = size - 1;
                result = scrapViews.valueAt(index);
                scrapViews.remove(scrapViews.keyAt(index));
            }
        }

        return  result;
    }

	/**
	 * Only scrapActiveViews consults this. addScrapView trusts the type it is given.
	 */
	protected boolean isValidViewType(int viewType) {
		return viewType >= 0;
	}

}
