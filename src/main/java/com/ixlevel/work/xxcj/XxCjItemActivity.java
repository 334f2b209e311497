/*
 * Shows one collected record received in the "data" intent extra, first trying a locally cached
 * copy keyed by the record id and otherwise requesting it from the server. A successful server
 * reply is cached under that id and then rendered by showItem, so the next time the record opens
 * it loads offline. The "xsgz" extra decides whether the title bar with avatar, department and
 * chat button is shown. A long press on the content text offers to copy it to the clipboard.
 * setupDefaults uses the views found in bindListeners and the dao created in initViews, so it must
 * run after both; the dao is closed in onDestroy.
 */
package com.ixlevel.work.xxcj;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ui.ChatActivity;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.xxcj.db.XxCjInfoDao;
import com.ixlevel.work.xxcj.domain.XxCjVo;
import com.ixlevel.work.xxcj.request.XxCjParser;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class XxCjItemActivity extends BaseActivity {
    private TextView contentView;
    private TextView dateView;
    private TextView addressView;
    private TextView typeView;
    private TextView senderView;
    private ExpandGridView imageGrid;
    private ImageGridAdapter imageAdapter;

    private XxCjVo item;
    private XxCjInfoDao dao;

    private RelativeLayout titleLayout;
    private ImageView avatarView;
    private RelativeLayout chatButton;
    private TextView deptView;
    private DisplayImageOptions displayOptions;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat:
                // item is the record shown; after a load, showItem has replaced it, so this is the
                // login of the loaded record.
                String username = item.getLogin();
                // The comparison is made on the current user's name, so a null login does not
                // match and still opens the chat.
                if (BaseApplication.getInstance().getCurrentUsername().equals(username)) {
                    ToastUtils.showToast(getApplicationContext(), "不能和自己聊天");
                    return;
                }
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", username);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void back(View view) {
        closeActivity();
    }

    @Override
    protected void setupDefaults() {
        // Until showItem runs, this intent object is used only for its id and login.
        item = (XxCjVo) getIntent().getSerializableExtra("data");
        if (item == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // The title bar holding the avatar and chat button is shown only when the caller set the
        // follow flag.
        boolean followMode = getIntent().getBooleanExtra("xsgz", false);
        if (followMode) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        // The local copy wins whenever it exists and parses; the server is asked only when
        // loadLocal returns false.
        boolean isCache = loadLocal(item.getId());
        if (isCache) {
            LogUtils.logErrorMessage("XxCjItemActivity", "加载本地数据");
            return;
        }
        LogUtils.logErrorMessage("XxCjItemActivity", "加载服务器数据");
        RequestParams params = new RequestParams();
        params.put("id", item.getId());
        RequestVo requestVo = new RequestVo(getString(R.string.get_xxcj_item), params, new XxCjParser());
        // The final arguments ask for a progress dialog with the loading message; handleResponse
        // dismisses it on every path.
        requestData(requestVo, new DataCallback() {
            @Override
            public void processData(Object result, int resultCode) {
                handleResponse((XxCjVo) result, resultCode);
            }

            public void handleResponse(XxCjVo object, int resultCode) {
                dismissProgress();
                // Only resultCode 1 counts as success here. Any other value shows the failure
                // toast.
                if (resultCode != 1) {
                    ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                    return;
                }
                if (object != null) {
                    //放入缓存
                    dao.saveInfo(item.getId(), object.getResult());

                    showItem(object);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
                }
            }
        }, true, "正在加载数据...");
    }

    /**
     * 加载本地数据
     */
    private boolean loadLocal(String key) {
        // Returns true only when the stored string is non-empty and both parsing and showItem
        // finish without throwing; any exception is swallowed and the caller falls back to the
        // server.
        boolean isCache = false;
        String data = dao.getInfo(key);
        if (!TextUtils.isEmpty(data)) {
            XxCjParser parser = new XxCjParser();
            try {
                XxCjVo xxCjVo = parser.parseJSON(data);
                this.showItem(xxCjVo);
                isCache = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCache;
    }


    @Override
    protected void loadData() {
        chatButton.setOnClickListener(this);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog lists the entries of R.array.ItemArray, but only the first entry
                // (which == 0) has an action: copy the trimmed content text.
                builder.setItems(context.getResources().getStringArray(R.array.ItemArray), new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = contentView.getText().toString().trim();
                        if (which == 0) {
                            // Versions above HONEYCOMB use the ClipData clipboard; the rest use
                            // the older text clipboard. Both show the same success toast.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                ClipboardManager cmb = (ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(
                                        content, content);
                                cmb.setPrimaryClip(clip);
                                ToastUtils.showToast(context, "复制成功！");
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(content);
                                ToastUtils.showToast(context, "复制成功！");
                            }
                        }
                    }
                });
                builder.show();
                return false;
            }
        });
    }

    @Override
    protected void bindListeners() {
        typeView = (TextView) findViewById(R.id.tv_type);
        dateView = (TextView) findViewById(R.id.date_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        addressView = (TextView) findViewById(R.id.address_tv);
        senderView = (TextView) findViewById(R.id.sender_tv);
        imageGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        deptView = (TextView) findViewById(R.id.tv_dept);
        chatButton = (RelativeLayout) findViewById(R.id.btn_chat);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.xxcj_item_layout);
        // Avatar options: one placeholder image for loading, empty path and failure, memory and
        // disk caching, corners rounded with radius 50, and RGB_565 bitmaps to halve memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.notice_avatar)
                .showImageForEmptyUri(R.drawable.notice_avatar)
                .showImageOnFail(R.drawable.notice_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(50)).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        dao = new XxCjInfoDao(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dao.close();
    }

    private void showItem(XxCjVo item) {
        // Replacing the field means later actions such as the chat button use the loaded record,
        // not the intent copy.
        this.item = item;
        dateView.setText(this.item.getTime());
        contentView.setText(Html.fromHtml(this.item.getContent()));
        addressView.setText(this.item.getAddress());
        // A null department becomes an empty string so the view is cleared rather than given null.
        String deptName = this.item.getDept() == null ? "" : this.item.getDept();
        deptView.setText(deptName);
        senderView.setText(this.item.getUserName());
        List<ImageVo> imgList = this.item.getImgData();
        // A new adapter is built on each call, so a second showItem fully replaces the image grid.
        imageAdapter = new ImageGridAdapter(context, imgList);
        imageGrid.setAdapter(imageAdapter);

        String headImagePath = this.item.getHead();
        // The head value is a relative path appended to the server base; when it is empty, nothing
        // is loaded and the view keeps its loading placeholder.
        if (!TextUtils.isEmpty(headImagePath)) {
            ImageLoader.getInstance().displayImage("http://app.example:8090" + headImagePath, avatarView, displayOptions);
        }

        // The type line is hidden entirely when there is no type, instead of showing an empty
        // label.
        String type = item.getType();
        if (TextUtils.isEmpty(type)) {
            typeView.setVisibility(View.GONE);
        } else {
            typeView.setText("类型：" + type);
            typeView.setVisibility(View.VISIBLE);
        }
    }
}
