/*
 * Shows a grid of image thumbnails with a trailing "add" cell, capped at a configurable number of
 * cells. getCount reserves one extra cell for the add tile unless the base class reports it
 * hidden. getView inflates a new cell on each call and fills it from a local file, a cached bitmap
 * or a server path. A delete tap opens a confirmation dialog that removes the file and the item
 * from the shared items list. A tap on the add tile goes to the CreateImgListener, which is
 * expected to add to items and refresh the grid.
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

public class ImageGridAdapter extends
		com.ixlevel.adapter.ImageGridAdapter {

	/**
	 * Upper bound on the cells getCount reports, add tile included; defaults to 6.
	 */
	private int maxCount = 6;
	private CreateImgListener createImgListener;

	public ImageGridAdapter(Context context, List<ImageVo> items,
			CreateImgListener createImgListener) {
		super(context, items);
		this.createImgListener = createImgListener;
		// Enables the add tile for this grid regardless of the base class default.
		setAddHidden(false);
	}
	
	public void setMaxCount(int maxCount){
		this.maxCount = maxCount;
	}
	

	public void setCreateImgListener(CreateImgListener listener) {
		this.createImgListener = listener;
	}

	/**
	 * With the add tile shown the count is items plus one, capped at maxCount. For example, 3
	 * items give 4, while 6 items give 7, capped to 6, so position 6 is never requested and the
	 * add tile is not drawn.
	 */
	@Override
	public int getCount() {
		if (isAddHidden()) {
			return super.getCount();
		}
		int count = super.getCount() + 1;
		return (count >= maxCount) ? maxCount : count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageHolder holder = new ImageHolder();
		// A new view is inflated for every position and convertView is ignored, so each cell
		// starts from the layout's defaults.
		convertView = inflater.inflate(R.layout.imageview_layout, null);
		holder.imageView = (RecyclingImageView) convertView
				.findViewById(R.id.imageView);
		holder.deleteButton = (ImageButton) convertView
				.findViewById(R.id.del_img);
		convertView.setTag(holder);
		// The cell just past the last item is the add tile: it clears any image and the parent's
		// background, then shows the take-photo drawable.
		if (!isAddHidden() && position == items.size()) {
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
			// An existing local file wins over the server thumbnail. Its in-memory bitmap is used
			// when present, otherwise the file is loaded through ImageLoader with a file URI. The
			// listener's second argument is true for local images and false for server ones.
			if (file != null && file.exists()) {
				if (imageVo.getSltBitmap() != null) {
					holder.imageView.setImageBitmap(imageVo.getSltBitmap());
				} else {
					ImageLoader.getInstance().displayImage("file:///"
							+ localPath, holder.imageView, displayOptions);
				}
				holder.imageView.setOnClickListener(new ImageClickListener(
						position, true));
			} else if (!TextUtils.isEmpty(imageVo.getSlt())) {
				// The thumbnail path is appended to a fixed server base, and the full URL is also
				// stored as the view's tag.
				String slt = "http://server.example:8090" + imageVo.getSlt();
				holder.imageView.setTag(slt);
				ImageLoader.getInstance().displayImage(slt, holder.imageView,
						displayOptions);
				holder.imageView.setOnClickListener(new ImageClickListener(
						position, false));
			}
		}
		// The delete button appears only while the add tile is enabled, so a grid with add hidden
		// is view-only.
		if (!isAddHidden()) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(
					imageVo));
		}else{
			holder.deleteButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * On confirm, deletes the local file if it exists, removes the item from items by equality,
	 * and refreshes, which also recomputes getCount.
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
	 * Add-tile tap; nothing happens when no listener has been set.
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
	 * Holds the ImageVo bound in getView, so the dialog removes that object rather than whatever
	 * now sits at the position.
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
