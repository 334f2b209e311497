/*
 * Binds the views of one check-data row from a given view and exposes them through getters. These
 * are the display-type, product, fee and actual-count inputs, the display-time layout and message,
 * a delete button and a count spinner. The constructor fills the spinner right after the lookups,
 * using an adapter built from a string array resource. A date picker and four int values are held
 * for callers to set and read; nothing in the class reads them itself.
 */
package com.ixlevel.work.fangandengji.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.StartEndDatePickerDialog;
import com.ixlevel.work.khbf.adapter.KhbfLevelAdapter;

public class CheckDataViewHolder {
    /**
     * Taken from the passed view in the constructor; initSpinner reads resources through it.
     */
    private Context context;

    private EditText cllxInput;
    //陈列时间
    private LinearLayout clsjLayout;
    private TextView clsjMsg;
    //产品
    private EditText cpInput;
    //费用
    private EditText feeInput;
    //实际陈列数量
    private EditText countInput;

    /**
     * Stays null until setDatePicker is called; the constructor never creates one.
     */
    private StartEndDatePickerDialog datePicker;

    private LinearLayout checkDataLayout;

    private Button deleteButton;

    private Spinner countSpinner;

    /**
     * Created by initSpinner, so it is non-null once construction finishes; getSpinnerAdapter
     * hands out this same instance.
     */
    private KhbfLevelAdapter spinnerAdapter;

    public CheckDataViewHolder(View view) {
        this.context = view.getContext();
        cllxInput = (EditText) view.findViewById(R.id.et_cllx);
        clsjLayout = (LinearLayout) view.findViewById(R.id.ll_clsj);
        clsjMsg = (TextView) view.findViewById(R.id.tv_clsj_msg);
        cpInput = (EditText) view.findViewById(R.id.et_clcp);
        feeInput = (EditText) view.findViewById(R.id.et_clfy);
        countInput = (EditText) view.findViewById(R.id.et_sjclsl);

        checkDataLayout = (LinearLayout) view.findViewById(R.id.ll_check_data);

        deleteButton = (Button) view.findViewById(R.id.btn_delete);

        countSpinner = (Spinner) view.findViewById(R.id.sjclsl_spinner);

        // Must run after context and countSpinner are assigned above, because it reads resources
        // through context and sets the adapter on countSpinner.
        initSpinner();

    }

    public Spinner getCountSpinner() {
        return countSpinner;
    }

    public KhbfLevelAdapter getSpinnerAdapter() {
        return spinnerAdapter;
    }

    /**
     * 初始化Spinner
     */
    private void initSpinner() {
        String[] stringArray = context.getResources().getStringArray(R.array.item_hexiao_choucha_danwei);
        // Each entry of the unit array becomes one spinner row, drawn with the platform's simple
        // spinner item layout.
        spinnerAdapter = new KhbfLevelAdapter(context, android.R.layout.simple_spinner_item, stringArray);
        countSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownResId(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Four plain counters that start at 0; only their setters change them, and nothing here
     * derives one from another.
     */
    int firstValue = 0;
    int secondValue = 0;
    int thirdValue = 0;
    int fourthValue = 0;

    public int getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public int getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }

    public int getFourthValue() {
        return fourthValue;
    }

    public void setFourthValue(int fourthValue) {
        this.fourthValue = fourthValue;
    }

    public StartEndDatePickerDialog getDatePicker() {
        return datePicker;
    }

    public void setDatePicker(StartEndDatePickerDialog datePicker) {
        this.datePicker = datePicker;
    }

    public EditText getCllxInput() {
        return cllxInput;
    }

    public LinearLayout getClsjLayout() {
        return clsjLayout;
    }

    public TextView getClsjMsg() {
        return clsjMsg;
    }

    public EditText getCpInput() {
        return cpInput;
    }

    public EditText getFeeInput() {
        return feeInput;
    }

    public EditText getCountInput() {
        return countInput;
    }

    public LinearLayout getCheckDataLayout() {
        return checkDataLayout;
    }

    public Button getDeleteButton() {
        return deleteButton;
    }
}
