/*
 * Shows a grid of progress images. Each cell shows either a local file or a server thumbnail, and
 * a delete button that is hidden in read-only mode. For a local file the cell uses the cached
 * thumbnail bitmap, or loads the file itself through Universal Image Loader. Tapping an image
 * opens ImageDetailActivity with the path list and the tapped index. Deleting asks for
 * confirmation, removes the local file and the list entry, then tells the hosting
 * JhProgressActivity when the context is one. The constructor's list is kept by reference, so adds
 * and removals here change the caller's list too.
 */
package com.ixlevel.work.plan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.plan.JhProgressActivity;
import com.ixlevel.work.plan.domain.WorkPlanProgressImgVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlanImageAdapter extends BaseAdapter {

	/**
	 * When true, getView hides every bound row's delete button; tapping an image still opens the
	 * viewer.
	 */
	private boolean readOnly = false;

	private Context context;

	private LayoutInflater inflater;

	private List<WorkPlanProgressImgVo> imgList;

	/**
	 * Set only when the context is a JhProgressActivity; otherwise it stays null and deletion
	 * skips the activity callback.
	 */
	private JhProgressActivity activity;

	/**
	 * One options object is shared by every load: placeholder for loading or an empty URI, failure
	 * image, memory and disk caching, EXIF rotation, and RGB_565 at 2 bytes per pixel instead of
	 * ARGB_8888's 4.
	 */
	private DisplayImageOptions displayOptions;

	public PlanImageAdapter(Context context, List<WorkPlanProgressImgVo> imgList, boolean readOnly) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount and clearImgs can rely on a non-null list.
		this.imgList = imgList == null ? new ArrayList<WorkPlanProgressImgVo>() : imgList;
		this.readOnly = readOnly;
		if (context instanceof JhProgressActivity) {
			activity = (JhProgressActivity) context;
		}
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.url_image_loading)
				.showImageForEmptyUri(R.drawable.url_image_loading).showImageOnFail(R.drawable.url_image_failed)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addImg(WorkPlanProgressImgVo img) {
		if (imgList == null) {
			imgList = new ArrayList<WorkPlanProgressImgVo>();
		}
		// Appends to the end of the shared list and redraws, so the new image lands at index
		// getCount() - 1.
		imgList.add(img);
		notifyDataSetChanged();
	}

	public void clearImgs() {
		imgList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return getImgVo(position);
	}

	public WorkPlanProgressImgVo getImgVo(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Binds only when position equals the parent's current child count. Any other call returns
		// a bare inflated or reused row with no image or listeners, and only logs.
		if (position == parent.getChildCount()) {
			ImageViewHolder holder;
			// A recycled view with no holder tag is treated like no view and inflated again.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ImageViewHolder();
				convertView = inflater.inflate(R.layout.imageview_layout, null);
				holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.del_img);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}

			WorkPlanProgressImgVo imgVo = getImgVo(position);
			if (imgVo != null) {
				String imgStr = imgVo.getLocalPath();
				File localFile = null;
				if (!TextUtils.isEmpty(imgStr)) {
					localFile = new File(imgStr);
				}
				if (localFile != null && localFile.exists()) {
					if (imgVo.getSltBitmap() != null) {
						holder.imageView.setImageBitmap(imgVo.getSltBitmap());
					} else {
						ImageLoader.getInstance().displayImage("file:///" + imgStr, holder.imageView, displayOptions);
					}
					holder.imageView.setOnClickListener(new ImageClickListener(position, true));
				} else if (!TextUtils.isEmpty(imgVo.getSlt())) {
					// The thumbnail path is appended to a fixed server base, and the image view is
					// tagged with the resulting URL.
					String imgUrl = "http://server.example:8090" + imgVo.getSlt();
					holder.imageView.setTag(imgUrl);
					ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, displayOptions);
					holder.imageView.setOnClickListener(new ImageClickListener(position, false));
				}
			}
			if (readOnly) {
				holder.deleteBtn.setVisibility(View.GONE);
			} else {
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}
			// The listener holds the item object rather than its position, so deletion later uses
			// List.remove(Object).
			holder.deleteBtn.setOnClickListener(new DeleteClickListener(imgVo));
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.imageview_layout, null);
			}
			LogUtils.logErrorMessage("WorkPlanProgressImageGVAdapter", "这是计算高度");
		}
		return convertView;
	}

	/**
	 * isLocal chooses which path of every image goes to the viewer: local paths, or server image
	 * paths rather than the thumbnail paths.
	 */
	private class ImageClickListener implements View.OnClickListener {
		private int position;
		private boolean isLocal = false;

		public ImageClickListener(int position, boolean isLocal) {
			this.position = position;
			this.isLocal = isLocal;
		}

		@Override
		public void onClick(View v) {
			// Built when tapped from the current list. For example, with three local images and a
			// tap on the second, the extras are imgs=[p0,p1,p2], isLocal=true and extra_image=1.
			ArrayList<String> imgList = new ArrayList<String>();
			for (WorkPlanProgressImgVo vo : PlanImageAdapter.this.imgList) {
				if (isLocal) {
					imgList.add(vo.getLocalPath());
				} else {
					imgList.add(vo.getImgPath());
				}
			}
			context.startActivity(new Intent(context, ImageDetailActivity.class).putStringArrayListExtra("imgs", imgList)
					.putExtra("isLocal", isLocal).putExtra("extra_image", position));
		}
	}

	private class DeleteClickListener implements View.OnClickListener {
		private WorkPlanProgressImgVo imgVo;

		public DeleteClickListener(WorkPlanProgressImgVo imgVo) {
			super();
			this.imgVo = imgVo;
		}

		@Override
		public void onClick(View v) {
			confirmDeleteImg(imgVo);
		}

	}

	/**
	 * Nothing is removed until the dialog's confirm callback runs.
	 */
	private void confirmDeleteImg(final WorkPlanProgressImgVo imgVo) {

		final TextView messageTv = new TextView(context);
		ViewGroup.LayoutParams lpm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		messageTv.setLayoutParams(lpm);
		messageTv.setText("确定删除吗？");
		messageTv.setTextSize(18);
		messageTv.setPadding(0, 0, 0, 10);
		new MyDialog(context, "提示", messageTv, new MyDialog.MyDialogListener() {
			@Override
			public void onClickListener() {
				// Order: delete the local file if it exists, drop the entry and redraw, then let
				// the activity remove its own record of the same object.
				String imgPathString = imgVo.getLocalPath();
				File file = TextUtils.isEmpty(imgPathString) ? null : new File(imgPathString);
				if (file != null && file.exists()) {
					file.delete();
				}
				imgList.remove(imgVo);
				notifyDataSetChanged();
				if (activity != null) {
					activity.removeImage(imgVo);
				}
			}
		}).show();
	}

	private static class ImageViewHolder {
		ImageButton deleteBtn;
		ImageView imageView;
	}

}
