/*
 * Shows every month from the start to the end calendar given to setData, inclusive by year and
 * month, as checkable rows in a vertical RecyclerView, and lets the user check one contiguous run
 * of them. The MonthAdapter holds the run; the confirm button reads its first and last month,
 * passes them to the listener as year and one-based month and closes the dialog. Cancel only
 * closes the dialog. setData must run before the dialog is first created, because onCreate reads
 * the two bounds once to build the list.
 */
package com.ixlevel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 多选dialog
 */
public class ChouChaSelDateDialog extends Dialog {
    private TextView textvTitle;
    private LinearLayout relayoutAddview;
    private LinearLayout dialogBtns;
    private Button btnConfir;
    private Button btnAll;
    private Button btnCancel;

    private RecyclerView recyclerView;
    /**
     * Bounds given to setData and read once in onCreate; if either is null the month list is null
     * and the dialog shows no rows.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private MonthAdapter adapter;

    private OnSelectDateListener listener;

    public void setListener(OnSelectDateListener listener) {
        this.listener = listener;
    }

    public ChouChaSelDateDialog(Context context) {
        super(context, R.style.MyDialog);

    }

    /**
     * The three text setters only take effect after onCreate has found the views; calls made
     * earlier are dropped, and assignViews also sets the confirm text itself.
     */
    public void setBtnConfirText(String text)
    {
        if(btnConfir!=null)
            btnConfir.setText(text);
    }
    public void setBtnAllText(String text)
    {
        if(btnAll!=null)
            btnAll.setText(text);
    }
    public void setBtnCancelText(String text)
    {
        if(btnCancel!=null)
            btnCancel.setText(text);
    }

    public void setData(Calendar startCalendar, Calendar endCalendar) {
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhixing_dialog_layout);
        assignViews();

