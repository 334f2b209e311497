/*
 * Shows contacts grouped under string titles in an expandable list. groups holds the titles and
 * children holds, at the same index, the users of each group, so the two lists must stay the same
 * length and in step. Every count, getter and view reads them by those parallel indices. Group
 * rows show the title; child rows show a name and an avatar loaded through ImageLoader. updateData
 * swaps both lists and then refreshes.
 */
package com.ixlevel.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {
    private List<String> groups;
    /**
     * children.get(g) is the user list for groups.get(g).
     */
    private List<List<User>> children;
    private LayoutInflater inflater;
    private Context context;

    public ContactExpandableAdapter(Context context, List<String> groups,
                                    List<List<User>> children) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if children has fewer entries than groups.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildUser(groupPosition, childPosition);
    }

    public User getChildUser(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within one group, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without a parent, so the layout root's own layout params are not
            // applied.
            convertView = inflater.inflate(R.layout.contact_bm_list_group_layout_item, null);
        }
        TextView textView = (TextView)convertView.findViewById(R.id.contact_text_group_tv);
        textView.setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_contact, null);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        TextView unreadMsgNumber = (TextView) convertView.findViewById(R.id.unread_msg_number);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        User user = children.get(groupPosition).get(childPosition);
        // Only a null nick falls back to the username; an empty nick shows an empty name.
        name.setText(user.getNick() != null ? user.getNick() : user.getUsername());
        if (unreadMsgNumber != null) {
            unreadMsgNumber.setVisibility(View.INVISIBLE);
        }
        // Resets to the default avatar first so a recycled row never shows the previous user's
        // picture.
        avatar.setImageResource(R.drawable.default_avatar);

        if (!TextUtils.isEmpty(user.getF_Head())) {
            // The relative head path is appended to a fixed image host prefix.
            String avatarURI = "http://images.example:8090" + user.getF_Head();
            ImageLoader.getInstance().displayImage(avatarURI, avatar, avatarOptions);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void updateData(List<String> groups,
                           List<List<User>> children) {
        // Keeps the passed lists themselves, so later changes to them appear on the next refresh.
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    /**
     * Same placeholder, caching, rounded-corner and RGB_565 settings as the other contact
     * adapters.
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
}
