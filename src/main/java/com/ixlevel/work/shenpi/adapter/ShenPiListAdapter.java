/*
 * Feeds a ListView with general approval rows, one per ShenPiVo, built from shenpi_item_layout.
 * Every row shows the applicant, department, send time, avatar and approval flow. The
 * constructor's type decides whether the content line shows the title or the request type together
 * with a destroy-state label. The list is set by the constructor or setData and grown by
 * appendData, and both refresh the ListView. Rows are recycled through a ViewHolder held in the
 * view tag.
 */
package com.ixlevel.work.shenpi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenpi.domain.ShenPiVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批列表adapter
 *
 */
public class ShenPiListAdapter extends BaseAdapter {
	private List<ShenPiVo> shenPiList;
	private Context context;
	private LayoutInflater inflater;
	/*
	 * 0 显示标题
	 * 1 显示类型和销毁状态
	 * */
	private int type;
	/**
	 * Avatar settings: placeholder icon for loading, empty URI and failure, memory and disk
	 * caching, 50-pixel rounded corners, exact scaling and RGB_565.
	 */
	private DisplayImageOptions headOptions;
	
	public ShenPiListAdapter(Context context, List<ShenPiVo> list,int type) {
		super();
		// A null list becomes empty. Any other list is kept by reference.
		this.shenPiList = list == null ? new ArrayList<ShenPiVo>() : list;
		this.context = context;
		// The mode stays fixed for the adapter's life, so every row uses the same branch of the
		// switch in getView.
		this.type = type;
		this.inflater = LayoutInflater.from(context);
		headOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.noteice_icon)
        .showImageForEmptyUri(R.drawable.noteice_icon) 
        .showImageOnFail(R.drawable.noteice_icon)       
        .cacheInMemory(true)                     
        .cacheOnDisk(true)                              
        .displayer(new RoundedBitmapDisplayer(50))                 
        .considerExifParams(true)                      
        .imageScaleType(ImageScaleType.EXACTLY)        
        .bitmapConfig(Bitmap.Config.RGB_565)                
        .build();
	}
	
	@Override
	public int getCount() {
		return this.shenPiList.size();
	}

	public ShenPiVo getVo(int position) {
		return this.shenPiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change whenever the list changes.
		return position;
	}
	
	/**
	 * Caches a row's child views, including the destroy-state label that only mode 1 uses.
	 */
	private static class ViewHolder {
		public ImageView avatarImage;
		public TextView nameText;
		public TextView deptText;
		public TextView contentText;
		public TextView dateText;
		public TextView stateText;
		public TextView flowText;

	}

	@Override
	public Object getItem(int position) {
		return getVo(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a brand-new row is inflated and tagged. A recycled row gets its holder back from
		// the tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shenpi_item_layout, null);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.deptText = (TextView) convertView.findViewById(R.id.tv_bm);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			holder.flowText = (TextView) convertView.findViewById(R.id.tv_splc);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShenPiVo shenPiVo = getVo(position);
		String dept = shenPiVo.getDept();
		// Concatenating with "" turns null values into the text "null" instead of passing null to
		// setText.
		holder.nameText.setText("" + shenPiVo.getProposer());
		holder.deptText.setText("部门：" + dept);
        holder.dateText.setText("" + shenPiVo.getSendTime());
		// Mode 0 writes only the title and never touches stateText, so its visibility stays as the
		// layout sets it. Any other mode value leaves contentText as the layout or recycled row
		// left it.
		switch (type) {
		case 0:
			holder.contentText.setText("标题:" + shenPiVo.getTitle());
			break;
		case 1:
			holder.contentText.setText("类型:" + shenPiVo.getType());
			// destroyState 1 shows the label. Any other value hides it with GONE, which also
			// resets a recycled row that showed it.
			if(shenPiVo.getDestroyState() == 1)
				holder.stateText.setVisibility(View.VISIBLE);
			else
				holder.stateText.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		String head = shenPiVo.getHead();
		// Loads from the server base with the head path appended directly. With no head, the
		// recycled view's pending load is cancelled and the image cleared.
		if(!TextUtils.isEmpty(head)){
			ImageLoader.getInstance().displayImage("http://api.example:8090" + head, holder.avatarImage, headOptions);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
			holder.avatarImage.setImageResource(android.R.color.transparent);
		}
		
		String lclx = shenPiVo.getLclx();
		String spLc = "";
		// An empty lclx or "自由流程" gives "审批流程：自由流程". Otherwise gdlcmc is shown, for example
		// "审批流程：Y" for gdlcmc Y.
		if(TextUtils.isEmpty(lclx) || lclx.equals("自由流程")){
			spLc = "自由流程";
		}else{
			spLc = shenPiVo.getGdlcmc();
		}
		holder.flowText.setText("审批流程："+spLc);
		return convertView;
	}

	/**
	 * 加载更新数据
	 * 
	 * @param data
	 */
	public void setData(List<ShenPiVo> data) {
		// Replaces the list (null becomes empty) and redraws.
		this.shenPiList = data == null ? new ArrayList<ShenPiVo>() : data;
		notifyDataSetChanged();
	}

	/**
	 * 待加载数据
	 * 
	 * @param data
	 */
	public void appendData(List<ShenPiVo> data) {
		if (this.shenPiList == null) {
			this.shenPiList = new ArrayList<ShenPiVo>();
		}
		// Adds into the held list, which may be the caller's own, then redraws.
		this.shenPiList.addAll(data);
		notifyDataSetChanged();
	}
}
