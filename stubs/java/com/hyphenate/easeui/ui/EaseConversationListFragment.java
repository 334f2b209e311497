// Stand-in for the Easemob UI kit (not served; its IM SDK needs native code and a vendor cloud): a conversation list fragment whose views (title bar, ll_error area, list) are built in code.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
    protected EaseTitleBar titleBar;
    protected EaseConversationList conversationListView;
    private TextView errorText;

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            runOnUi(() -> errorText.setVisibility(View.GONE));
        }

        @Override
        public void onDisconnected(int error) {
            runOnUi(() -> onConnectionDisconnected());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context);
        root.addView(titleBar);
        // 子类按 R.id.ll_error 找到此区域并加入自己的提示
        LinearLayout errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setId(R.id.ll_error);
        errorText = new TextView(context);
        errorText.setText("无法连接到聊天服务器");
        errorText.setVisibility(View.GONE);
        errorLayout.addView(errorText);
        root.addView(errorLayout);
        conversationListView = new EaseConversationList(context);
        root.addView(conversationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    /** 视图已在 onCreateView 中建好，子类在此设置 */
    protected void initView() {
    }

    protected void setUpView() {
        EMClient.getInstance().addConnectionListener(connectionListener);
        if (!EMClient.getInstance().isLoggedInBefore()) {
            onConnectionDisconnected();
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().removeConnectionListener(connectionListener);
        super.onDestroyView();
    }

    protected void onConnectionDisconnected() {
        errorText.setVisibility(View.VISIBLE);
    }

    private void runOnUi(Runnable action) {
        FragmentActivity activity = getActivity();
        if (activity != null && errorText != null) {
            activity.runOnUiThread(action);
        }
    }

    /** 重新读取当前用户有消息的会话，按最后一条消息时间倒序显示 */
    public void refresh() {
        if (conversationListView == null) {
            return;
        }
        runOnUi(() -> {
            List<EMConversation> list = new ArrayList<>();
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                if (conversation.getLastMessage() != null) {
                    list.add(conversation);
                }
            }
            list.sort((a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
            conversationListView.setConversations(list);
        });
    }
}
