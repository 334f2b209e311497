/*
 * Lists attachment names from one of two sources chosen at construction: FileVo objects in file
 * mode, or maps read by key otherwise. Only the source that matches fileMode is filled and the
 * other field stays null. Every accessor branches on the flag, so the flag has to keep the value
 * it was given. Rows reuse a view holder and keep their progress area hidden.
 */
package com.ixlevel.work.database.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.domain.FileVo;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附件适配器
 */
public class FileAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<HashMap<String, Object>> maps;
    private List<FileVo> files;
    /**
     * Fixed by the constructor; it decides whether files or maps backs every count, item and view
     * call.
     */
    private boolean fileMode = false;

    public FileAdapter(Context context, List<HashMap<String, Object>> maps,
                       List<FileVo> files, boolean fileMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Only the list for the chosen mode is stored and null-guarded; the other argument is
        // ignored entirely.
        if (fileMode) {
            this.files = files == null ? new ArrayList<FileVo>() : files;
        } else {
            this.maps = maps == null ? new ArrayList<HashMap<String, Object>>()
                    : maps;
        }
        this.fileMode = fileMode;
    }

    @Override
    public int getCount() {
        return fileMode ? files.size() : maps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a FileVo or a HashMap depending on the mode, so callers must cast according to
        // the same flag.
        return fileMode ? files.get(position) : maps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.files_item_layout, null);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.imageview);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.file_tv);
            viewHolder.progressLayout = (LinearLayout) convertView
                    .findViewById(R.id.progress_LL);
            // Hidden once when the row is created; nothing in this adapter shows it again, and
            // recycled rows keep it hidden.
            viewHolder.progressLayout.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (fileMode) {
            FileVo file = (FileVo) getItem(position);
            viewHolder.nameView.setText(file.getName());
        } else {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
            // In map mode the name comes from key "file_name"; a value that is not a String makes
            // this cast throw.
            String name = (String) map.get("file_name");
            String size = (String) map.get("file_zise");
            viewHolder.nameView.setText(name);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        LinearLayout progressLayout;
    }
}
