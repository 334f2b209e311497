/*
 * Holds the input controls of one verification spot-check form entry: a title, four text inputs
 * and three spinners. The constructor finds every view in the given root and then calls
 * initSpinners, which gives each spinner its own KhbfLevelAdapter built from the same string-array
 * resource. Callers read typed values through the EditText getters and spinner choices through the
 * spinner and adapter getters.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khbf.adapter.KhbfLevelAdapter;

/**
 * 核销抽查的表单录入项
 */

public class HexiaoChouChaHolder {
    private TextView titleView;
    private EditText sjscsInput;
    private EditText qualifiedInput;
    private EditText reinspectInput;
    private EditText feeInput;
    private Spinner reinspectSpinner;
    private Spinner inspectionSpinner;
    private Spinner checkSpinner;
    /**
     * Taken from the root view in the constructor and used by initSpinners to build the adapters
     * and read the string array.
     */
    private Context context;

    public HexiaoChouChaHolder(View root) {
        this.context = root.getContext();
        titleView = root.findViewById(R.id.tv_title);
        sjscsInput = root.findViewById(R.id.et_sjscsl);
        qualifiedInput = root.findViewById(R.id.et_hgsl);
        reinspectInput = root.findViewById(R.id.et_jzxhgsl);
        feeInput = root.findViewById(R.id.et_clfy);
        reinspectSpinner = root.findViewById(R.id.jzxhg_spinner);
        inspectionSpinner = root.findViewById(R.id.xccc_spinner);
        checkSpinner = root.findViewById(R.id.cchg_spinner);
        // Must come after the context assignment and the findViewById calls, because initSpinners
        // dereferences context and the spinner fields; moved earlier it would throw
        // NullPointerException.
        initSpinners();
    }

    public Spinner getReinspectSpinner() {
        return reinspectSpinner;
    }

    public Spinner getInspectionSpinner() {
        return inspectionSpinner;
    }

    public Spinner getCheckSpinner() {
        return checkSpinner;
    }

    /**
     * Created in initSpinners, one per spinner: jzxhgAdapter backs reinspectSpinner, xccAdapter
     * backs inspectionSpinner and cchgAdapter backs checkSpinner.
     */
    private KhbfLevelAdapter jzxhgAdapter;
    private KhbfLevelAdapter xccAdapter;
    private KhbfLevelAdapter cchgAdapter;

    public KhbfLevelAdapter getJzxhgAdapter() {
        return jzxhgAdapter;
    }

    public KhbfLevelAdapter getXccAdapter() {
        return xccAdapter;
    }

    public KhbfLevelAdapter getCchgAdapter() {
        return cchgAdapter;
    }

    /**
     * Three separate adapter instances are made even though they read the same array, so each
     * spinner holds its own adapter object; the drop-down layout is set on each adapter after it
     * is attached to its spinner.
     */
    private void initSpinners() {
        // 生成各项对应的Adapter
        jzxhgAdapter = new KhbfLevelAdapter(context, android.R.layout.simple_spinner_item,
                context.getResources().getStringArray(R.array.item_hexiao_choucha_danwei));
        reinspectSpinner.setAdapter(jzxhgAdapter);
        jzxhgAdapter.setDropDownResId(android.R.layout.simple_spinner_dropdown_item);
        xccAdapter = new KhbfLevelAdapter(context, android.R.layout.simple_spinner_item,
                context.getResources().getStringArray(R.array.item_hexiao_choucha_danwei));
        inspectionSpinner.setAdapter(xccAdapter);
        xccAdapter.setDropDownResId(android.R.layout.simple_spinner_dropdown_item);

        cchgAdapter = new KhbfLevelAdapter(context, android.R.layout.simple_spinner_item,
                context.getResources().getStringArray(R.array.item_hexiao_choucha_danwei));
        checkSpinner.setAdapter(cchgAdapter);
        cchgAdapter.setDropDownResId(android.R.layout.simple_spinner_dropdown_item);
    }

    public EditText getFeeInput() {
        return feeInput;
    }

    public EditText getReinspectInput() {
        return reinspectInput;
    }

    public EditText getQualifiedInput() {
        return qualifiedInput;
    }

    public EditText getSjscsInput() {
        return sjscsInput;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
