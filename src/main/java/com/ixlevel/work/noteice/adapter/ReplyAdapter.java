/*
 * Binds each reply of a notice message into a row showing its content and time.
 * NoteiceMessageAdapter builds one for each message row and passes in its own inflater.
 */
package com.ixlevel.work.noteice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.noteice.domain.NoteiceMessageVo;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    private List<NoteiceMessageVo.Reply> replies;
    private Context context;
    private LayoutInflater inflater;

    public ReplyAdapter(Context context, LayoutInflater inflater, List<NoteiceMessageVo.Reply> replies) {
        this.context = context;
        this.inflater = inflater;
        // A null reply list becomes an empty one, so getCount returns 0.
        this.replies = replies == null ? new ArrayList<NoteiceMessageVo.Reply>() : replies;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    public NoteiceMessageVo.Reply getReplyAt(int index) {
        return replies.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getReplyAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder = null;
        // A view without a holder tag is inflated again instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ReplyViewHolder();
            convertView = inflater.inflate(R.layout.noteice_message_item, null);
            holder.content = (TextView) convertView.findViewById(R.id.msg_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        NoteiceMessageVo.Reply reply = getReplyAt(position);
        // Formatting with %s turns a null content or time into the text "null" instead of
        // throwing.
        holder.content.setText(String.format("%s", reply.getContent()));
        holder.time.setText(String.format("%s",reply.getTime()));
        return convertView;
    }

    public static class ReplyViewHolder {
        TextView content;
        TextView time;
    }
}
