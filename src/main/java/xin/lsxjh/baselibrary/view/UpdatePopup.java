/*
 * Defines a centered update dialog with a title, update notes, a confirm button, a close row, a
 * progress bar and an error line. Setters store their value in a field and push it to the view
 * only once the views exist. onCreate binds the views and initData copies the stored values in, so
 * title, content, listeners and the force flag can be set before the popup is shown. The progress
 * methods use the bar directly and therefore need the popup to have been created first.
 */
package xin.lsxjh.baselibrary.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

import xin.lsxjh.baselibrary.R;

/**
 * 更新App 对话框
 */
public class UpdatePopup extends CenterPopupView {

    /**
     * Listeners and text are kept in fields so they survive until the views are bound in onCreate.
     */
    private View.OnClickListener onBtnOkClickListener;
    private View.OnClickListener onCloseClickListener;
    private String title;
    private String content;
    private Button btnOk;
    private TextView tvIgnore;
    private NumberProgressBar npb;
    private TextView tvTitle;
    private TextView tvUpdateInfo;
    private LinearLayout llClose;
    private View line;
    private ImageView ivClose;
    private TextView tv_error;

    /**
     * When true, initData and isForce hide the close row, so the dialog offers no close control.
     */
    private boolean isForce = false;
    private LinearLayout llTop;
    private ImageView ivTop;

    public UpdatePopup(Context context) {
        super(context);
    }

    /**
     * Must run after super.onCreate has inflated getImplLayoutId's layout, or every lookup returns
     * null.
     */
    private void assignViews() {
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        ivTop = (ImageView) findViewById(R.id.iv_top);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvUpdateInfo = (TextView) findViewById(R.id.tv_update_info);
        btnOk = (Button) findViewById(R.id.btn_ok);
        tvIgnore = (TextView) findViewById(R.id.tv_ignore);
        npb = (NumberProgressBar) findViewById(R.id.npb);
        llClose = (LinearLayout) findViewById(R.id.ll_close);
        line = findViewById(R.id.line);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tv_error = (TextView) findViewById(R.id.tv_error);
    }

    /**
     * 异常信息提示
     */
    public void setError(String errorInfo) {
        // Before onCreate the error line does not exist yet, and the message is dropped rather
        // than stored.
        if (tv_error == null) {
            return;
        }
        // An empty or null message hides the error line instead of showing blank text.
        if (TextUtils.isEmpty(errorInfo)) {
            tv_error.setVisibility(GONE);
            return;
        }
        tv_error.setText(errorInfo);
        tv_error.setVisibility(VISIBLE);
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        // title must not be null because toString is called on it before any check.
        this.title = title.toString();
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
    }

    /**
     * 设置内容
     */
    public void setContent(CharSequence content) {
        // content must not be null, for the same reason as setTitle.
        this.content = content.toString();
        if (tvUpdateInfo == null) {
            return;
        }
        tvUpdateInfo.setText(content);
    }

    /**
     * 获取描述信息
     */
    public String getContent() {
        // After binding, the text shown in the view is returned trimmed. Before binding, the
        // stored value is returned as given.
        if (tvUpdateInfo != null) {
            return tvUpdateInfo.getText().toString().trim();
        }
        return this.content;
    }

    /**
     * 设置按钮的点击监听
     */
    public void setBtnOkClickListener(View.OnClickListener OnClickListener) {
        this.onBtnOkClickListener = OnClickListener;
        // Also stored, so a listener set before creation is attached later by initData.
        if (btnOk != null) {
            btnOk.setOnClickListener(onBtnOkClickListener);
        }
    }

    public void setCloseClickListener(View.OnClickListener OnClickListener) {
        this.onCloseClickListener = OnClickListener;
        // Attached to the close icon, not to the surrounding close row.
        if (ivClose != null) {
            ivClose.setOnClickListener(onCloseClickListener);
        }
    }

    /**
     * Returns null until the popup has been created.
     */
    public Button getBtnOk() {
        return btnOk;
    }


    /**
     * 设置下载进度
     */
    public void setDowloadProgress(int requiredWidth) {
        // Calls npb without a null check, so it must run after onCreate.
        npb.setProgress(requiredWidth);
    }

    /**
     * @param visibility {@link View#VISIBLE } {@link View#INVISIBLE} {@link View#GONE}
     */
    public void setNumberProgressBarVisibility(int visibility) {
        // Skips the call when the bar already has the requested visibility.
        if (npb.getVisibility() == visibility) {
            return;
        }
        npb.setVisibility(visibility);
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain every id looked up in assignViews.
        return R.layout.lib_update_app_dialog;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views are bound first, because initData writes into them.
        assignViews();
        initData();
    }

    /**
     * Applies the values that the setters stored before the views existed.
     */
    private void initData() {
        tvTitle.setText(title);
        tvUpdateInfo.setText(content);
        btnOk.setOnClickListener(onBtnOkClickListener);
        ivClose.setOnClickListener(onCloseClickListener);
        if (isForce) {
            llClose.setVisibility(GONE);
        } else {
            llClose.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置是否强制
     */
    public void isForce(boolean isForce) {
        // Stored even before creation, so initData applies it later. Once bound, the close row
        // changes at once.
        this.isForce = isForce;
        if(llClose==null){
            return;
        }
        if (isForce) {
            llClose.setVisibility(GONE);
        } else {
            llClose.setVisibility(VISIBLE);
        }
    }


}
