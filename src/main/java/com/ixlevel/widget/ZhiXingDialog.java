/*
 * Shows a dialog that lists every month from a start calendar through an end calendar and lets the
 * user pick a run of consecutive months, reporting the choice through SelectListener. setData and
 * setfinshCalendar only store values; onCreate, which runs when the dialog is first shown, expands
 * the range into one Calendar per month, builds MonthAdapter and sets its start row, so both
 * setters have to be called before that. The adapter keeps the chosen range as start and end row
 * indexes, which the confirm button reads back, while the all button reports the stored range
 * unchanged.
 */
package com.ixlevel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import java.util.Date;
import java.util.List;

public class ZhiXingDialog extends Dialog {

    private static final String TAG = "ZhiXingDialog";
    private TextView textvTitle;
    private LinearLayout relayoutAddview;
    private LinearLayout dialogBtns;
    private Button btnConfir;
    private Button btnAll;
    private Button btnCancel;
    /**
     * Range passed to setData; the all button reports these same objects.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Month the selection begins at; rows before its row are drawn struck through.
     */
    private Calendar finshCalendar;
    private RecyclerView recyclerView;
    private MonthAdapter adapter;

    public void setData(Calendar startCalendar, Calendar endCalendar) {
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
    }

    private List<Calendar> getIntervalCalendar(Calendar startCalendar, Calendar endCalendar) {
        // With either bound missing the adapter gets a null list and shows no rows.
        if (startCalendar == null || endCalendar == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        List<Calendar> calendars = new ArrayList<>();
        Calendar startCalendar1 = (Calendar) startCalendar.clone();
        // Steps a clone one month at a time so the caller's start is not moved. The month check
        // adds the end month even when the stepped day falls later in it than the end's day: a
        // start on the 20th and an end on the 5th three months on still yields four entries.
        while (startCalendar1.before(endCalendar) || calendarEquals(startCalendar1, endCalendar)) {
            Calendar clone = (Calendar) startCalendar1.clone();
            Log.d(TAG, "getIntervalCalendar: " + dateFormat.format(clone.getTime()));
            calendars.add(clone);
            startCalendar1.add(Calendar.MONTH, 1);
        }
        return calendars;
    }

    /**
     * Matches on year and month only; day and time are ignored, and a null on either side counts
     * as unequal.
     */
    private boolean calendarEquals(Calendar startCalendar1, Calendar calendar) {
        if (startCalendar1 == null || calendar == null) {
            return false;
        }
        int startYear = startCalendar1.get(Calendar.YEAR);
        int endYear = calendar.get(Calendar.YEAR);
        int startMonth = startCalendar1.get(Calendar.MONTH);
        int endMonth = calendar.get(Calendar.MONTH);
        return startYear == endYear && startMonth == endMonth;
    }

    private void assignViews()
    {
       textvTitle= (TextView) findViewById(R.id.textv_title);
       relayoutAddview= (LinearLayout) findViewById(R.id.relayout_addview);
       dialogBtns= (LinearLayout) findViewById(R.id.dialog_btns);
       btnConfir= (Button) findViewById(R.id.btn_confir);
       btnAll= (Button) findViewById(R.id.btn_all);
       btnCancel= (Button) findViewById(R.id.btn_cancel);

       recyclerView = (RecyclerView) findViewById(xin.lsxjh.baselibrary.R.id.recyclerView);
    }
    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * 可选，不设置时从第一个月开始。
     */
    public void setfinshCalendar(Calendar calendar){
        this.finshCalendar = calendar;
    }
    public ZhiXingDialog(Context context) {
        super(context, R.style.MyDialog);
    }
    private SelectListener listener;
    /**
     * Wires the three buttons first, then builds the month list, so the values from setData and
     * setfinshCalendar must already be in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhixing_dialog_layout);
        assignViews();

        textvTitle.setText("请选择执行日期");

       btnCancel.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View v)
           {
               dismiss();
           }
       });
       btnAll.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View v)
           {
               if(listener!=null){
                   // Passes true with the range from setData, not the rows the user checked.
                   listener.onExecute(true,startCalendar,endCalendar);
               }
               dismiss();
           }
       });
       btnConfir.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View v)
           {
               if(listener!=null){

                   // The adapter's indexes decide the result; when either getter returns null the
                   // toast is shown and the dialog stays open.
                   Calendar startCalendar = adapter.getStartCalendar();
                   Calendar endCalendar = adapter.getEndCalendar();
                   if(startCalendar==null||endCalendar==null)
                   {
                       ToastUtils.show(getContext().getApplicationContext(),"执行日期不能为空！");
                       return;
                   }
                   listener.onExecute(false,startCalendar,endCalendar);
               }
               dismiss();
           }
       });

        List<Calendar> intervalCalendar = getIntervalCalendar(startCalendar, endCalendar);
        adapter = new MonthAdapter(intervalCalendar);
        // With no finshCalendar, or one outside the listed months, the start row stays at index 0.
        adapter.selectStartMonth(finshCalendar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Holds the selection as two row indexes: rows from startPosition through endPosition show as
     * checked, and an endPosition below startPosition means nothing is selected. With six months
     * and the start at row 2, checking row 4 checks rows 2 to 4; unchecking row 3 then sets the
     * end to 2, leaving only row 2.
     */
    private class MonthAdapter extends RecyclerView.Adapter<ZhixingMonthItemLayoutHolder> {

        private List<Calendar> calendars;
        /**
         * Starts at 0 like startPosition, so with no start month the first row is checked when the
         * list opens.
         */
        private int endPosition = 0;
        private int startPosition=0;
        /**
         * True only while onBindViewHolder sets a checkbox state.
         */
        private boolean suppressCallback;

        public MonthAdapter(List<Calendar> calendars) {
            this.calendars = calendars;
        }

        public Calendar getStartCalendar(){
            if(calendars==null)
            {
                return null;
            }
            if(startPosition<0||startPosition>=calendars.size())
            {
                return null;
            }
            return calendars.get(startPosition);
        }

        public Calendar getEndCalendar(){
            if(calendars==null)
            {
                return null;
            }
            // An end before the start is how an empty selection is reported, so null comes back.
            if(endPosition<startPosition||endPosition>=calendars.size())
            {
                return null;
            }
            return calendars.get(endPosition);
        }

        /**
         * Formats row labels as a four-digit year and two-digit month followed by the Chinese year
         * and month markers.
         */
        SimpleDateFormat monthFormat=new SimpleDateFormat("yyyy年MM月");

        /**
         * Makes the first row whose year and month equal the given calendar the start; with no
         * match startPosition keeps its value, and endPosition is never changed here.
         */
        public void selectStartMonth(Calendar calendar) {

            if(calendars==null) return;
            if(calendar==null) return;
            int i_year = calendar.get(Calendar.YEAR);
            int i_month = calendar.get(Calendar.MONTH);
            for (int i = 0; i <calendars.size(); i++)
            {
                Calendar calendar1 = calendars.get(i);
                int year = calendar1.get(Calendar.YEAR);
                int month = calendar1.get(Calendar.MONTH);
                if(i_year==year&&i_month==month)
                {
                    startPosition = i;
                    break;
                }
            }
        }

        @Override
        public ZhixingMonthItemLayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ZhixingMonthItemLayoutHolder(getLayoutInflater(),parent);
        }

        @Override
        public void onBindViewHolder(ZhixingMonthItemLayoutHolder holder, final int position) {
            Calendar calendar = calendars.get(position);
            Date time = calendar.getTime();
            String date = monthFormat.format(time);
            holder.getRadioButton().setText(date);
            // The listener left on a recycled holder by an earlier row is still attached here, so
            // this flag makes it ignore the checked state set during binding.
            suppressCallback=true;
            if(position<=endPosition&&position>=startPosition)
            {
                holder.getRadioButton().setChecked(true);
            }else
            {
                holder.getRadioButton().setChecked(false);
            }
            // Checking one of these earlier rows sets endPosition below startPosition, which
            // clears the whole selection.
            if(position<startPosition)
            {
                holder.getRadioButton().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else
            {
                holder.getRadioButton().getPaint().setFlags(1281);
            }
            suppressCallback=false;
            // A fresh listener is set on each bind because it captures this row's position;
            // checking a row ends the range there and unchecking it ends the range one row above.
            holder.getRadioButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(suppressCallback)
                    {
                        return;
                    }
                    if(isChecked)
                    {
                        endPosition = position;
                    }else
                    {
                        endPosition = position-1;
                    }
                    // Rebinds every row so all checkboxes and strike-throughs follow the new
                    // endPosition.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            if(calendars==null)
            {
                return 0;
            }
            return calendars.size();
        }
    }

    /**
     * isAll is true only from the all button, with the setData range; otherwise the calendars are
     * the first and last chosen months.
     */
    public interface SelectListener {
        void onExecute(boolean isAll, Calendar startTime, Calendar endTime);
    }
}
