/*
 * Backs a contact list view with letter-section headers, a fast-scroll section index and name
 * search. The constructor or updateUsers sets the full list users, and displayUsers points at that
 * same list until UserFilter publishes a filtered list. getCount, getUser and getView all read
 * displayUsers, so every position is an index into the list currently shown. getSections rebuilds
 * the two SparseIntArray maps from the shown rows' headers, while getPositionForSection and
 * getSectionForPosition only read them, so getSections must run before either. Contact avatars
 * load through ImageLoader with the shared avatarOptions.
 */
package com.ixlevel.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixlevel.chat.domain.User;
import com.ixlevel.chat.widget.Sidebar;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.SearchTextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Full unfiltered list; UserFilter always searches this one, never displayUsers.
     */
    protected List<User> users;

    private LayoutInflater inflater;

    private int layoutResId;

    private Context context;

    private UserFilter filter;

    /**
     * The list the view currently shows: either the same object as users or the last filter
     * result.
     */
    private List<User> displayUsers;

    /**
     * Both maps stay null until getSections creates them.
     */
    private SparseIntArray positionToSection;
    private SparseIntArray sectionToPosition;

    public ContactAdapter(Context context, int layoutResId,
                          List<User> users, Sidebar sidebar) {
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes empty so getCount and the filter never meet null.
        this.users = users == null ? new ArrayList<User>() : users;
        displayUsers = this.users;
    }

    public Context getContext() {
        return context;
    }

    public void updateUsers(List<User> users) {
        this.users = users == null ? new ArrayList<User>() : users;
        // Pointing displayUsers back at the new full list drops any active filter result.
        displayUsers = this.users;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String previousHeader = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        TextView unreadMsgNumber = (TextView) convertView.findViewById(R.id.unread_msg_number);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView headerView = (TextView) convertView.findViewById(R.id.header);
        TextView signature = (TextView) convertView.findViewById(com.hyphenate.easeui.R.id.signature);
        User user = getUser(position);
        if (user == null) {
            Log.d("ContactAdapter", "" + position);
            return convertView;
        }
        String username = user.getUsername();
        String header = user.getHeader();
        String nickname = user.getNick();
        String f_dept = user.getF_dept();
        if (position > 0) {
            User previousUser = getUser(position - 1);
            if (previousUser != null) {
                previousHeader = previousUser.getHeader();
            }
        }
        // A header label shows on the first row and on each row whose header differs from the row
        // above. For example, below an "A" row, a "B" row shows "B" while another "A" row hides
        // its header. A null header past row 0 is hidden, and an empty header is hidden even when
        // it starts a new group.
        if (position == 0 || (header != null && !header.equals(previousHeader))) {
            if ("".equals(header)) {
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(header);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }

        // 显示好友请求及群组item
        if (username.equals("item_new_friends")) {
            signature.setVisibility(View.GONE);
            name.setText(user.getNick());
            avatar.setImageResource(R.drawable.new_friends_icon);
            if (user.getUnreadMsgCount() > 0) {

                unreadMsgNumber.setVisibility(View.VISIBLE);
                unreadMsgNumber.setText(user.getUnreadMsgCount() + "");
            } else {
                unreadMsgNumber.setVisibility(View.INVISIBLE);
            }
        } else if (username.equals("item_groups")) {
            signature.setVisibility(View.GONE);
            name.setText(user.getNick());
            avatar.setImageResource(R.drawable.groups_icon);
            unreadMsgNumber.setVisibility(View.INVISIBLE);
        } else {
            signature.setVisibility(View.VISIBLE);
            // The signature line joins department and system role with no separator, skipping
            // whichever one is empty.
            StringBuilder dept = new StringBuilder();
            String systemRole = user.getSystemRole();
            if (!TextUtils.isEmpty(f_dept)) {
                dept.append(f_dept);
            }
            if (!TextUtils.isEmpty(systemRole)) {
                dept.append(systemRole);
            }
            signature.setText(dept.toString());
            name
                    .setText(TextUtils.isEmpty(nickname) ? username : nickname);
            if (unreadMsgNumber != null) {
                unreadMsgNumber.setVisibility(View.INVISIBLE);
            }
            // The default avatar is set first so a recycled row never keeps the previous contact's
            // picture while the new one loads, or when this contact has none.
            avatar.setImageResource(R.drawable.default_avatar);
            String f_Head = user.getF_Head();

            if (!TextUtils.isEmpty(f_Head)) {
                // The stored head path is appended to a fixed image host prefix.
                String avatarURI = "http://images.example:8090" + f_Head;
                ImageLoader.getInstance().displayImage(avatarURI, avatar, avatarOptions);
            }
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public int getCount() {
        return displayUsers.size();
    }

    @Override
    public int getPositionForSection(int i) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section or position maps
        // to the first one.
        return sectionToPosition.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return positionToSection.get(i);
    }

    @Override
    public Object[] getSections() {
        // Both maps are rebuilt from scratch on every call, so they match the current
        // displayUsers, including after filtering.
        positionToSection = new SparseIntArray();
        sectionToPosition = new SparseIntArray();
        int count = getCount();
        List<String> list = new ArrayList<String>();

        String name = getContext().getString(R.string.search_header);
        list.add(name);

        // Section 0 is the search header label and is pinned to row 0, whatever that row's own
        // header is.
        sectionToPosition.put(0, 0);
        positionToSection.put(0, 0);

        // Walks rows from 1, opening a new section whenever a row's header differs from the last
        // section label. For example, headers "A", "A", "B" at rows 1 to 3 give sections [search,
        // A, B], sectionToPosition {0:0, 1:1, 2:3} and positionToSection {0:0, 1:1, 2:1, 3:2}.
        for (int i = 1; i < count; i++) {
            String letter = getUser(i).getHeader();
            System.err.println("contactadapter getsection getHeader:" + letter
                    + " name:" + getUser(i).getUsername());
            int section = list.size() - 1;
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                sectionToPosition.put(section, i);
            }
            positionToSection.put(i, section);
        }

        return list.toArray(new String[list.size()]);
    }

    public User getUser(int position) {
        // Indexes the shown list, not the full one; an out-of-range position throws
        // IndexOutOfBoundsException.
        return displayUsers.get(position);
    }

    public Filter getFilter() {
        // One filter per adapter, created on first request and then reused.
        if (filter == null) {
            filter = new UserFilter();
        }
        return filter;
    }

    /**
     * The default avatar covers loading, an empty URI and failure. Bitmaps are cached in memory
     * and on disk, drawn with rounded corners, scaled exactly to the view and decoded as RGB_565,
     * which uses half the memory of ARGB_8888.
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
     * Keeps contacts whose normalized nick, or username when the nick is empty, contains the
     * normalized query as a substring.
     */
    class UserFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<User> resultList = new ArrayList<User>();
            constraint = SearchTextUtils.normalize(constraint.toString());
            for (User content : users) {
                String name = SearchTextUtils.normalize(content.getNick());
                String username = SearchTextUtils.normalize(content.getUsername());
                if (TextUtils.isEmpty(name))
                    name = username;

                if (SearchTextUtils.normalize(name).contains(constraint))
                    resultList.add(content);

            }
            results.values = resultList;
            results.count = resultList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. The result list replaces displayUsers, and an empty result
            // invalidates the list instead of only refreshing it.
            displayUsers = (List<User>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public void removeUser(User user) {
        // Removes the user from the shown list. While no filter result is active, that is the same
        // object as users, so the contact leaves the full list as well. No change notification is
        // sent here.
        displayUsers.remove(user);
    }

}
