/*
 * Binds each ImageVo to a grid cell. If the local file exists, the cell shows its cached thumbnail
 * bitmap or loads the file from disk; otherwise the server thumbnail path is appended to baseUrl
 * and loaded over the network. Either way, a tap opens the full set of images. The many setter and
 * getter aliases all forward to setAddHidden, setImages, setCreateImgListener or items.get, so
 * they share one state, and every change to the list or the flag calls notifyDataSetChanged so the
 * grid redraws.
 */
package com.ixlevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixlevel.chat.widget.RecyclingImageView;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 只读的图片网格：本地文件存在时显示本地图片，否则显示服务器缩略图；点图片看大图。
 * 子类在此基础上加“添加”格子和删除按钮（用 setAddHidden 控制）。
 */
public class ImageGridAdapter extends BaseImageAdapter {

	/** 是否隐藏“添加”格子和删除按钮，默认隐藏 */
	private boolean addHidden = true;
	/** 服务器缩略图的地址前缀 */
	private String baseUrl = "http://server.example:8090";
	/** 点“添加”格子时的回调 */
	protected CreateImgListener createImgListener;

	public ImageGridAdapter(Context context, List<ImageVo> data) {
		super(context, data);
	}

	public boolean isAddHidden() {
		return addHidden;
	}

	/**
	 * hidden 为 true 时不能添加和删除（只读），false 时显示“添加”格子和删除按钮。
	 * 下面 setShowAdd 到 setChecked 这些方法都是它：各页面用的名字不同，参数含义相同。
	 */
	public void setAddHidden(boolean hidden) {
		this.addHidden = hidden;
		notifyDataSetChanged();
	}

	public void setShowAdd(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setAddEnabled(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setDeletable(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setDeleteMode(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setShowDelete(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setReadOnly(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setEditable(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setEditMode(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setUpdateMode(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setChecked(boolean hidden) {
		setAddHidden(hidden);
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public List<ImageVo> getImages() {
		return items;
	}

	/**
	 * 换成新的图片列表并刷新（null 为空列表）。setData、setItems 等同名异写的方法都是它。
	 */
	public void setImages(List<ImageVo> data) {
		// All three alias fields are reassigned here so they keep pointing at the same list as
		// items.
		items = data == null ? new ArrayList<ImageVo>() : data;
		images = items;
		list = items;
		notifyDataSetChanged();
	}

	public void setData(List<ImageVo> data) {
		setImages(data);
	}

	public void setItems(List<ImageVo> data) {
		setImages(data);
	}

	public void setImageList(List<ImageVo> data) {
		setImages(data);
	}

	public void updateData(List<ImageVo> data) {
		setImages(data);
	}

	public void updateImages(List<ImageVo> data) {
		setImages(data);
	}

	public void deleteItem(int position) {
		// Removes by index, so a position outside 0 to size-1 throws IndexOutOfBoundsException.
		items.remove(position);
		notifyDataSetChanged();
	}

	public void addImage(ImageVo image) {
		items.add(image);
		notifyDataSetChanged();
	}

	/**
	 * 设置点“添加”格子时的回调
	 */
	public void setCreateImgListener(CreateImgListener listener) {
		this.createImgListener = listener;
	}

	public void setOnAddListener(OnAddListener listener) {
		// OnAddListener extends CreateImgListener, so its default createImg forwards to onAdd.
		setCreateImgListener(listener);
	}

	public void setOnAddClickListener(CreateImgListener listener) {
		setCreateImgListener(listener);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getImageAt(position);
	}

	public ImageVo getImageAt(int position) {
		return items.get(position);
	}

	public ImageVo getImage(int position) {
		return items.get(position);
	}

	public ImageVo getImageVo(int position) {
		return items.get(position);
	}

	public ImageVo getVo(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		// Inflates a new cell when there is nothing to recycle or the recycled view carries a
		// different tag type, so the holder cast below cannot fail.
		if (convertView == null || !(convertView.getTag() instanceof ImageHolder)) {
			convertView = inflater.inflate(R.layout.imageview_layout, null);
			holder = new ImageHolder();
			holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.imageView);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.del_img);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		// Resets the recycled cell first: the delete button is hidden and the old bitmap and click
		// listener are cleared. An item with neither a local file nor a thumbnail therefore shows
		// blank and is not clickable.
		if (holder.deleteButton != null) {
			holder.deleteButton.setVisibility(View.GONE);
		}
		holder.imageView.setImageBitmap(null);
		holder.imageView.setOnClickListener(null);
		ImageVo vo = items.get(position);
		String localPath = vo.getLocalPath();
		// A local path counts only if the file still exists; otherwise the server thumbnail is
		// used. For example, an image that was picked and then deleted from the phone falls
		// through to getSlt.
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			if (vo.getSltBitmap() != null) {
				holder.imageView.setImageBitmap(vo.getSltBitmap());
			} else {
				// Prefixes the path with a file scheme so the image loader reads it from disk.
				ImageLoader.getInstance().displayImage("file:///" + localPath, holder.imageView, options);
			}
			holder.imageView.setOnClickListener(new ImageClickListener(position, true));
		} else if (!TextUtils.isEmpty(vo.getSlt())) {
			String url = baseUrl + vo.getSlt();
			holder.imageView.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.imageView, options);
			holder.imageView.setOnClickListener(new ImageClickListener(position, false));
		}
		return convertView;
	}

	/** 点“添加”时回调 onAddImage */
	public interface AddImageCallback extends CreateImgListener {
		void onAddImage();

		@Override
		default void createImg() {
			onAddImage();
		}
	}

	/** 点“添加”时回调 onAdd */
	public interface OnAddListener extends CreateImgListener {
		void onAdd();

		@Override
		default void createImg() {
			onAdd();
		}
	}
}
