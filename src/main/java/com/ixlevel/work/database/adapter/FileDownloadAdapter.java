/*
 * Lists the attachments of an item-detail screen. Each row has a progress bar, a percent text and
 * one action button whose label follows the file's download state. A click on the button or on the
 * name goes to the owning activity's handleDownloadClick along with that button, so the activity
 * can act on the file and relabel the button. getView clears the recycled row's old listener, and
 * bindView then fills progress, label, visibility and fresh listeners from the FileVo.
 */
package com.ixlevel.work.database.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlevel.domain.FileVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.database.DataBaseItemShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表适配器
 */
public class FileDownloadAdapter extends BaseAdapter {
    /**
     * Typed to the concrete activity because both click listeners call its handleDownloadClick.
     */
    private DataBaseItemShowActivity activity;
    private LayoutInflater inflater;
    private List<FileVo> files;

    public FileDownloadAdapter(DataBaseItemShowActivity context, List<FileVo> files) {
        super();
        this.activity = context;
        this.files = files == null ? new ArrayList<FileVo>() : files;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    public FileVo getFile(int position) {
        return files.get(position);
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
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.file_tv);
            viewHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_LL);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.file_down_progress_item);
            viewHolder.progressText = (TextView) convertView.findViewById(R.id.tv_progress_item);
            viewHolder.downloadButton = (Button) convertView
                    .findViewById(R.id.file_down_btn_progress);
            // Made visible once when the row is created, so it stays visible through recycling.
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            viewHolder.fileLayout = (LinearLayout) convertView.findViewById(R.id.rl_file);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FileVo file = getFile(position);
        viewHolder.nameView.setText(file.getName());
        // Drops the listener left from whichever file this recycled row showed before, before
        // bindView attaches a new one.
        viewHolder.downloadButton.setOnClickListener(null);
        bindView(viewHolder, file);
        return convertView;
    }

    private void bindView(final ViewHolder holder, final FileVo file) {
        /**
         * 绑定数据到view中
         */
        // 获取当前自定义进度条的进度
        holder.progressLayout.setVisibility(View.VISIBLE);
        // The same progress value feeds both the bar and the text, so a progress of 45 shows as
        // "45%".
        holder.progressBar.setProgress(file.getProgress());
        holder.progressText.setText(file.getProgress() + "%");
        // The label chosen here also feeds the visibility check after the switch, which tests the
        // button text for "暂停".
        switch (file.getDownState()) {
            case 1:
            case 2:
            case 190:
            case 192:
                // 下载中显示的为暂停
                holder.downloadButton.setText("暂停");
                break;
            case 4:
            case 193:
                holder.downloadButton.setText("下载");
                break;
            case 8:
            case 200:
                holder.downloadButton.setText("打开");
                break;
            case 16:
            case 412:
                holder.downloadButton.setText("下载");
                break;
            default:
                holder.downloadButton.setText("下载");
                holder.progressLayout.setVisibility(View.GONE);
                break;
        }

        // Final visibility is decided here, whatever the switch set. The area keeps its space but
        // is invisible when the label is not "暂停" and progress is 0, and is shown otherwise. For
        // example, code 4 at 30 shows, code 4 at 0 is invisible, and code 2 at 0 shows an empty
        // bar.
        if (!holder.downloadButton.getText().equals("暂停")
                && file.getProgress() == 0) {
            holder.progressLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.progressLayout.setVisibility(View.VISIBLE);
        }
        // The button itself is passed along so the activity can change its label after handling
        // the click.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handleDownloadClick(file, holder.downloadButton);
            }
        });
        // Tapping the name behaves exactly like tapping the button.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handleDownloadClick(file, holder.downloadButton);
            }
        });
    }

    private static class ViewHolder {
        LinearLayout fileLayout;
        TextView nameView;
        LinearLayout progressLayout;
        ProgressBar progressBar;
        TextView progressText;
        Button downloadButton;
    }
}
