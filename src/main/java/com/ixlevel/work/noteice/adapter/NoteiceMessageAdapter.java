/*
 * Shows one row per notice message: the sender's name, avatar, a read or unread label, and a
 * nested list of replies. Each time a row is bound, a new ReplyAdapter is built for that message's
 * replies. Avatars load from a server path through the shared image loader. When there is no
 * avatar, a pending load is cancelled and the image cleared, so a recycled row does not keep a
 * previous sender's picture.
 */
package com.ixlevel.work.noteice.adapter;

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
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.noteice.domain.NoteiceMessageVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoteiceMessageAdapter extends BaseAdapter {
    private List<NoteiceMessageVo> messages;
    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions imageOptions;

    public NoteiceMessageAdapter(Context context, List<NoteiceMessageVo> messages) {
        this.messages = messages == null ? new ArrayList<NoteiceMessageVo>() : messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Uses the loading and failure placeholders and memory and disk caching, and decodes in
        // RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public NoteiceMessageVo getMessageAt(int index) {
        return messages.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The message is read before the view is inflated because inflateItemView takes it as an
        // argument.
        NoteiceMessageVo msgData = getMessageAt(position);
        User user = msgData.getUser();
        MessageViewHolder holder = null;
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = inflateItemView(msgData);
            holder.ack = (TextView) convertView.findViewById(R.id.tv_ack);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
            holder.userId = (TextView) convertView.findViewById(R.id.tv_userid);
            holder.replies = (ExpandListView) convertView.findViewById(R.id.msg_LV);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        if (msgData.isRead()) {
            holder.ack.setText("已读");
        } else {
            holder.ack.setText("未读");
        }
        List<NoteiceMessageVo.Reply> replies = msgData.getReply();
        // With replies, the nested list gets a fresh ReplyAdapter and is shown. Without any, its
        // adapter is cleared and the list made INVISIBLE, so it keeps its space in the layout.
        if (replies != null && replies.size() > 0) {
            ReplyAdapter adapter = new ReplyAdapter(context, inflater, replies);
            holder.replies.setAdapter(adapter);
            holder.replies.setVisibility(View.VISIBLE);
        } else {
            holder.replies.setAdapter(null);
            holder.replies.setVisibility(View.INVISIBLE);
        }
        // A message with no user shows an empty name instead of failing.
        holder.userId.setText(String.format("%s", user != null ? user.getName() : ""));
        if (user != null && !TextUtils.isEmpty(user.getF_Head())) {
            // The head path from the user is appended to a fixed server base. The URL is also
            // stored as the avatar's tag.
            String headUrl = "http://server.example:8090" + user.getF_Head();
            holder.avatar.setTag(headUrl);
            //设置图片
            ImageLoader.getInstance().displayImage(headUrl, holder.avatar, imageOptions);
        } else {
            // Cancels a load still running for this recycled view, so it cannot finish later and
            // replace the cleared avatar.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            holder.avatar.setImageBitmap(null);
        }

        return convertView;
    }

    /**
     * Every message uses the same layout; the data argument does not change the choice.
     */
    private View inflateItemView(NoteiceMessageVo data) {
        int layout = R.layout.noteice_message;
        return inflater.inflate(layout, null);
    }

    public static class MessageViewHolder {
        ImageView avatar;
        TextView userId;
        TextView ack;
        ExpandListView replies;
    }
}