        // 设置标题
        textvTitle.setText("请选择日期");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The button is gone, so its handler cannot be reached by a tap while it stays hidden.
        btnAll.setVisibility(View.GONE);
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar start = adapter.getStartDate();
                Calendar end = adapter.getEndDate();
                if (listener != null) {
                    listener.onDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                            end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1);
                }
            }
        });
        // The handlers read the adapter when clicked, so it is fine that the adapter is created
        // further down in this method.
        btnConfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar start = adapter.getStartDate();
                Calendar end = adapter.getEndDate();
                // Confirm needs both ends; if either is missing, a toast asks for a time and the
                // dialog stays open.
                if (start == null || end == null) {
                    ToastUtils.showToast(ChouChaSelDateDialog.this.getContext(), "请选择时间");
                } else {
                    if (listener != null) {
                        // Calendar.MONTH is zero-based, so January arrives at the listener as 1.
                        listener.onDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                                end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1);
                    }
                    dismiss();
                }
            }
        });

        // A null list from missing bounds is passed on as is; getItemCount turns it into zero
        // rows.
        List<Calendar> list = getIntervalCalendar(startCalendar, endCalendar);

        adapter = new MonthAdapter(list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取俩个时间之间的月份
     */
    private List<Calendar> getIntervalCalendar(Calendar begin, Calendar end) {
        // Moves a clone of begin forward one month at a time, adding a fresh clone at each step
        // while the cursor is before end or in the same year and month. Example: begin 15 Nov 2020
        // and end 10 Jan 2021 give Nov, Dec and Jan; 15 Jan is after end but shares its month, and
        // Feb fails both tests.
        if (begin == null || end == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

        List<Calendar> result = new ArrayList<>();
        // The clone keeps the caller's begin unchanged while the cursor advances.
        Calendar calendar = (Calendar) begin.clone();
        while (calendar.before(end) || calendarEquals(calendar, end)) {
            Calendar tempCalendar = (Calendar) calendar.clone();
            format.format(tempCalendar.getTime());
            result.add(tempCalendar);
            calendar.add(Calendar.MONTH, 1);
        }

        return result;
    }

    /**
     * Compares only year and month, ignoring day and time; a null on either side counts as not
     * equal.
     */
    private boolean calendarEquals(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        int aYear = a.get(Calendar.YEAR);
        int bYear = b.get(Calendar.YEAR);
        int aMonth = a.get(Calendar.MONTH);
        int bMonth = b.get(Calendar.MONTH);
        return aYear == bYear && aMonth == bMonth;
    }

    /**
     * 关联xml
     */
    private void assignViews() {
        // Must run before any listener is attached in onCreate, since those calls use these
        // fields.
        textvTitle = (TextView) findViewById(R.id.textv_title);
        relayoutAddview = (LinearLayout) findViewById(R.id.relayout_addview);
        dialogBtns = (LinearLayout) findViewById(R.id.dialog_btns);
        btnConfir = (Button) findViewById(R.id.btn_confir);
        btnAll = (Button) findViewById(R.id.btn_all);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        recyclerView = (RecyclerView) findViewById(xin.lsxjh.baselibrary.R.id.recyclerView);

        btnConfir.setText("确定");
    }

    /**
     * Keeps the checked months as one contiguous run, stored as start and end positions plus a
     * SparseArray of checked positions; -1 in both positions means nothing is checked.
     */
    private class MonthAdapter extends RecyclerView.Adapter<ZhixingMonthItemLayoutHolder> {
        private List<Calendar> months;
        private int startPosition = -1;
        private int endPosition = -1;
        /**
         * Keys are list positions; SparseArray keeps its keys sorted, so keyAt(0) is the lowest
         * checked position.
         */
        private SparseArray<Calendar> selectedPositions = new SparseArray<>();
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");

        public MonthAdapter(List<Calendar> months) {
            this.months = months;
        }

        /**
         * Returns the month at startPosition, or null while nothing is checked (position -1) or
         * there is no list.
         */
        public Calendar getStartDate() {
            if (months == null) {
                return null;
            }
            if (startPosition < 0 || startPosition > months.size()) {
                return null;
            }
            return months.get(startPosition);
        }

        public Calendar getEndDate() {
            if (months == null) {
                return null;
            }
            // Same lookup as getStartDate, using endPosition.
            if (endPosition < 0 || endPosition > months.size()) {
                return null;
            }
            return months.get(endPosition);
        }

        @Override
        public ZhixingMonthItemLayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMonthItemHolder(parent, viewType);
        }

        public ZhixingMonthItemLayoutHolder createMonthItemHolder(ViewGroup parent, int viewType) {
            return new ZhixingMonthItemLayoutHolder(getLayoutInflater(), parent);
        }

        @Override
        public void onBindViewHolder(ZhixingMonthItemLayoutHolder monthItemLayoutHolder, int position) {
            bindMonthItem(monthItemLayoutHolder, position);
        }

        /**
         * True while bindMonthItem sets a row's checked state, so a listener from an earlier bind
         * does not treat that change as a tap.
         */
        private boolean suppressCallback;

        public void bindMonthItem(ZhixingMonthItemLayoutHolder holder,
                                  final int position) {
            String monthText = monthFormat.format(months.get(position).getTime());
            holder.getRadioButton().setText(monthText);

            // A recycled holder still carries the listener from its previous position, and
            // setChecked would fire it; the flag silences it until the new listener is attached
            // below.
            suppressCallback = true;
            if (selectedPositions.indexOfKey(position) >= 0) {
                holder.getRadioButton().setChecked(true);
            } else {
                holder.getRadioButton().setChecked(false);
            }
            suppressCallback = false;
            holder.getRadioButton().setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(suppressCallback)
                            {
                                return;
                            }

                            // The first tap starts a run of one month.
                            if (selectedPositions.size() == 0) {
                                selectedPositions.put(position, months.get(position));
                                startPosition = position;
                                endPosition = position;
                            } else if (position == startPosition || position == endPosition) {
                                // Tapping either end removes that month and shrinks the run by
                                // one: with 3 to 6 checked, tapping 3 leaves 4 to 6. Removing the
                                // last month sets both positions back to -1.
                                selectedPositions.remove(position);
                                if (selectedPositions.size() == 0) {
                                    startPosition = -1;
                                    endPosition = -1;
                                } else {
                                    if (position == startPosition) {
                                        startPosition = position + 1;
                                    }
                                    if (position == endPosition) {
                                        endPosition = position - 1;
                                    }
                                }
                            } else if (position >= startPosition && position <= endPosition) {
                                // 已在选中范围内，不处理
                            } else {
                                // A tap outside the run extends it from the lowest checked
                                // position to the tapped month. Example: with {3} checked, tapping
                                // 6 adds 6, 5 and 4 and sets the end to 6; tapping 1 instead adds
                                // 1 and 2 and sets the start to 1.
                                int a = selectedPositions.keyAt(0);
                                if (position > a) {
                                    int cha = position - a;
                                    while (cha != 0) {
                                        selectedPositions.put(a+cha, months.get(a+cha));
                                        cha--;
                                    }
                                    endPosition = position;
                                } else if (position < a) {
                                    int cha = a - position;
                                    while (cha != 0) {
                                        selectedPositions.put(a-cha, months.get(a-cha));
                                        cha--;
                                    }
                                    startPosition = position;
                                }
                            }

                            // Rebinds every row so each check mark matches selectedPositions; this
                            // also restores the mark after a tap inside the run, which changes no
                            // state.
                            notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public int getItemCount() {
            if (months == null) {
                return 0;
            }
            return months.size();
        }
    }


    /**
     * Months arrive one-based, as converted in the button handlers.
     */
    public interface OnSelectDateListener {
        public void onDate(int startYear, int startMonth, int endYear, int endMonth);
    }
}
