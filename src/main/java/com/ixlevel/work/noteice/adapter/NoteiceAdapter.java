/*
 * Lists notices, each row showing the title, content rendered from HTML, publish time, publisher
 * with department, and a read state. The self flag, fixed when the adapter is built, switches
 * every row to a layout for the viewer's own notices. In that layout the publisher is hidden, the
 * date moves beside the state label, and the state shows how many have read the notice. Otherwise
 * the state is a read or unread badge. appendItems grows the current list, and setItems replaces
 * it.
 */
package com.ixlevel.work.noteice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.noteice.domain.NoteiceVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class NoteiceAdapter extends BaseAdapter {
    private List<NoteiceVo> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Built with the noteice_icon placeholder for loading, empty and failed loads, plus rounded
     * corners with a radius of 50.
     */
    private DisplayImageOptions displayOptions;
    private User currentUser;
    private boolean self = false;

    /**
     * The seft argument becomes the self flag for the adapter's whole life; a null list becomes an
     * empty one.
     */
    public NoteiceAdapter(Context context, List<NoteiceVo> items, boolean seft) {
        this.items = items == null ? new ArrayList<NoteiceVo>() : items;
        this.context = context;
        this.self = seft;
        inflater = LayoutInflater.from(context);
        displayOptions = new DisplayImageOptions.Builder()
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
        currentUser = BaseApplication.getInstance().getCurrentUser();
    }

    /**
     * Adds to whatever list the adapter currently holds, which may be the list object the caller
     * passed in.
     */
    public void appendItems(List<NoteiceVo> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Null becomes an empty list here too, so getCount and getView keep working after a reset.
     */
    public void setItems(List<NoteiceVo> items) {
        this.items = items == null ? new ArrayList<NoteiceVo>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NoteiceVo getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteiceViewHolder holder = null;
        if (convertView == null) {
            holder = new NoteiceViewHolder();
            convertView = inflater.inflate(R.layout.noteice_item_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.connect = (TextView) convertView.findViewById(R.id.tv_connect);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.publisher = (TextView) convertView.findViewById(R.id.tv_name);
            holder.connect = (TextView) convertView.findViewById(R.id.tv_connect);
            convertView.setTag(holder);
        } else {
            holder = (NoteiceViewHolder) convertView.getTag();
        }
        NoteiceVo noteiceVo = getItemAt(position);
        String s = noteiceVo.getContent();
        // Content may carry HTML markup, which is converted to styled text before it is shown.
        Spanned spanned = Html.fromHtml(s);
        holder.connect.setText(spanned);
        holder.date.setText(noteiceVo.getTime() + "发布");
        holder.title.setText("" + noteiceVo.getTitle());
        // Writes an empty department back into the notice itself, so the label reads "name()"
        // instead of "name(null)".
        if (noteiceVo.getDept() == null) {
            noteiceVo.setDept("");
        }
        holder.publisher.setText(noteiceVo.getPublisher() + "(" + noteiceVo.getDept() + ")");
        // Because self never changes, every recycled row gets the same layout changes and nothing
        // needs undoing.
        if (self) {
            holder.publisher.setText("我");
            holder.publisher.setVisibility(View.GONE);
            // Puts the date to the right of the state label and below the title, with a small
            // margin, filling the space the hidden publisher leaves.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.setMargins(5, 5, 0, 0);
            rp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_state);
            rp.addRule(RelativeLayout.BELOW, R.id.tv_title);
            holder.date.setPadding(10, 0, 0, 0);
            holder.date.setLayoutParams(rp);
            // Shows the read count followed by the read label; a count of 3 gives "3已读".
            holder.state.setText(noteiceVo.getReadCount() + "已读");
            holder.state.setBackgroundResource(R.color.noteice_wd);
        } else {
            // Unread notices get a red background and read ones the noteice_wd color. Both
            // branches set text and color, because recycled rows may carry the other state.
            if (noteiceVo.isReaded()) {
                holder.state.setText("已读");
                holder.state.setBackgroundResource(R.color.noteice_wd);
            } else {
                holder.state.setText("未读");
                holder.state.setBackgroundResource(R.color.red);
            }
        }
        return convertView;
    }

    private static class NoteiceViewHolder {
        TextView title, connect, date, state, publisher;
    }
}
