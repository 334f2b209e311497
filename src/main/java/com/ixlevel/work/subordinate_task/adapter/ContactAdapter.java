/*
 * Binds a list of users into rows that show a name, a department and an avatar, reusing rows
 * through a view holder. The constructor builds one DisplayImageOptions set that every avatar load
 * shares: the default avatar for loading, empty-URI and failure cases, memory and disk caching,
 * corners rounded with radius 10, and RGB_565 bitmaps. getView first resets each avatar to the
 * default drawable, then, if the user has a head path, asks the Universal Image Loader singleton
 * to fetch it. That singleton must be initialised with a configuration before the first such row
 * binds. setUsers replaces the list and addUsers appends to it, and each then calls
 * notifyDataSetChanged.
 */
package com.ixlevel.work.subordinate_task.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null, because the constructor and setUsers both swap a null argument for an empty
     * list.
     */
    private List<User> users;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public ContactAdapter(Context context, List<User> users) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users = users;
        }
        // 图像加载选项
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
                .considerExifParams(true)// 考虑图片的EXIF方向信息
                .imageScaleType(ImageScaleType.EXACTLY)// 图片缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)// 通过设置较低内存消耗的Bitmap配置来减少内存占用
                .build(); // 构建完成
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public User getUser(int index) {
        return users.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        View resView;
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            resView = inflater.inflate(R.layout.row_contact, null);
            viewHolder.avatar = (ImageView) resView.findViewById(R.id.avatar);
            viewHolder.nameView = (TextView) resView.findViewById(R.id.name);
            // This id comes from the easeui library's R class, so row_contact must contain a view
            // with that id.
            viewHolder.signatureView = (TextView) resView.findViewById(com.hyphenate.easeui.R.id.signature);
            resView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
            resView = convertView;
        }

        User user = getUser(position);
        viewHolder.nameView.setText(user.getName());
        // The signature view shows the department, or nothing when it is null, and is made visible
        // on every bind.
        viewHolder.signatureView.setText(user.getF_dept() != null ? user.getF_dept() : "");
        viewHolder.signatureView.setVisibility(View.VISIBLE);
        // The avatar is reset first, so a recycled row does not show the previous user's picture
        // while the loader works, or when this user has no head path.
        viewHolder.avatar.setImageResource(R.drawable.default_avatar);
        String avatarPath = user.getF_Head();
        if (!TextUtils.isEmpty(avatarPath)) {
            // The head path is appended directly to a fixed host and port with no separator added
            // between them.
            String avatarUrl = "http://server.example:8090" + avatarPath;
            ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.avatar, options);
        }
        return resView;
    }


    public void setUsers(List<User> users) {
        if (users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users = users;
        }
        notifyDataSetChanged();
    }

    public void addUsers(List<User> users){
        // users must be non-null, because addAll throws on null. The new items are added in place
        // to the held list.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    private static class ContactViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView signatureView;
    }

}
