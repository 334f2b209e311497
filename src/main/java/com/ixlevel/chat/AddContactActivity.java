/*
 * Screen that looks up a user by the typed identifier and sends them a contact request.
 * searchContact queries the server with the text as "ids", shows the first user returned (name,
 * department, avatar), caches that user in BaseApplication and keeps it in the user field.
 * addContact then reads that field, refuses the current user and anyone whose typed identifier is
 * already in the user cache, and calls sendContactRequest. That method asks for a verification
 * message and calls the Hyphenate contact manager on a background thread, reporting back on the UI
 * thread. initViews sets the layout and avatar options, and bindListeners only looks up views.
 */
package com.ixlevel.chat;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.R;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.domain.User;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.subordinate_task.parser.UserListParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 添加联系人（查找）
 *
 */
public class AddContactActivity extends BaseActivity {

    private EditText noteEdit;
    private LinearLayout userLayout;
    private TextView nameView;

    private Button searchButton;
    private ImageView avatarView;
    /**
     * Copy of the search text taken when a search starts; addContact sends the request to this id,
     * not to the login of the user the server returned.
     */
    private String toAddUsername;
    private DisplayImageOptions avatarOptions;
    /**
     * First user from the latest search that found someone; a failed or empty search leaves the
     * previous value in place.
     */
    private User user;
    /**
     * Overwritten on every searchContact call, even when the button label makes the search itself
     * skip, so addContact's duplicate check uses the current box text.
     */
    private String searchValue;
    private TextView deptView;//部门

    @Override
    protected void initViews() {
        setContentView(com.ixlevel.fenjiugongjian.R.layout.activity_add_contact);


        // Default avatar while loading, for an empty URI and on failure; memory and disk caching,
        // 10-pixel rounded corners, exact scaling and RGB_565 bitmaps (2 bytes per pixel).
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.ixlevel.fenjiugongjian.R.drawable.default_avatar)
                .showImageForEmptyUri(com.ixlevel.fenjiugongjian.R.drawable.default_avatar).showImageOnFail(com.ixlevel.fenjiugongjian.R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    protected void setupDefaults() {

    }

    @Override
    protected void bindListeners() {
        noteEdit = (EditText) findViewById(com.ixlevel.fenjiugongjian.R.id.edit_note);
        userLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.ll_user);
        nameView = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.name);

