/*
 * Holds the five text views of a product row, looked up once in the constructor from the given row
 * view, for callers to fill in.
 */
package com.ixlevel.work.khda.holder;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class ProductItemHolder {

	private TextView nameView;
	private TextView descriptionView;
	private TextView specView;
	private TextView jhlView;
	private TextView jinhuoliangView;

	/**
	 * Each view is null when the row's layout has no view with that id.
	 */
	public ProductItemHolder(View rowView) {
		nameView = (TextView) rowView.findViewById(R.id.tv_pname);
		specView = (TextView) rowView.findViewById(R.id.tv_pspec);
		descriptionView = (TextView) rowView.findViewById(R.id.tv_pdescription);
		jhlView = (TextView) rowView.findViewById(R.id.tv_jhl);
		jinhuoliangView = (TextView) rowView.findViewById(R.id.tv_pintai_jinhuoliang);
	}

	public TextView getSpecView() {
		return specView;
	}

	public TextView getNameView() {
		return nameView;
	}

	public TextView getDescriptionView() {
		return descriptionView;
	}

	public TextView getJhlView() {
		return jhlView;
	}

	/**
	 * Returns the view with id tv_pintai_jinhuoliang, which is separate from the tv_jhl view that
	 * getJhlView returns.
	 */
	public TextView getJinhuoliangView() {
		return jinhuoliangView;
	}

}
