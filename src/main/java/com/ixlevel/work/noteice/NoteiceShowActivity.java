/*
 * Shows one notice taken from the Intent and, depending on the type extra, either offers a reply
 * box or lists per-recipient messages. Setup is split across BaseActivity hooks: bindListeners
 * finds the views and builds the list header, loadData wires the reply button and turns off
 * paging, and setupDefaults reads the extras, fills the header and starts network work.
 * setupDefaults uses views found in bindListeners, so it depends on that hook having run first.
 * post sends either a read mark or a reply, and every successful HTTP response then reloads the
 * list through loadMessages.
 */
package com.ixlevel.work.noteice;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.XListView;
import com.ixlevel.work.noteice.adapter.NoteiceMessageAdapter;
import com.ixlevel.work.noteice.domain.NoteiceMessageVo;
import com.ixlevel.work.noteice.domain.NoteiceVo;
import com.ixlevel.work.noteice.parse.NoteiceListParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;

/**
 * 公告详情。type 1 是收到的公告：打开时标记已读，可以回复；type 2 是我发的公告：列出每个接收人的已读情况和回复。
 */
public class NoteiceShowActivity extends BaseActivity {
    private TextView titleText, nameText, dateText, contentText;
    private XListView listView;
    private View headView;
    private LinearLayout replyLayout;
    private EditText replyEdit;
    private Button replyButton;
    /**
     * The notice being shown; if the extra is missing, setupDefaults closes the screen.
     */
    private NoteiceVo noteice;
    /**
     * 1 means a received notice and any other value a sent one; it defaults to 1 when the extra is
     * missing.
     */
    private int type;

    @Override
    protected void initViews() {
        setContentView(R.layout.noteice_show_layout);
    }

    @Override
    protected void bindListeners() {
        titleText = (TextView) findViewById(R.id.tv_ntc_title);
        nameText = (TextView) findViewById(R.id.tv_name);
        dateText = (TextView) findViewById(R.id.tv_date);
        listView = (XListView) findViewById(R.id.listview);
        // Inflated with no parent, so it is a standalone view until setupDefaults adds it as the
        // list header.
        headView = getLayoutInflater().inflate(R.layout.noteice_show_head_layout, null);
        contentText = (TextView) headView.findViewById(R.id.content_tv);
        replyLayout = (LinearLayout) headView.findViewById(R.id.ll_hf);
        replyEdit = (EditText) headView.findViewById(R.id.et_hf);
        replyButton = (Button) headView.findViewById(R.id.btn_hf);
        // 会议用的召开时间、附件和未签到人，公告里不显示
        headView.findViewById(R.id.tv_zkdate).setVisibility(View.GONE);
        headView.findViewById(R.id.file_ll).setVisibility(View.GONE);
        headView.findViewById(R.id.ll_wqd).setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        replyButton.setOnClickListener(this);
        // Pull refresh and load-more are off; the rows change only when setupDefaults or
        // loadMessages sets a new adapter.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
    }

    @Override
    protected void setupDefaults() {
        // Nothing can be shown without this extra, so a null value closes the screen just below.
        noteice = (NoteiceVo) getIntent().getSerializableExtra("noteice");
        type = getIntent().getIntExtra("type", 1);
        if (noteice == null) {
            ToastUtils.showToast(getApplicationContext(), "对象未找到！");
            closeActivity();
            // Returning here keeps every later line from dereferencing the null notice.
            return;
        }
        titleText.setText(noteice.getTitle());
        // A received notice shows publisher(dept), e.g. publisher "Admin" with no dept gives
        // "Admin()"; a sent notice shows "我".
        nameText.setText(type == 1 ? noteice.getPublisher() + "(" + (noteice.getDept() == null ? "" : noteice.getDept()) + ")" : "我");
        dateText.setText(noteice.getTime() + "发布");
        // Content is rendered as HTML; null becomes an empty string so fromHtml always gets text.
        contentText.setText(Html.fromHtml(noteice.getContent() == null ? "" : noteice.getContent()));
        replyLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // Added before the first setAdapter call so the header sits above the rows.
        listView.addHeaderView(headView);
        // Starts with an adapter built from null so the header shows before any messages load.
        listView.setAdapter(new NoteiceMessageAdapter(context, null));
        // 收到的公告每次打开都告诉服务器已读（服务器只记一次），列表里的已读标记由 NoteiceFragment 在本地改
        if (type == 1) {
            // Passing null as successMsg marks this as a read call: post then shows neither a
            // success nor a failure toast for it, only reloading the messages.
            post(getString(R.string.read_noteice), new RequestParams(), null);
        } else {
            // Sent notices have no read call, so the recipient list loads at once.
            loadMessages();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_hf) {
            // Trimmed so input made only of whitespace counts as empty and is rejected below.
            String content = replyEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(getApplicationContext(), "回复内容不能为空！");
                return;
            }
            RequestParams params = new RequestParams();
            params.put("content", content);
            // A non-null message marks this as a reply, which post uses to clear the box and pick
            // its toasts.
            post(getString(R.string.reply_noteice), params, "回复成功！");
        }
    }

    /**
     * 标记已读或回复：成功后重新加载接收人列表；已读和回复都会改变公告列表，所以返回时让列表刷新。
     */
    private void post(String action, RequestParams params, final String successMsg) {
        // Both the read call and the reply send the notice id and the current user as msid, added
        // here so callers pass only their own fields.
        params.put("id", noteice.getId());
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        showProgress("正在提交数据...");
        NetworkUtils.getAsyncClient().post("http://server.example:8090" + action, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body becomes an empty string, which then fails the success check.
                String result = responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8);
                // Only the exact body "success" counts as success; any other text, even with an
                // HTTP 200, takes the failure branch.
                if ("success".equals(result)) {
                    // Set after a successful read as well as after a successful reply.
                    setResult(RESULT_OK);
                    if (successMsg != null) {
                        // The box is cleared only on success, so the typed reply stays when the
                        // server rejects it.
                        replyEdit.setText("");
                        ToastUtils.showToast(getApplicationContext(), successMsg);
                    }
                } else if (successMsg != null) {
                    ToastUtils.showToast(getApplicationContext(), "回复失败！" + result);
                }
                dismissProgress();
                // Runs after read and reply alike, whatever the body said, so a received notice
                // also loads the message list after its read call.
                loadMessages();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On an HTTP or network failure there is no reload and no result change, only a
                // toast with the status code.
                dismissProgress();
                ToastUtils.showToast(getApplicationContext(), "提交失败！错误代码：" + statusCode);
            }
        });
    }

    /**
     * Fetches the per-recipient messages for this notice and swaps in an adapter built from the
     * parsed list.
     */
    private void loadMessages() {
        RequestParams params = new RequestParams();
        params.put("id", noteice.getId());
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        requestData(new RequestVo(getString(R.string.get_noteice_message), params, new NoteiceListParser()), new DataCallback() {
            @Override
            public void processData(Object object, int code) {
                dismissProgress();
                // code 1 carries a parsed list and -2 shows a failure toast; any other code leaves
                // the current rows in place.
                if (code == 1) {
                    // A new adapter on each load replaces the rows rather than appending to them.
                    listView.setAdapter(new NoteiceMessageAdapter(context, (List<NoteiceMessageVo>) object));
                } else if (code == -2) {
                    ToastUtils.showToast(getApplicationContext(), "加载失败！");
                }
            }
        }, true, "正在加载数据...");
    }
}
