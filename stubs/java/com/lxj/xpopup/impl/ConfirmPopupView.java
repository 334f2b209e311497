// Stand-in for XPopup 1.8.x (not served): a title/content/cancel/confirm popup built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private final String title;
    private final String content;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final TextView tvCancel;
    private final TextView tvConfirm;

    public ConfirmPopupView(Context context, String title, String content, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        tvCancel = button("取消");
        tvConfirm = button("确定");
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(40, 30, 40, 30);
        return tv;
    }

    public ConfirmPopupView setCancelText(String text) {
        tvCancel.setText(text);
        return this;
    }

    public ConfirmPopupView setConfirmText(String text) {
        tvConfirm.setText(text);
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        // The value is 0 because onCreate builds the views in code, whereas XPopup's
        // ConfirmPopupView inflates a layout of its own.
        return 0;
    }

    @Override
    protected void onCreate() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 10);
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(tvTitle);
        TextView tvContent = new TextView(getContext());
        tvContent.setText(content);
        tvContent.setPadding(0, 30, 0, 30);
        root.addView(tvContent);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        buttons.addView(tvCancel);
        buttons.addView(tvConfirm);
        root.addView(buttons);
        addView(root);
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) cancelListener.onCancel();
        });
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) confirmListener.onConfirm();
        });
    }
}
