/*
 * Shows the same image grid as the other khda adapter, but with a fixed cap of 50 cells and reuse
 * of convertView through its ImageHolder tag. getView binds content only for positions below
 * getCount. The position equal to the item count becomes the add tile, and the others are filled
 * from a local file or a server path. The constructor leaves the add-hidden flag as the base class
 * set it. Delete taps go through a confirmation dialog that removes the file and the item, then
 * refreshes.
 */
package com.ixlevel.work.khda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ImageGridAdapter2 extends com.ixlevel.adapter.ImageGridAdapter {

	private CreateImgListener createImgListener;

	public ImageGridAdapter2(Context context, List<ImageVo> items,
			CreateImgListener createImgListener) {
		super(context, items);
		this.createImgListener = createImgListener;
	}

	/**
	 * With the add tile shown the count is items plus one, capped at 50. For example, 10 items
	 * give 11, while 50 items give 51, capped to 50, so no add tile is drawn.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		if (isAddHidden()) {
			return count;
		}
		return (++count >= 50) ? 50 : count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int count = getCount();
		// every requested position gets its content bound
		if (position < count) {
			// A view without a holder tag is inflated fresh, so the cast below always finds an
			// ImageHolder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.imageview_layout, null);
				ImageHolder holder = new ImageHolder();
				holder.imageView = (RecyclingImageView) convertView
						.findViewById(R.id.imageView);
				holder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.del_img);
				convertView.setTag(holder);
			}
			final ImageHolder holder = (ImageHolder) convertView.getTag();
			if (holder != null) {
				// This check needs no isAddHidden test: when add is hidden, getCount equals
				// items.size(), so no position below it can equal items.size().
				if (position == items.size()) {
					holder.imageView.setImageBitmap(null);
					((RelativeLayout) holder.imageView.getParent())
							.setBackgroundResource(0);
					holder.imageView.setBackgroundResource(R.drawable.take_photo_1);
					holder.imageView.setOnClickListener(addClickListener);
					holder.deleteButton.setVisibility(View.GONE);
					return convertView;
				}
				ImageVo imageVo = getImageVo(position);
				if (imageVo != null) {
					final String localPath = imageVo.getLocalPath();
					File file = null;
					if (!TextUtils.isEmpty(localPath)) {
						file = new File(localPath);
					}
					// An existing local file takes priority over the server thumbnail; true or
					// false tells ImageClickListener which source the image came from.
					if (file != null && file.exists()) {
						if (imageVo.getSltBitmap() != null) {
							holder.imageView.setImageBitmap(imageVo
									.getSltBitmap());
						} else {
							ImageLoader.getInstance().displayImage("file:///"
									+ localPath, holder.imageView,
									displayOptions);
						}
						holder.imageView
								.setOnClickListener(new ImageClickListener(
										position, true));
					} else if (!TextUtils.isEmpty(imageVo.getSlt())) {
						// The thumbnail path is appended to a fixed server base, and the full URL
						// is kept as the view's tag.
						String slt = "http://server.example:8090" + imageVo.getSlt();
						holder.imageView.setTag(slt);
						ImageLoader.getInstance().displayImage(slt,
								holder.imageView, displayOptions);
						holder.imageView
								.setOnClickListener(new ImageClickListener(
										position, false));
					}
				}
				// The delete button is visible only while the add tile is enabled.
				if (!isAddHidden()) {
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.deleteButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									deleteItem(position);
								}
							});
				}else{
					holder.deleteButton.setVisibility(View.GONE);
				}
				// This listener is set last, so a delete tap opens the confirmation dialog for the
				// ImageVo bound here.
				holder.deleteButton.setOnClickListener(new DeleteClickListener(
						imageVo));
			}
		} else {
			// Positions at or beyond getCount get an empty inflated layout, or the passed view
			// unchanged.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.imageview_layout, null);
			}
		}

		return convertView;
	}

	/**
	 * On confirm, deletes the local file if present, removes the item from items by equality, and
	 * refreshes the grid.
	 */
	private void showDeleteDialog(final ImageVo imageVo) {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText("确定删除吗？");
		textView.setTextSize(18);
		textView.setPadding(0, 0, 0, 10);
		new MyDialog(getContext(), "提示", textView, new MyDialog.MyDialogListener() {

			@Override
			public void onClickListener() {
				String localPath = imageVo.getLocalPath();
				if (!TextUtils.isEmpty(localPath)) {
					File file = new File(localPath);
					if (file.exists()) {
						file.delete();
					}
				}
				items.remove(imageVo);
				notifyDataSetChanged();
			}
		}).show();
	}

	/**
	 * Add-tile tap; does nothing when no listener is set.
	 */
	private View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (createImgListener != null) {
				createImgListener.createImg();
			}
		}
	};

	/**
	 * Keeps the ImageVo bound in getView so the dialog deletes that exact object.
	 */
	private class DeleteClickListener implements View.OnClickListener {

		private ImageVo imageVo;

		public DeleteClickListener(ImageVo imageVo) {
			this.imageVo = imageVo;
		}

		@Override
		public void onClick(View v) {
			showDeleteDialog(imageVo);
		}
	}

}