        searchButton = (Button) findViewById(com.ixlevel.fenjiugongjian.R.id.search);
        avatarView = (ImageView) findViewById(com.ixlevel.fenjiugongjian.R.id.avatar);
        deptView= (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_bm);
    }

    @Override
    protected void loadData() {

    }



    /**
     * 查询
     */
    public void searchContact(View v) {

        searchValue = noteEdit.getText().toString();

        // The search runs only while the button shows the R.string.button_search label; with any
        // other label the method only updates searchValue.
        final String strSearch = searchButton.getText().toString();
        String strBack = getString(R.string.button_search);
        if (strBack.equals(strSearch)) {
            toAddUsername = searchValue;

            // Empty input shows a notice dialog and sends no request.
            if (TextUtils.isEmpty(toAddUsername)) {
                TextView errorView = new TextView(this);
                errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                errorView.setText("请输入用户名");
                errorView.setTextSize(20);
                MyDialog mClearMessagesDialog = new MyDialog(this, "提示", errorView, false, new MyDialog.MyDialogListener() {
                    @Override
                    public void onClickListener() {

                    }
                });
                mClearMessagesDialog.show();
                return;
            }

            RequestParams params = new RequestParams();
            // The raw typed text is sent as the "ids" parameter to a fixed host plus the path from
            // the getUserInfo string resource.
            params.put("ids", searchValue);
            // 访问后台。查询用户是否存在
            String url = "http://api.example:8090" + getString(com.ixlevel.fenjiugongjian.R.string.getUserInfo);
            NetworkUtils.getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgress("正在查询...");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgress();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                    try {
                        String jsondata = new String(result, "UTF-8");
                        boolean hasUser = false;
                        UserListParser userListParser = new UserListParser();
                        List<User> userList = userListParser.parseUserList(jsondata);
                        // Only the first entry is used; for example, a list of three matches shows
                        // and caches only element 0.
                        if (userList != null && userList.size() > 0) {
                            user = userList.get(0);
                            BaseApplication.getInstance().cacheUser(user);
                            hasUser = true;
                        }
                        if (hasUser) {
                            String uname = user.getName();
                            // A null or empty name falls back to the typed identifier.
                            uname = TextUtils.isEmpty(uname) ? toAddUsername : uname;
                            nameView.setText(uname);
                            userLayout.setVisibility(View.VISIBLE);
                            deptView.setText(user.getF_dept() == null ? "" : user.getF_dept());
                            String f_head = user.getF_Head();
                            // The avatar is requested only for a non-empty path, prefixed with the
                            // same host; otherwise avatarView keeps whatever image it already
                            // showed.
                            if (!TextUtils.isEmpty(f_head)) {
                                String headUrl = "http://api.example:8090" + f_head;
                                ImageLoader.getInstance().displayImage(headUrl, avatarView, avatarOptions);
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "没有此用户！");
                            userLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(getApplicationContext(), "没有此用户！" + statusCode);
                        userLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
                    // Network or HTTP failure hides the result row and shows the status code, for
                    // example a trailing 500.
                    ToastUtils.show(getApplicationContext(), "服务器忙，请稍后重试！" + statusCode);
                    userLayout.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * 添加contact
     */
    public void addContact(View view) {
        // Needs a successful search first, since it reads user.getLogin() from the stored result;
        // matching the current username shows a notice and stops.
        if (BaseApplication.getInstance().getCurrentUsername().equals(user.getLogin())) {
            TextView errorView = new TextView(this);
            errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            errorView.setText("不能添加自己");
            errorView.setTextSize(20);
            MyDialog mClearMessagesDialog = new MyDialog(this, "提示", errorView, false, new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                }
            });
            mClearMessagesDialog.show();
            return;
        }

        // The duplicate check is keyed by the text in the search box, not by the found user's
        // login.
        if (BaseApplication.getInstance().getUserCache().containsKey(searchValue)) {
            TextView errorView = new TextView(this);
            errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            errorView.setText("此用户已是你的好友");
            errorView.setTextSize(20);
            MyDialog mClearMessagesDialog = new MyDialog(this, "提示", errorView, false, new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                }
            });
            mClearMessagesDialog.show();
            return;
        }

        sendContactRequest();


    }

    private void sendContactRequest() {
        final EditText input = new EditText(context);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        input.setHint("请输入验证信息");
        input.setTextSize(20);


        MyDialog mClearMessagesDialog = new MyDialog(context, "请输入验证信息", input, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                showProgress("正在发送请求...");
                // The request runs on a new thread, and the progress dismissal and toast go back
                // to the UI thread through runOnUiThread on both the success and the failure path.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String s = input.getText().toString().trim();
                            // reason, name (the login when the name is null) and head are put into
                            // one map, which Gson turns into a single JSON string sent as the
                            // request message.
                            Map<String, String> extras = new HashMap<String, String>();
                            User user1 = BaseApplication.getInstance().getCurrentUser();
                            extras.put("reason", s);

                            extras.put("name", user1.getName() != null ? user1.getName() : user1.getLogin());
                            extras.put("head", user1.getF_Head());

                            Gson gson = new Gson();
                            String jsonExtras = gson.toJson(extras);
                            String msg = jsonExtras;
                            EMClient.getInstance().contactManager().addContact(toAddUsername, msg);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissProgress();
                                    ToastUtils.show(getApplicationContext(), "发送请求成功,等待对方验证");
                                }
                            });
                        } catch (final Exception e) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissProgress();
                                    ToastUtils.show(getApplicationContext(), "请求添加好友失败:" + e.getMessage());
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        mClearMessagesDialog.show();
    }


    /**
     * The back action simply closes this screen.
     */
    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {

    }
}
