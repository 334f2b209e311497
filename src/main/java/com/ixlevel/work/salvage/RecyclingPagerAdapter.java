package com.ixlevel.work.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter class that allows the recycling of children within a ViewPager and therefore
 * reduces the total number of Views that need to be created. Subclasses implement the following methods:
 *
 * - {@link #getItemView} - Analogous to the BaseAdapter method of the same name.
 * - getCount - Identical to PagerAdapter method of the same name.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final RecycleBin recycleBin;

	/**
	 * Constructor for RecyclingPagerAdapter.
	 */
	public RecyclingPagerAdapter() {
		this(new RecycleBin());
	}

	/**
	 * getViewTypeCount() is called here, before a subclass's own fields are set, so an override
	 * must return a value that does not depend on subclass state.
	 */
	RecyclingPagerAdapter(RecycleBin recycleBin) {
		this.recycleBin = recycleBin;
		this.recycleBin.setViewTypeCount(getViewTypeCount());
	}

	@Override
	public void notifyDataSetChanged() {
		// Moves the active views into the scrap heaps before the pager asks for its pages again,
		// so rebuilt pages can reuse them.
		recycleBin.scrapActiveViews();
		super.notifyDataSetChanged();
	}

	/**
	 * Reuses a scrapped view of the same type where possible and passes it to
	 * {@link #getItemView(int, android.view.View, android.view.ViewGroup)}.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		final int viewType = getItemViewType(position);
		View view = null;
		// A type of -1 skips the scrap lookup, so getItemView receives a null convertView and must
		// create a view.
		if (viewType != -1) {
			view = recycleBin.getScrapView(position, viewType);
		}
		// getItemView must return a non-null view. That view is both the child added to the
		// container and the page object that isViewFromObject compares against.
		view = getItemView(position, view, container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		View view = (View) object;
		container.removeView(view);

		// The type is computed again from the position. getItemViewType must give the same answer
		// as when the page was created, or the view is filed in another type's heap.
		final int viewType = getItemViewType(position);
		if (viewType != -1) {
			// The view is removed from the container first, so a scrapped view has no parent when
			// it is added again.
			recycleBin.addScrapView(view, position, viewType);
		}
	}

	/**
	 * @return The number of types of Views that will be returned by this
	 *         adapter.
	 */
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Gets the type of View that will be created by getItemView for the
	 * specified item.
	 *
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            view type we want.
	 * @return An integer representing the type of View. Two views should share
	 *         the same type if one can be converted to the other in
	 *         getItemView. Note: Integers must be in the range 0 to
	 *         getViewTypeCount() - 1.
	 *         -1 can also be returned to keep the view out of recycling.
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file. When the View is inflated, the parent View (GridView,
	 * ListView...) will apply layout parameters defined in the XML file.
	 * <p>
	 * You can make use of the convertView to have the best performance. The
	 * convertView is the old view used to display the items's data at the
	 * specified position.
	 *
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	/**
	 * The page object returned by instantiateItem is the view itself.
	 */
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
