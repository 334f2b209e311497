/*
 * A trip request form whose destination and transport rows can be repeated: the layout holds one
 * row, and each tap on the add text inflates another row into the content container. The views of
 * every row are kept in three parallel lists, so index i in each list belongs to the same row,
 * with index 0 the row from the activity layout. bindListeners builds those lists and finds the
 * other fields, and loadData uses those fields to attach click handling.
 */
package com.ixlevel.work.shenqing;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.List;

public class ShenQingChuChaiAddActivity extends BaseActivity {

    private Button addButton;
    private EditText contentEditText;
    // 出差地点
    private List<EditText> destinationEditTexts;
    // 交通工具
    private List<LinearLayout> transportLayouts;
    private List<TextView> transportTextViews;

    private TextView addTextView;
    private EditText amountEditText;
    private LinearLayout sendToLayout;
    private TextView nameTextView;
    private LinearLayout contentLayout;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                break;
            case R.id.tv_add:
                addTripRow();
                break;
        }
    }

    /**
     * Inflating with a null parent drops the row root's own layout_ attributes, so the row takes
     * contentLayout's default layout params when it is added.
     */
    private void addTripRow() {
        View view = getLayoutInflater().inflate(R.layout.shenqing_chuchai_content_layout, null);
        EditText destinationEditText = (EditText) view.findViewById(R.id.ed_cxdd);
        LinearLayout friendsLayout = (LinearLayout) view.findViewById(R.id.ll_jtgj);
        TextView friendsTextView = (TextView) view.findViewById(R.id.tv_jtgj);
        // All three lists are appended together; adding to only some of them would shift later
        // indexes out of step with the rows.
        destinationEditTexts.add(destinationEditText);
        transportLayouts.add(friendsLayout);
        transportTextViews.add(friendsTextView);
        friendsLayout.setOnClickListener(this);
        contentLayout.addView(view);
    }

    @Override
    protected void setupDefaults() {

    }

    @Override
    protected void loadData() {
        addButton.setOnClickListener(this);
        addTextView.setOnClickListener(this);
        sendToLayout.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        contentEditText = (EditText) findViewById(R.id.content_et);
        // Each list is seeded with the row already present in the layout, before any row is added
        // at runtime.
        destinationEditTexts = new ArrayList<>();
        EditText destinationEditText = (EditText) findViewById(R.id.ed_cxdd);
        destinationEditTexts.add(destinationEditText);
        transportLayouts = new ArrayList<>();
        LinearLayout friendsLayout = (LinearLayout) findViewById(R.id.ll_jtgj);
        transportLayouts.add(friendsLayout);
        transportTextViews = new ArrayList<>();
        TextView friendsTextView = (TextView) findViewById(R.id.tv_jtgj);
        transportTextViews.add(friendsTextView);
        addTextView = (TextView) findViewById(R.id.tv_add);
        amountEditText = (EditText) findViewById(R.id.ed_ysje);
        sendToLayout = (LinearLayout) findViewById(R.id.ll_sendTo);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.shenqing_chuchai_add_layout);
    }
}
