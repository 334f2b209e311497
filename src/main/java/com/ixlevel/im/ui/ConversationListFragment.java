/*
 * Extends the inherited chat conversation list with three fixed alert rows above the
 * conversations: birthday reminders, inconsistent purchase volumes and unqualified customer
 * visits. setUpView adds these rows as list headers and records how many there are, so click and
 * context-menu positions can be shifted back onto the adapter's conversations. onResume reads the
 * birthday badge from a local cache and fetches visit and purchase data from the server, reusing
 * results less than thirty minutes old. The visit result lives in a static field shared by every
 * instance, so a new fragment can draw its badge before any request; the purchase count lives on
 * the instance.
 */
package com.ixlevel.im.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.ixlevel.activity.ContactsMainActivity;
import com.ixlevel.activity.CzscActivity;
import com.ixlevel.activity.InconsistentPurchaseMainActivity;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.OnCompleteListener;
import com.ixlevel.chat.db.ChatDbHelper2;
import com.ixlevel.utils.ProgressDialogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.khbf.utils.BirthdayReminderCache;
import com.ixlevel.work.khda.BirthdayListActivity;
import com.ixlevel.work.khda.KhbfBhgListActivity;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.domain.InconsistentPurchaseCount;
import com.ixlevel.work.khda.domain.KhbfBhgBean;

