/*
 * Builds one flat list and picks each row's type from its position. A position below depts.size()
 * is a department; any later position is the user at position minus depts.size(). getItem,
 * getItemViewType and inflateView all follow this split. Department rows show a head count
 * covering the department and all its descendants, queried through UserDao once per department id.
 * That count is kept in a static cache shared by every instance until clearCache runs. Rows are
 * recycled per view type, each holding a ViewHolder in its tag.
 */
package com.ixlevel.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.DeptVo;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 部门与联系人列表adapter，部门在前，联系人在后
 */
public class ContactListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<DeptVo> depts;
	private List<User> users;
	// 部门id -> 部门及其子部门的人数
	private static HashMap<Long, Integer> deptCountCache = new HashMap<Long, Integer>();

	@Override
	public int getCount() {
		// For example, 3 departments and 5 users give 8 rows, and row 4 maps to users.get(1).
		return depts.size() + users.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < depts.size()) {
			return depts.get(position);
		}
		return users.get(position - depts.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflateView returns either the recycled view or a new one that already has a ViewHolder
		// in its tag.
		convertView = inflateView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		switch (getItemViewType(position)) {
		case 0:
			DeptVo deptVo = (DeptVo) getItem(position);
			int count = 0;
			// A cached count is reused without a new query, so each count stays as first computed
			// until clearCache runs.
			if (deptCountCache != null && deptCountCache.containsKey(deptVo.getId())) {
				count = deptCountCache.get(deptVo.getId());
			} else {
				// The count covers the department and every nested subdepartment.
				List<Long> deptIds = collectDeptIds(deptVo, new ArrayList<Long>());
				count = UserDao.getInstance(context).countUsersByDeptIds(deptIds);
				if (deptCountCache == null) {
					deptCountCache = new HashMap<Long, Integer>();
				}
				deptCountCache.put(deptVo.getId(), count);
			}

			holder.deptText.setText(deptVo.getText() + "(" + count + ")");
			break;
		case 1:
			User user = (User) getItem(position);
			holder.signature.setText("" + user.getF_dept());
			String nickname = user.getNick();
			String username = user.getUsername();
			holder.name.setText(TextUtils.isEmpty(nickname) ? username : nickname);
			holder.avatar.setImageResource(R.drawable.default_avatar);
			String f_Head = user.getF_Head();
			if (!TextUtils.isEmpty(f_Head)) {
				String avatarURI = "http://images.example:8090" + f_Head;
				ImageLoader.getInstance().displayImage(avatarURI, holder.avatar, avatarOptions);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Static, so clearing affects every adapter instance; afterwards each department row queries
	 * UserDao again the next time it is shown.
	 */
	public static void clearCache() {
		if (deptCountCache != null) {
			deptCountCache.clear();
		}
	}

	/**
	 * Walks depth-first, parent before children. For example, dept 1 with children 2 (which has
	 * child 4) and 3 gives [1, 2, 4, 3]. ids is filled in place and returned, and a null list is
	 * replaced by a new one.
	 */
	private List<Long> collectDeptIds(DeptVo vo, List<Long> ids) {
		if (ids == null) {
			ids = new ArrayList<Long>();
		}
		ids.add(vo.getId());
		List<DeptVo> children = vo.getChildren();
		if (children != null) {
			for (DeptVo child : children) {
				collectDeptIds(child, ids);
			}
		}
		return ids;
	}

	@Override
	public int getItemViewType(int position) {

		// Type 0 is a department and type 1 a user. Because getViewTypeCount returns 2, the list
		// recycles each type separately, so a recycled convertView always has the matching layout
		// and holder.
		return position < depts.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private View inflateView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		View view = convertView;
		ViewHolder holder;
		// Only fresh views are inflated. A department holder fills only its dept fields, and a
		// user holder only its avatar, name and signature.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				view = inflater.inflate(R.layout.dept_item_layout, null);
				holder.deptLayout = (LinearLayout) view.findViewById(R.id.ll_dept_view);
				holder.deptText = (TextView) view.findViewById(R.id.tv_dept);
				break;
			case 1:
				view = inflater.inflate(R.layout.row_contact, null);
				holder.avatar = (ImageView) view.findViewById(R.id.avatar);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.signature = (TextView) view.findViewById(com.hyphenate.easeui.R.id.signature);
				break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return view;

	}

	private static class ViewHolder {
		public LinearLayout deptLayout;
		public TextView deptText;

		public ImageView avatar;
		public TextView name;
		public TextView signature;
	}

	/**
	 * Same avatar display settings as the other contact adapters.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Null lists become empty so getCount and getItem work without null checks.
	 */
	public ContactListAdapter(Context context, List<DeptVo> depts, List<User> users) {
		if (depts == null) {
			depts = new ArrayList<DeptVo>();
		}
		if (users == null) {
			users = new ArrayList<User>();
		}
		this.depts = depts;
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

}
