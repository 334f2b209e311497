/*
 * Looks up the views of one product row once, from the view passed to the constructor, and hands
 * some of them out through getters so callers can fill them without repeated findViewById calls.
 */
package com.ixlevel.work.khbf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class ProductItemHolder {

	private View titleView;
	private ImageView selectIcon;
	private TextView nameText;
	private TextView specText;
	private TextView descText;
	private TextView priceText;

	private LinearLayout salesLayout;
	private TextView jhlText;
	private TextView totalText;

	private TextView pidText;
	private TextView totalLabel;

	public ProductItemHolder(View convertView) {
		titleView = convertView.findViewById(R.id.title_view);
		selectIcon = (ImageView) convertView.findViewById(R.id.iv_sale_selected);
		nameText = (TextView) convertView.findViewById(R.id.tv_pname);
		specText = (TextView) convertView.findViewById(R.id.tv_pspec);
		descText = (TextView) convertView.findViewById(R.id.tv_pdescription);
		priceText = (TextView) convertView.findViewById(R.id.tv_pprice);

		// jhlText and totalText are looked up inside the ll_xl layout, so the row must contain
		// ll_xl, or these lookups throw NullPointerException.
		salesLayout = (LinearLayout) convertView.findViewById(R.id.ll_xl);
		jhlText = (TextView) salesLayout.findViewById(R.id.tv_jhl);
		totalText = (TextView) salesLayout.findViewById(R.id.tv_zje);

		pidText = (TextView) convertView.findViewById(R.id.tv_pid);
		totalLabel = (TextView) convertView.findViewById(R.id.tv_zje_name);
	}

	public TextView getTotalLabel() {
		return totalLabel;
	}

	public TextView getTotalText() {
		return totalText;
	}

	public TextView getJhlText() {
		return jhlText;
	}

	public TextView getDescText() {
		return descText;
	}

	public TextView getPriceText() {
		return priceText;
	}

	public TextView getPidText() {
		return pidText;
	}

	public ImageView getSelectIcon() {
		return selectIcon;
	}

	public TextView getSpecText() {
		return specText;
	}
}