import java.util.List;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class ConversationListFragment extends EaseConversationListFragment {
    private LinearLayout errorLayout;
    private LinearLayout permissionLayout;
    /**
     * Number of header rows in front of the conversations, read once in setUpView after all three
     * headers exist; subtracting it turns a list position into an adapter index, e.g. position 5
     * with three headers is conversation 2.
     */
    int headerCount;
    /**
     * Kept so loadPurchaseCount can show this header once data arrives.
     */
    private View inconsistentHeaderView;
    /**
     * Birthday badge; null until addBirthdayHeader runs, which refreshUnreadBadge checks before
     * writing.
     */
    private TextView birthdayUnreadView;
    private TextView inconsistentUnreadView;
    /**
     * Visit badge, written by loadVisitRecords and by refreshVisitState from the cached static
     * response.
     */
    private TextView visitUnreadView;
    /**
     * 最后访问成功的时间,单位毫秒
     */
    private long lastRequestTime;
    /**
     * 上次访问成功的数据，用于展示未读数
     */
    public static BaseResponse<List<KhbfBhgBean>> visitResponse;

    /**
     * Last purchase result, stamped with its own request time; null until a successful fetch
     * returns data, which makes onResume request it.
     */
    InconsistentPurchaseCount purchaseCount;

    @Override
    protected void initView() {
        // Parent setup runs first, then the title bar is customised: no left button, and a right
        // text whose click listener is set in setUpView to open contacts.
        super.initView();
        titleBar.setLeftLayoutVisibility(View.GONE);
        titleBar.setTitle("消息");
        titleBar.setRightText("通讯录");
        titleBar.setBackgroundResource(R.drawable.mm_listitem_simple);
        //显示提示
        errorLayout = (LinearLayout) getView().findViewById(R.id.ll_error);
        // The permission guide layout is inflated without a parent and appended into the inherited
        // error area; tapping it opens the permission guide page in CzscActivity.
        View errorView = View.inflate(getActivity(), com.ixlevel.fenjiugongjian.R.layout.qxsz_layout, null);
        permissionLayout = (LinearLayout) errorView.findViewById(com.ixlevel.fenjiugongjian.R.id.ll_quan_xian_she_zhi);
        errorLayout.addView(errorView);
        //权限设置
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CzscActivity.class);
                intent.putExtra("url", "http://app.example:8090/Platform/App/guide/guide_permission.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setUpView() {
        // Long-pressing a row goes through onCreateContextMenu and onContextItemSelected below to
        // delete a conversation.
        registerForContextMenu(conversationListView);

        // Headers appear in the order they are added: birthday, purchase, visit.
        addBirthdayHeader();

        addInconsistentHeader();

        addVisitHeader();

        // Must be read after the last addHeaderView call; a header added later would shift every
        // position away from its conversation.
        headerCount = conversationListView.getHeaderViewsCount();
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // E.g. tapping position 3 with three headers reads conversation 0; a null result
                // leaves the click without effect.
                EMConversation conversation = conversationListView.getItem(position - headerCount);
                if (conversation == null) {
                    return;
                }
                String username = conversation.getUserName();
                // Tapping a conversation with the logged-in account shows a toast instead of
                // opening a chat.
                if (username.equals(EMClient.getInstance().getCurrentUser()))
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_LONG).show();
                else {
                    // start chat acitivity
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Chat rooms get chatType 3 and other group conversations 2; single chats send
                    // no chatType extra at all.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            // it's chat room
                            intent.putExtra("chatType", 3);
                        } else {
                            intent.putExtra("chatType", 2);
                        }

                    }
                    intent.putExtra("userId", username);
                    startActivity(intent);
                }
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ContactsMainActivity.class));
            }
        });
        // The parent's setup runs only after the headers and click listeners are in place.
        super.setUpView();
    }

    /**
     * 生日提醒列表
     */
    private void addBirthdayHeader() {
        // Uses the ordinary conversation row layout; the list is passed as parent with
        // attachToRoot false so the row gets list layout params but is attached only through
        // addHeaderView.
        View headerView = getLayoutInflater().inflate(
                com.ixlevel.fenjiugongjian.R.layout.ease_row_chat_history, conversationListView, false);
        // init conversation
        TextView name = (TextView) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.name);
        RelativeLayout item = (RelativeLayout) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.list_itease_layout);
        item.setBackgroundResource(com.ixlevel.fenjiugongjian.R.drawable.ease_mm_listitem);
        // Kept as a field so refreshUnreadBadge can update it on each resume.
        birthdayUnreadView = (TextView) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.unread_msg_number);

        TextView message = (TextView) headerView.findViewById(xin.lsxjh.baselibrary.R.id.message);
        TextView time = (TextView) headerView.findViewById(org.litepal.R.id.time);
        ImageView avatar = (ImageView) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.avatar);
        headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.msg_state);
        TextView mentioned = (TextView) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.mentioned);

        message.setText("客户生日要到了，送个祝福吧！");
        avatar.setImageResource(com.ixlevel.fenjiugongjian.R.drawable.alarm_brithday_icon);
        name.setText("生日提醒");
        // The row's own click listener opens the birthday list.
        conversationListView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BirthdayListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 进货量列表
     */
    private void addInconsistentHeader() {
        // Same row layout as the birthday header, with its own text and click target.
        inconsistentHeaderView = getLayoutInflater().inflate(
                com.ixlevel.fenjiugongjian.R.layout.ease_row_chat_history, conversationListView, false);
        // init conversation
        TextView name = (TextView) inconsistentHeaderView.findViewById(com.ixlevel.fenjiugongjian.R.id.name);
        RelativeLayout item = (RelativeLayout) inconsistentHeaderView.findViewById(com.ixlevel.fenjiugongjian.R.id.list_itease_layout);
        item.setBackgroundResource(com.ixlevel.fenjiugongjian.R.drawable.ease_mm_listitem);
        inconsistentUnreadView = (TextView) inconsistentHeaderView.findViewById(com.ixlevel.fenjiugongjian.R.id.unread_msg_number);

        TextView message = (TextView) inconsistentHeaderView.findViewById(xin.lsxjh.baselibrary.R.id.message);
        TextView time = (TextView) inconsistentHeaderView.findViewById(org.litepal.R.id.time);
        ImageView avatar = (ImageView) inconsistentHeaderView.findViewById(com.ixlevel.fenjiugongjian.R.id.avatar);
        inconsistentHeaderView.findViewById(com.ixlevel.fenjiugongjian.R.id.msg_state);
        TextView mentioned = (TextView) inconsistentHeaderView.findViewById(com.ixlevel.fenjiugongjian.R.id.mentioned);

        message.setText("您有进货量不符的分销商或终端店！");
        avatar.setImageResource(com.ixlevel.fenjiugongjian.R.drawable.alarm_brithday_icon);
        name.setText("进货量提醒");
        conversationListView.addHeaderView(inconsistentHeaderView);
        inconsistentHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the current purchaseCount, which is still null before the first
                // successful fetch.
                new InconsistentPurchaseMainActivity.Builder(getContext())
                        .setCount(purchaseCount)
                        .start();
            }
        });
        // Visible from the start; loadPurchaseCount sets it visible again when the sum is positive
        // and never hides it.
        inconsistentHeaderView.setVisibility(View.VISIBLE);
    }


    /**
     * 拜访异常列表
     */
    private void addVisitHeader() {
        View headerView = getLayoutInflater().inflate(
                com.ixlevel.fenjiugongjian.R.layout.ease_row_chat_history, conversationListView, false);
        // init conversation
        TextView name = (TextView) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.name);
        RelativeLayout item = (RelativeLayout) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.list_itease_layout);
        item.setBackgroundResource(com.ixlevel.fenjiugongjian.R.drawable.ease_mm_listitem);
        visitUnreadView = (TextView) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.unread_msg_number);

        TextView message = (TextView) headerView.findViewById(xin.lsxjh.baselibrary.R.id.message);
        TextView time = (TextView) headerView.findViewById(org.litepal.R.id.time);
        ImageView avatar = (ImageView) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.avatar);
        headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.msg_state);
        TextView mentioned = (TextView) headerView.findViewById(com.ixlevel.fenjiugongjian.R.id.mentioned);

        message.setText("客户拜访不合格的终端");
        // Hidden until a loaded visit response contains at least one record.
        visitUnreadView.setVisibility(View.GONE);
        avatar.setImageResource(com.ixlevel.fenjiugongjian.R.drawable.alarm_brithday_icon);
        name.setText("拜访异常提醒");
        conversationListView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the static last visit response, which is null until a successful fetch.
                KhbfBhgListActivity.start(getContext(), visitResponse);
            }
        });
    }

    /**
     * 重新加载拜访异常数据
     *
     * @param callback 回调
     */
    private void loadVisitRecords(final OnCompleteListener callback) {
        // When the fragment is detached, no request is made and the callback is never called.
        if (!this.isAdded()) {
            // fragment 未附加时直接返回，防止崩溃
            return;
        }
        // 刷新客户拜访列表状态
        KhdaApi.fetchUnqualifiedList(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<List<KhbfBhgBean>>() {
            @Override
            public void onSuccess(BaseResponse<List<KhbfBhgBean>> response) {
                // The reply can arrive after the fragment is detached; it is then dropped without
                // calling the callback.
                if (!ConversationListFragment.this.isAdded()) {
                    return;
                }
                // Only a successful response replaces the static result and the timestamp; a
                // failed one keeps the old data, so the next retry waits until thirty minutes
                // after the last success. E.g. four records show a visible "4", an empty or null
                // list shows a hidden "0".
                if (response.isSuccess()) {
                    visitResponse = response;
                    lastRequestTime = System.currentTimeMillis();
                    List<KhbfBhgBean> data = response.getData();
                    if (data == null || data.isEmpty()) {
                        visitUnreadView.setText("0");
                        visitUnreadView.setVisibility(View.GONE);
                    } else {
                        visitUnreadView.setText(data.size() + "");
                        visitUnreadView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "获取客户拜访不合格数据失败！" + response.getMsg());
                }
                // Completion is reported as true whether or not the server reported success.
                if (callback != null) {
                    callback.onComplete(true);
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // Same detached guard; the toast carries the numeric code rather than errorMsg.
                if (!ConversationListFragment.this.isAdded()) {
                    return;
                }
                ToastUtils.showToast(getContext(), "获取客户拜访不合格数据失败！" + code);
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        });
    }

    /**
     * Fetches the current user's inconsistent purchase counts, with the same attachment guards and
     * callback handling as loadVisitRecords.
     */
    private void loadPurchaseCount(final OnCompleteListener callback) {
        if (!this.isAdded()) {
            // fragment 未附加时直接返回，防止崩溃
            return;
        }
        // 查询当前各分销商进货量不符数量
        KhdaApi.fetchInconsistentPurchaseCount(BaseApplication.getInstance().getCurrentUsername(), new BaseResponseCallBack<InconsistentPurchaseCount>() {
            @Override
            public void onSuccess(BaseResponse<InconsistentPurchaseCount> response) {
                if (!ConversationListFragment.this.isAdded()) {
                    return;
                }
                if (response.isSuccess()) {
                    // A successful reply without data leaves purchaseCount null, so the next
                    // onResume fetches again.
                    purchaseCount = response.getData();
                    if (purchaseCount != null) {
                        // The time is stored on the result itself; onResume compares it with the
                        // clock to decide on reuse.
                        purchaseCount.setRequestTime(System.currentTimeMillis());
                        int sum = purchaseCount.sum();
                        // At zero or below, the callback fires, the shared progress dialog is
                        // dismissed and the method returns early so the callback is not called
                        // twice; header and badge keep their current state.
                        if (sum <= 0) {
                            if (callback != null) {
                                callback.onComplete(true);
                            }
                            ProgressDialogUtils.getInstance(getContext()).dismissDialog();
                            return;
                        }

                        // E.g. a sum of 7 shows the header with the badge "7".
                        inconsistentHeaderView.setVisibility(View.VISIBLE);
                        inconsistentUnreadView.setText(sum + "");
                    }
                } else {
                    ToastUtils.showToast(getContext(), "获取进货量失败！" + response.getMsg());
                }
                if (callback != null) {
                    callback.onComplete(true);
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                if (!ConversationListFragment.this.isAdded()) {
                    return;
                }
                ToastUtils.showToast(getContext(), "获取进货量失败！" + code);
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        });
    }


    /**
     * Shows the birthday count from the local cache, e.g. 2 shows a visible "2" and 0 hides the
     * badge.
     */
    private void refreshUnreadBadge() {
        // 刷新消息数
        final int count = BirthdayReminderCache.getInstance(getContext()).getUnreadCount();
        if (birthdayUnreadView == null) {
            return;
        }
        birthdayUnreadView.setText(count + "");
        if (count > 0) {
            birthdayUnreadView.setVisibility(View.VISIBLE);
        } else {
            birthdayUnreadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // On each resume the birthday badge is redrawn from the cache, then visit and purchase
        // data are refreshed.
        super.onResume();
        refreshUnreadBadge();
        refreshVisitState();
        // No purchase data yet, so it is fetched with a callback that does nothing.
        if (purchaseCount == null) {
            // 获取进货量信息
            loadPurchaseCount(new OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {

                }
            });
        } else {
            // The limit is 1,800,000 ms: data fetched 20 minutes ago (1,200,000 ms) is reused,
            // while 31 minutes triggers a reload.
            long requestTime = purchaseCount.getRequestTime();
            long time = System.currentTimeMillis() - requestTime;
            if (time <= 30 * 60 * 1000) {
                // 超过半个小时才刷新
                return;
            }
            // 过期，需要重新加载数据
            loadPurchaseCount(new OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {

                }
            });
        }
    }

    /**
     * Without a static visit response a fetch starts; otherwise the badge is first drawn from
     * cached data, then reloaded silently if the last success is over thirty minutes old.
     */
    private void refreshVisitState() {
        if (visitResponse == null) {
            // 未加载过，需要重新加载
            loadVisitRecords(new OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {
                    // 不做处理
                }
            });
        } else {
            // A null badge means the headers are not built yet, so neither the badge update nor a
            // reload happens.
            if (visitUnreadView == null) {
                // 未完成初始化，忽略此处
                return;
            }
            // 加载过最新数据，直接更新
            List<KhbfBhgBean> data = visitResponse.getData();
            if (data == null || data.isEmpty()) {
                visitUnreadView.setText("0");
                visitUnreadView.setVisibility(View.GONE);
            } else {
                visitUnreadView.setText(data.size() + "");
                visitUnreadView.setVisibility(View.VISIBLE);
            }
            // In a new instance lastRequestTime is still 0, so the elapsed time is far over thirty
            // minutes and a reload follows after the cached badge is shown.
            long time = System.currentTimeMillis() - lastRequestTime;
            if (time <= 30 * 60 * 1000) {
                // 封顶的时间是30分钟，超过此时间才重新拉取数据
                return;
            }
            // 静默重新加载
            loadVisitRecords(new OnCompleteListener() {
                @Override
                public void onComplete(boolean success) {
                    // 不做处理
                }
            });
        }
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The same delete menu is inflated for every long-pressed row.
        getActivity().getMenuInflater().inflate(com.ixlevel.fenjiugongjian.R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // "Delete message" deletes the conversation together with its messages, "delete
        // conversation" keeps them; any other item also keeps them.
        boolean deleteMessage = false;
        if (item.getItemId() == com.ixlevel.fenjiugongjian.R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == com.ixlevel.fenjiugongjian.R.id.delete_conversation) {
            deleteMessage = false;
        }
        // 删除此会话
        EMConversation conversation = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo()).position - headerCount);
        // A null conversation consumes the selection without deleting anything.
        if (conversation == null) {
            return true;
        }
        String tobeDeleteUser = conversation.getUserName();
        // Group chats also drop that group's @-mention record.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteUser);
        }
        // The SDK delete comes before the local database delete; if it throws, the local delete is
        // skipped, the exception is only logged, and the list still refreshes.
        try {
            // 删除会话及消息
            EMClient.getInstance().chatManager().deleteConversation(tobeDeleteUser, deleteMessage);
            // 删除指定会话消息
            ChatDbHelper2.getInstance(getActivity()).deleteByUsername(tobeDeleteUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After the list refreshes, the host activity, which must be a MainActivity for this cast,
        // recounts unread messages.
        refresh();

        // 更新消息未读数
        ((MainActivity) getActivity()).refreshUnreadCounts();

        return true;
    }

}
