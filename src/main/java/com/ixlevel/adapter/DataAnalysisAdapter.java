/*
 * Feeds a ListView of data-analysis rows, each a HashMap whose Integer "type" picks one of three
 * layouts: a line-chart card for raw types 0, 2 and 3, or a plain icon-and-name item for raw types
 * 1, 4, 5 and 6 to 16. getView reads the row type and passes the recycled view to one bind method,
 * which reuses the holder stored in the view's tag or inflates a new view and caches one. The
 * chart cards show a headline figure and a seven-day line chart, but only the row whose index
 * equals selectedPosition builds its chart. toggleChartAt changes that index and setData swaps the
 * list, and each then calls notifyDataSetChanged so visible rows rebind. The visit-duration and
 * visit-count rows also copy their daily entries into adapter-wide maps keyed by date, and their
 * chart loops read from those maps.
 */
package com.ixlevel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.sjfx.domain.DataAnalysisKhbfVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class DataAnalysisAdapter extends BaseAdapter {
    
    /**
     * Adapter index of the one row whose chart is expanded; -1 means none. toggleChartAt is the
     * only writer, and each chart bind compares its own position against it.
     */
    private int selectedPosition = -1;

	private List<HashMap<String, Object>> items;
	private LayoutInflater inflater;
	private Context context;
    /**
     * Maps a visitDate string to its duration entry. It is created on the first visit-duration
     * bind and filled by each such bind; entries stay across binds and across setData, and a later
     * entry for the same date replaces the earlier one.
     */
    private HashMap<String,DataAnalysisKhbfVo.DailyVisitDur> dailyVisitDurMap;
    /**
     * Maps a visitDate string to its count entry, with the same lazy creation and the same
     * replace-by-date rule as the duration map.
     */
    private HashMap<String,DataAnalysisKhbfVo.DailyVisitCount> dailyVisitCountMap;
    private static int cachedIndex = 0;
    /**
     * Index 0 is Sunday through index 6 for Saturday, matching Calendar.DAY_OF_WEEK minus one,
     * since Calendar.SUNDAY is 1.
     */
    private String[] weekNames = new String[]{
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };

    @Override
    public Object getItem(int position) {
        // Returns the row map itself; List.get throws IndexOutOfBoundsException for a position
        // outside the list.
        return getItemData(position);
    }

    public DataAnalysisAdapter(Context context,List<HashMap<String, Object>> items) {
		// A null list becomes an empty one, so getCount and the lookups never dereference null; a
		// non-null list is kept by reference, not copied.
		this.items = items == null ? new ArrayList<HashMap<String, Object>>() : items;
		this.context = context;
		// The inflater is taken from the context once and reused for every row this adapter
		// inflates.
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public HashMap<String, Object> getItemData(int position) {
		return items.get(position);
	}

	/**
	 * 获取Item对应的类型
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;

		// Every row map must hold an Integer under "type"; a missing key makes the unboxing cast
		// below throw NullPointerException.
		HashMap<String, Object> map = items.get(position);
		type = (Integer) map.get("type");

		// Collapses raw types into the three view types that getViewTypeCount declares: 0 for
		// chart cards, 1 for rank items and 2 for icon items. ListView then only hands back a
		// convertView built by the same bind family, so the holder cast in each bind matches. For
		// example, raw type 3 maps to 0 and can reuse a view first built for the customer chart.
		// Any other raw value is returned unchanged.
		switch (type) {
		case 0:
		case 2:
		case 3:
			type = 0;
			break;
		case 1:
		case 4:
		case 5:
			type = 1;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
        case 11:
        case 12:
        case 13:
		case 14:
		case 15:
        case 16:
			type = 2;
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * 获取Item的类型的数量
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the three distinct values that getItemViewType produces for the raw types it
		// maps.
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		HashMap<String, Object> data = getItemData(position);
		int iconType = 0;
		iconType = (Integer) data.get("type");

		// Dispatches on the raw type rather than the collapsed view type, because types that share
		// a layout still fill it differently, as the customer, visit-count and visit-duration
		// charts do. An unlisted type returns convertView as it was given.
		switch (iconType) {
		case 0: {
			view = bindCustomerChart(position, view, data);
		}
			break;
		case 1:
		case 4:
		case 5: {
			view = bindRankItem(view, data, iconType);
		}
			break;
		case 2:// 拜访次数分析
		{
			view = bindVisitCountChart(view, data, position);
		}
			break;
		case 3:// 拜访时长分析
		{
			view = bindVisitDurChart(position, view, data);
		}
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
        case 11:
        case 12:
		case 13:
		case 14:
        case 15:
        case 16:
        {
			view = bindIconItem(position, view, data, iconType);
		}
			break;
		default:
			break;
		}

		return view;
	}

	/**
	 * Binds raw types 6 to 16 into the shared item layout. The holder is built once per inflated
	 * view and stored as its tag; each call after that sets only the icon and the name.
	 */
	private View bindIconItem(int position, View view,
			HashMap<String, Object> data, int iconType) {
		ItemHolder holder;
		View itemView = view;
		if (itemView == null) {
			holder = new ItemHolder();
			itemView = inflater.inflate(
					R.layout.data_analysis_dan_pin_dong_tai_kucun_item_layout,
					null);

			holder.nameText = (TextView) itemView.findViewById(R.id.tv_name);
			holder.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			holder.topLayout = (LinearLayout) itemView.findViewById(R.id.ll_top);
			holder.topText = (TextView) itemView.findViewById(R.id.tv_top);

			itemView.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		// Hidden on every bind because a recycled view keeps whatever visibility an earlier bind
		// left on it.
		holder.topLayout.setVisibility(View.GONE);

		// Each raw type selects its own drawable; type 14 loads its drawable from the easeui
		// library's resources rather than this app's R class.
		switch (iconType) {
		case 6:
			holder.icon.setImageResource(R.drawable.dan_pin_dong_tai_ku_cun_fenxi);
			break;
		case 7:
			holder.icon
					.setImageResource(R.drawable.dan_dian_dan_pin_dong_tai_ku_cun_fen_xi_icon);
			break;
		case 8:
			holder.icon
					.setImageResource(R.drawable.dan_dian_dan_pin_dong_tai_jia_ge_fen_xi_icon);
			break;
		case 9:
			holder.icon.setImageResource(R.drawable.ke_hu_chang_jia_tou_ru_jine_fen_xi_icon);
			break;
		case 10:
			holder.icon
					.setImageResource(R.drawable.ye_wu_yuan_bai_fang_shi_chang_fen_xi_icon);
			break;
        case 11:{
		    holder.topLayout.setVisibility(View.GONE);
		    holder.topText.setText("统计");
            holder.icon
                    .setImageResource(R.drawable.sale_shang_ping_jine_tong_ji);
            break;
        }
        case 12:
            holder.icon
                    .setImageResource(R.drawable.sale_ke_hu_jine_tongji);
            break;
        case 13:
            holder.icon
					.setImageResource(R.drawable.sale_ye_wu_yuan_jine_tong_ji);
			break;
		case 14:
			holder.icon.setImageResource(com.hyphenate.easeui.R.drawable.ye_wu_yuan_bai_fang_ci_shu_fen_xi_icon);
			break;
        case 15:
            holder.icon.setImageResource(R.drawable.sjfxjhlfx);
            break;
        case 16:
            holder.icon.setImageResource(R.drawable.sjfx_khsl);
            break;

		default:
			break;
		}
		// The value under "name" must be a String or null; any other type throws
		// ClassCastException here.
		String name = (String) data.get("name");
		holder.nameText.setText(name);
		return itemView;
	}

	/**
	 * Binds the visit-duration card (raw type 3). The weekly header comes from "totalVisitDur" in
	 * seconds and today's minutes from the "dailyVisitDur" list. Only when this row is selected
	 * does it build a seven-day line chart, reading the values back from dailyVisitDurMap.
	 */
	private View bindVisitDurChart(int position, View convertView,
			HashMap<String, Object> data) {
		View view = convertView;
		ChartHolder holder;

		// The first bind inflates charts_item_layout and caches every child in a ChartHolder.
		// Later binds reuse the tag, which getItemViewType guarantees is a ChartHolder for chart
		// rows.
		if (view == null) {
			holder = new ChartHolder();
			view = inflater.inflate(R.layout.charts_item_layout, null);
			holder.titleText = (TextView) view.findViewById(R.id.tv_title);
			holder.customerCountText = (TextView) view
					.findViewById(R.id.tv_khzsl);
			holder.newCustomerText = (TextView) view
					.findViewById(R.id.tv_byxzkh);
			holder.numberText = (TextView) view.findViewById(R.id.tv_num);
			holder.messageText = (TextView) view.findViewById(R.id.tv_msg);
			// Keeps the layout's original message text so the customer chart can restore it after
			// a visit chart has overwritten it on the same recycled view.
			holder.defaultMessage = holder.messageText.getText();
			holder.chartsLayout = (LinearLayout) view
					.findViewById(R.id.ll_charts);
			holder.chartView = (LineChartView) view.findViewById(R.id.chart);
			holder.chartMsgText = (TextView) view.findViewById(R.id.tv_chart_msg);
			holder.topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
			holder.topText = (TextView) view.findViewById(R.id.tv_top);
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.contentLayout = (RelativeLayout) view
					.findViewById(R.id.rl_content);
			holder.storeCountText = (TextView) view
					.findViewById(R.id.tv_hzdmCount);

			view.setTag(holder);
		} else {
			holder = (ChartHolder) convertView.getTag();
		}
		
		// The store-count line and the top banner belong only to the customer chart, so they are
		// hidden here in case the recycled view last showed that card.
		holder.storeCountText.setVisibility(View.GONE);
        holder.icon.setImageResource(R.drawable.bai_fang_shi_chang_fen_xi);
		holder.topLayout.setVisibility(View.GONE);
        holder.titleText.setText("拜访时长分析");

        // Must be an Integer in seconds; a missing key fails the unboxing.
        int totalVisitDur = (Integer) data.get("totalVisitDur");

        // 秒换算为分钟，不足一分钟按一分钟计
        int dur = totalVisitDur / 60;

        // Rounds seconds up to whole minutes. For example, 125 s gives 125 / 60 = 2 with remainder
        // 5, so 3 minutes; exactly 120 s stays at 2, and 0 stays at 0.
        if (totalVisitDur % 60 != 0) {
            dur = dur + 1;
        }

        holder.newCustomerText
                .setText("近一周拜访时长：" + dur + "分");
				
        // Cleared because the customer chart writes its total-count line into this view, and the
        // view may be recycled from that card.
        holder.customerCountText.setText("");
        holder.messageText.setText("今日拜访时长");
        // Unchecked cast: the value must be a List of DailyVisitDur or null. A null or empty list
        // adds nothing to the map and leaves today's figure at 0.
        List<DataAnalysisKhbfVo.DailyVisitDur> dailyVisitDurList = (List<DataAnalysisKhbfVo.DailyVisitDur>) data.get("dailyVisitDur");
        int dayVisitDur = 0;
        String todayDate = DateUtils.getCurrentTime("yyyy-MM-dd");
        // Created lazily on first use and then shared by every later duration bind.
        if(this.dailyVisitDurMap == null) {
            this.dailyVisitDurMap = new HashMap<>();
        }
        // Every entry is cached by its visitDate for the chart below. The entry whose date equals
        // the string from DateUtils.getCurrentTime supplies today's figure; if several entries
        // match, the last one wins, and no match leaves 0.
        if(dailyVisitDurList != null && !dailyVisitDurList.isEmpty()) {
            for(DataAnalysisKhbfVo.DailyVisitDur dailyVisitDur : dailyVisitDurList) {
                this.dailyVisitDurMap.put(dailyVisitDur.getVisitDate(), dailyVisitDur);
                if(todayDate.equals(dailyVisitDur.getVisitDate())){
                    dayVisitDur = dailyVisitDur.getVisitDur();
                }
            }
        }
        // Applies the same round-up as the weekly total, now to today's seconds.
        dur = dayVisitDur / 60;

        if (dayVisitDur % 60 != 0) {
            dur = dur + 1;
        }


        holder.numberText.setText(dur + "");
        // Picks a colour from the library palette by row position, wrapping with the modulo, so
        // the number, the line and the points of one row share a colour.
        holder.numberText.setTextColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position
                % lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);

        // 图表
        if (selectedPosition == position) {
            // Only the selected row builds chart data; every other row just hides contentLayout in
            // the else branch, so unexpanded rows skip the chart work.
            holder.chartsLayout.setVisibility(View.VISIBLE);
            holder.chartView.setInteractive(true);
            holder.chartView.setZoomType(ZoomType.HORIZONTAL);
            holder.chartView.setContainerScrollEnabled(true,
                    ContainerScrollType.HORIZONTAL);
            holder.chartView.setMaxZoom(10);
            holder.chartView.setViewportCalculationEnabled(true);

            List<Line> lines = new ArrayList<Line>();
            List<PointValue> values = new ArrayList<PointValue>();

            // Slot i holds the value for i days before today, so slot 0 is today and slot 6 is six
            // days back.
            float[] chartDatas = new float[7];
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String key = null;

            boolean isDataEmpty = true;

            float maxValue = 0;

            // Steps the calendar back one day on each pass after the first, formats it as the map
            // key and plots the value at x = 7 - i, so today lands at x 7 and six days ago at x 1,
            // matching the axis labels built below. Dates with no entry plot 0. isDataEmpty turns
            // false only when some date has an entry, even one of zero seconds.
            for(int i = 0; i < chartDatas.length; i++){
                if(i != 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                }

                key = simpleDateFormat.format(calendar.getTime());

                if(this.dailyVisitDurMap.containsKey(key)){
                    // Each day's seconds get the same round-up, so 59 s plots as 1 minute.
                    // maxValue tracks the tallest point for the viewport.
                    int visitDur = Integer.valueOf(this.dailyVisitDurMap.get(key).getVisitDur());
                    dur = visitDur / 60;
                    if (visitDur % 60 != 0) {
                        dur = dur + 1;
                    }
                    chartDatas[i] = dur;
                    if(maxValue < dur){
                        maxValue = dur;
                    }
                    isDataEmpty = false;
                }else{
                    chartDatas[i] = 0;
                }

                values.add(new PointValue(chartDatas.length - i, chartDatas[i]));
            }

            // Chart
            // 折线样式
            Line line = new Line(values);
            line.setColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position
                    % lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);
            // Draws straight, unfilled segments with circular points, and shows a value label on
            // every point rather than only on the selected one.
            line.setShape(ValueShape.CIRCLE);
            line.setCubic(false);
            line.setFilled(false);
            line.setHasLabels(true);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setPointColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position
                            %lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);
            lines.add(line);

            LineChartData data2 = new LineChartData(
                    lines);

            // X轴
            Axis axisX = new Axis().setHasLines(true);

            // Y轴
            Axis axisY = new Axis().setHasLines(true);

            ArrayList<AxisValue> axisValues = new ArrayList<AxisValue>();

            AxisValue c;

            // The day loop moved the calendar six days back, so it is reset to now before today's
            // weekday is read.
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Converts Calendar's 1-based weekday, where Sunday is 1, to a weekNames index.
            int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            String[] chartLables = new String[7];
            chartLables[6] = "今天";
            // Fills the labels right to left: slot 6 is today, and each earlier slot steps one
            // weekday back, wrapping from Sunday (0) to Saturday (6). Example: on a Tuesday, today
            // starts at 2, so slot 5 is Monday, slot 4 Sunday, slot 3 Saturday, and so on down to
            // slot 0, Wednesday.
            for (int i = 5; i >= 0; i--) {
                if (--today == -1) {
                    today = 6;
                }

                chartLables[i] = weekNames[today];
            }

            // Axis positions 1 to 7 get labels 0 to 6, which lines each label up with the x = 7 -
            // i points plotted above.
            c = new AxisValue(1);
            c.setLabel(chartLables[0]);
            axisValues.add(c);
            c = new AxisValue(2);
            c.setLabel(chartLables[1]);
            axisValues.add(c);
            c = new AxisValue(3);
            c.setLabel(chartLables[2]);
            axisValues.add(c);
            c = new AxisValue(4);
            c.setLabel(chartLables[3]);
            axisValues.add(c);
            c = new AxisValue(5);
            c.setLabel(chartLables[4]);
            axisValues.add(c);
            c = new AxisValue(6);
            c.setLabel(chartLables[5]);
            axisValues.add(c);
            c = new AxisValue(7);
            c.setLabel(chartLables[6]);
            axisValues.add(c);

            axisX.setValues(axisValues);
            // The axis title gives minutes as the unit, matching the rounded values plotted.
            axisY.setName("时长（分/单位）");

            data2.setAxisXBottom(axisX);
            data2.setAxisYLeft(axisY);
            data2.setBaseValue(Float.POSITIVE_INFINITY);

            data2.setValueLabelTypeface(Typeface.SANS_SERIF);

            holder.chartView.setLineChartData(data2);

            // Fixes the view to x 0 to 7 and y 0 to maxValue + 1, so the tallest point sits below
            // the upper edge and an all-zero week still has a height of 1. Setting both the
            // maximum and the current viewport shows the whole range with no zoom applied.
            Viewport viewport = new Viewport(0, maxValue + 1, 7, 0);
            holder.chartView.setMaximumViewport(viewport);
            holder.chartView.setCurrentViewport(viewport);

            holder.contentLayout.setVisibility(View.VISIBLE);
            // The empty-chart message shows only when no date in the seven-day window had an
            // entry.
            if (isDataEmpty) {
                holder.chartMsgText.setVisibility(View.VISIBLE);
            } else {
                holder.chartMsgText.setVisibility(View.GONE);
            }
        }else{
            holder.contentLayout.setVisibility(View.GONE);
        }
		return view;
	}
	
	/**
	 * Binds the visit-count card (raw type 2) with the same layout and steps as the duration card.
	 * Counts are plotted as they are, with no seconds-to-minutes conversion, and the weekly header
	 * uses "totalVisitCount" directly.
	 */
	private View bindVisitCountChart(View convertView,
			HashMap<String, Object> data, int position) {
		ChartHolder holder;
		View view = convertView;

		if (view == null) {
			holder = new ChartHolder();
			view = inflater.inflate(R.layout.charts_item_layout, null);
			holder.titleText = (TextView) view.findViewById(R.id.tv_title);
			holder.customerCountText = (TextView) view
					.findViewById(R.id.tv_khzsl);
			holder.newCustomerText = (TextView) view
					.findViewById(R.id.tv_byxzkh);
			holder.numberText = (TextView) view.findViewById(R.id.tv_num);
			holder.messageText = (TextView) view.findViewById(R.id.tv_msg);
			holder.defaultMessage = holder.messageText.getText();
			holder.chartsLayout = (LinearLayout) view
					.findViewById(R.id.ll_charts);
			holder.chartView = (LineChartView) view.findViewById(R.id.chart);
			holder.chartMsgText = (TextView) view.findViewById(R.id.tv_chart_msg);
			holder.topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
			holder.topText = (TextView) view.findViewById(R.id.tv_top);
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.contentLayout = (RelativeLayout) view
					.findViewById(R.id.rl_content);
			holder.storeCountText = (TextView) view
					.findViewById(R.id.tv_hzdmCount);

			view.setTag(holder);
		} else {
			holder = (ChartHolder) convertView.getTag();
		}

		holder.storeCountText.setVisibility(View.GONE);
        holder.icon.setImageResource(R.drawable.bai_fang_ci_shu_fen_xi);
		holder.topLayout.setVisibility(View.GONE);
        // 拜访次数
        int totalVisitCount = (Integer)data.get("totalVisitCount");
        // Unchecked cast: the value must be a List of DailyVisitCount or null; null adds nothing
        // and leaves today's count at 0.
        List<DataAnalysisKhbfVo.DailyVisitCount> dailyVisitCountList = (List<DataAnalysisKhbfVo.DailyVisitCount>) data.get("dailyVisitCount");
        int dayVisitCount = 0;
        String todayDate = DateUtils.getCurrentTime("yyyy-MM-dd");
        if(this.dailyVisitCountMap == null) {
            this.dailyVisitCountMap = new HashMap<>();
        }
        // Only null is guarded here, and an empty list simply skips the loop. Each entry is cached
        // by date, and the entry matching today's date string supplies the headline count, which
        // defaults to 0.
        if(dailyVisitCountList != null) {
            for(DataAnalysisKhbfVo.DailyVisitCount dailyVisitCount : dailyVisitCountList) {
                this.dailyVisitCountMap.put(dailyVisitCount.getVisitDate(), dailyVisitCount);
                if(todayDate.equals(dailyVisitCount.getVisitDate())){
                    dayVisitCount = dailyVisitCount.getVisitCount();
                }
            }
        }
        holder.titleText.setText("拜访次数分析");
        // Blanked so a view recycled from the customer card does not keep that card's total-count
        // text.
        holder.customerCountText.setText("");
        holder.newCustomerText.setText("近一周拜访次数：" + totalVisitCount);

        holder.numberText.setText(dayVisitCount + "");
        holder.messageText.setText("今日拜访次数");
        holder.numberText.setTextColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position % lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);

        // 图表
        if (selectedPosition == position) {
            holder.chartsLayout.setVisibility(View.VISIBLE);
            holder.chartView.setInteractive(true);
            holder.chartView.setZoomType(ZoomType.HORIZONTAL);
            holder.chartView.setContainerScrollEnabled(true,
                    ContainerScrollType.HORIZONTAL);
            holder.chartView.setMaxZoom(10);
            holder.chartView.setViewportCalculationEnabled(true);

            List<Line> lines = new ArrayList<Line>();
            List<PointValue> values = new ArrayList<PointValue>();

            float[] chartDatas = new float[7];
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String key = null;

            boolean isDataEmpty = true;

            float maxValue = 0;

            // Uses the same seven-day walk as the duration chart: slot i is i days back and is
            // plotted at x = 7 - i, and missing dates are plotted as 0.
            for(int i = 0; i < chartDatas.length; i++){
                if(i != 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                }

                key = simpleDateFormat.format(calendar.getTime());

                if(this.dailyVisitCountMap.containsKey(key)){
                    int visitCount = Integer.valueOf(this.dailyVisitCountMap.get(key).getVisitCount());
                    chartDatas[i] = visitCount;
                    if(maxValue < visitCount){
                        maxValue = visitCount;
                    }
                    isDataEmpty = false;
                }else{
                    chartDatas[i] = 0;
                }

                values.add(new PointValue(chartDatas.length - i, chartDatas[i]));
            }

            // Chart
            // 折线样式
            Line line = new Line(values);
            line.setColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position
                    % lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);
            line.setShape(ValueShape.CIRCLE);
            line.setCubic(false);
            line.setFilled(false);
            line.setHasLabels(true);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            line.setPointColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position
                            %lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);
            lines.add(line);

            LineChartData data2 = new LineChartData(lines);

            // X轴
            Axis axisX = new Axis().setHasLines(true);

            // Y轴
            Axis axisY = new Axis().setHasLines(true);

            ArrayList<AxisValue> axisValues = new ArrayList<AxisValue>();

            AxisValue c;

            // Reset because the walk moved the calendar back six days.
            calendar.setTimeInMillis(System.currentTimeMillis());
            int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            String[] chartLables = new String[7];
            chartLables[6] = "今天";
            for (int i = 5; i >= 0; i--) {
                if (--today == -1) {
                    today = 6;
                }

                chartLables[i] = weekNames[today];
            }

            c = new AxisValue(1);
            c.setLabel(chartLables[0]);
            axisValues.add(c);
            c = new AxisValue(2);
            c.setLabel(chartLables[1]);
            axisValues.add(c);
            c = new AxisValue(3);
            c.setLabel(chartLables[2]);
            axisValues.add(c);
            c = new AxisValue(4);
            c.setLabel(chartLables[3]);
            axisValues.add(c);
            c = new AxisValue(5);
            c.setLabel(chartLables[4]);
            axisValues.add(c);
            c = new AxisValue(6);
            c.setLabel(chartLables[5]);
            axisValues.add(c);
            c = new AxisValue(7);
            c.setLabel(chartLables[6]);
            axisValues.add(c);

            axisX.setValues(axisValues);
            axisY.setName("次数");

            data2.setAxisXBottom(axisX);
            data2.setAxisYLeft(axisY);
            data2.setBaseValue(Float.POSITIVE_INFINITY);

            data2.setValueLabelTypeface(Typeface.SANS_SERIF);

            holder.chartView.setLineChartData(data2);

            // The top edge is one above the highest daily count; for example, a busiest day of 4
            // visits gives a y range of 0 to 5.
            Viewport viewport = new Viewport(0, maxValue + 1, 7, 0);
            holder.chartView.setMaximumViewport(viewport);
            holder.chartView.setCurrentViewport(viewport);

            holder.contentLayout.setVisibility(View.VISIBLE);
            if (isDataEmpty) {
                holder.chartMsgText.setVisibility(View.VISIBLE);
            } else {
                holder.chartMsgText.setVisibility(View.GONE);
            }
        }else{
            holder.contentLayout.setVisibility(View.GONE);
        }
		return view;
	}

	/**
	 * Binds the customer card (raw type 0). It restores the parts that the visit cards hide or
	 * overwrite, and shows totals from the "customerCount", "dayIncreaseCount",
	 * "monthIncreaseCount" and "hzdmCount" keys via toString. For the selected row it plots the
	 * "chartData" map of date strings to numeric strings over the last seven days, plus a leading
	 * point at x 0.
	 */
	private View bindCustomerChart(int position, View convertView,
			HashMap<String, Object> data) {
		ChartHolder holder;
		View view = convertView;

		if (view == null) {
			holder = new ChartHolder();
			view = inflater.inflate(R.layout.charts_item_layout, null);
			holder.titleText = (TextView) view.findViewById(R.id.tv_title);
			holder.customerCountText = (TextView) view
					.findViewById(R.id.tv_khzsl);
			holder.newCustomerText = (TextView) view
					.findViewById(R.id.tv_byxzkh);
			holder.numberText = (TextView) view.findViewById(R.id.tv_num);
			holder.messageText = (TextView) view.findViewById(R.id.tv_msg);
			holder.defaultMessage = holder.messageText.getText();
			holder.chartsLayout = (LinearLayout) view
					.findViewById(R.id.ll_charts);
			holder.chartView = (LineChartView) view.findViewById(R.id.chart);
			holder.chartMsgText = (TextView) view.findViewById(R.id.tv_chart_msg);
			holder.topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
			holder.topText = (TextView) view.findViewById(R.id.tv_top);
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.contentLayout = (RelativeLayout) view
					.findViewById(R.id.rl_content);
			holder.storeCountText = (TextView) view
					.findViewById(R.id.tv_hzdmCount);

			view.setTag(holder);
		} else {
			holder = (ChartHolder) convertView.getTag();
		}

		// Turns the store-count line and the top banner back on, since the visit cards hide them,
		// and resets the message to the layout's own text.
		holder.storeCountText.setVisibility(View.VISIBLE);
		holder.icon.setImageResource(R.drawable.ke_hu_fen_xi_icon);
		holder.topLayout.setVisibility(View.VISIBLE);
		holder.titleText.setText("客户分析");
		holder.messageText.setText(holder.defaultMessage);
		// toString on a missing key throws NullPointerException, so each of these four keys must
		// be present; customerCount must also parse as a float for the chart.
		String customerCount = data.get("customerCount").toString();
		holder.customerCountText.setText("当前客户总数量：" + customerCount);
		
        String newVal = data.get("dayIncreaseCount").toString();
        holder.numberText.setText(newVal + "");
        holder.numberText.setTextColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position
                % lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);
        
		String newCustomerCount = data.get("monthIncreaseCount").toString();
		holder.newCustomerText.setText("本月新增客户数：" + newCustomerCount);
		
        String hzdmCountText = data.get("hzdmCount").toString();
        holder.storeCountText.setText("合作店面数量：" + hzdmCountText);
        
		// A missing chart map is replaced by an empty one, so every day plots 0 instead of the
		// lookup failing.
		HashMap<String, String> chartMap = (HashMap<String, String>) data.get("chartData");
		if (chartMap == null) {
			chartMap = new HashMap<String, String>();
		}

		// 图表
		if (selectedPosition == position) {
			holder.chartView.setInteractive(true);
			holder.chartView.setZoomType(ZoomType.HORIZONTAL);
			holder.chartView.setContainerScrollEnabled(true,
					ContainerScrollType.HORIZONTAL);
			holder.chartView.setViewportCalculationEnabled(true);

			List<Line> lines = new ArrayList<Line>();
			List<PointValue> values = new ArrayList<PointValue>();

			float[] chartDatas = new float[7];
			Calendar calendar = Calendar.getInstance();

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String key = null;

			boolean isDataEmpty = true;

			float maxValue = 0;

			for(int i = 0; i < chartDatas.length; i++){
				if(i != 0) {
					calendar.add(Calendar.DAY_OF_MONTH, -1);
				}

				key = simpleDateFormat.format(calendar.getTime());

				if(chartMap.containsKey(key)){
					// Map values are strings parsed with Float.valueOf; a non-numeric value throws
					// NumberFormatException.
					float value = Float.valueOf(chartMap.get(key));
					if(maxValue < value){
						maxValue = value;
					}
					chartDatas[i] = value;
					isDataEmpty = false;
				}else{
					chartDatas[i] = 0;
				}

				values.add(new PointValue(chartDatas.length - i, chartDatas[i]));
			}

			// 当前客户总数作为“之前”的点
			float count = Float.valueOf(customerCount);

			// The current total is added as an extra point at x 0 and counted in maxValue so the
			// viewport reaches it. For example, 120 customers with daily values under 10 gives a y
			// range of 0 to 121.
			if (maxValue < count) {
				maxValue = count;
			}
			values.add(new PointValue(0, count));

			// A non-zero total on its own is enough to hide the empty-chart message.
			if (count != 0) {
				isDataEmpty = false;
			}

			// Chart
			// 折线样式
			Line line = new Line(values);
			line.setColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position % lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);
			line.setShape(ValueShape.CIRCLE);
			line.setCubic(false);
			line.setFilled(false);
			line.setHasLabels(true);
			line.setHasLabelsOnlyForSelected(false);
			line.setHasLines(true);
			line.setHasPoints(true);
			line.setPointColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[position % lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);
			lines.add(line);

			LineChartData data2 = new LineChartData(lines);

			// X轴
			Axis axisX = new Axis().setHasLines(true);

			// Y轴
			Axis axisY = new Axis().setHasLines(true);

			ArrayList<AxisValue> axisValues = new ArrayList<AxisValue>();

			AxisValue c;

			// Only this chart has a label at x 0, paired with the extra total point; the day
			// labels at 1 to 7 follow as in the visit charts.
			c = new AxisValue(0);
			c.setLabel("之前");
			axisValues.add(c);

			calendar.setTimeInMillis(System.currentTimeMillis());
			int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			String[] chartLables = new String[7];
			chartLables[6] = "今天";
			for (int i = 5; i >= 0; i--) {
				if (--today == -1) {
					today = 6;
				}

				chartLables[i] = weekNames[today];
			}

			c = new AxisValue(1);
			c.setLabel(chartLables[0]);
			axisValues.add(c);
			c = new AxisValue(2);
			c.setLabel(chartLables[1]);
			axisValues.add(c);
			c = new AxisValue(3);
			c.setLabel(chartLables[2]);
			axisValues.add(c);
			c = new AxisValue(4);
			c.setLabel(chartLables[3]);
			axisValues.add(c);
			c = new AxisValue(5);
			c.setLabel(chartLables[4]);
			axisValues.add(c);
			c = new AxisValue(6);
			c.setLabel(chartLables[5]);
			axisValues.add(c);
			c = new AxisValue(7);
			c.setLabel(chartLables[6]);
			axisValues.add(c);

			axisX.setValues(axisValues);
			axisY.setName("客户数");

			data2.setAxisXBottom(axisX);
			data2.setAxisYLeft(axisY);
			data2.setBaseValue(Float.POSITIVE_INFINITY);

			data2.setValueLabelTypeface(Typeface.SANS_SERIF);

			holder.chartView.setLineChartData(data2);

			Viewport viewport = new Viewport(0, maxValue + 1, 7, 0);
			holder.chartView.setMaximumViewport(viewport);
			holder.chartView.setCurrentViewport(viewport);

			holder.contentLayout.setVisibility(View.VISIBLE);
			if (isDataEmpty) {
				holder.chartMsgText.setVisibility(View.VISIBLE);
			} else {
				holder.chartMsgText.setVisibility(View.GONE);
			}
		} else {
			holder.contentLayout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Binds the rank rows (raw types 1, 4 and 5) into the same item layout as the icon rows, but
	 * under view type 1. Only type 1 shows the top banner with its heading; types 4 and 5 hide it
	 * again, so a view recycled from a type 1 row loses the banner.
	 */
	private View bindRankItem(View convertView, HashMap<String, Object> data,
			int iconType) {
		ItemHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ItemHolder();
			view = inflater.inflate(
					R.layout.data_analysis_dan_pin_dong_tai_kucun_item_layout,
					null);

			holder.nameText = (TextView) view.findViewById(R.id.tv_name);
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
			holder.topText = (TextView) view.findViewById(R.id.tv_top);

			view.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		switch (iconType) {
		case 1:
            holder.topText.setText("排名");
			holder.topLayout.setVisibility(View.VISIBLE);
			holder.icon
					.setImageResource(R.drawable.shang_pin_lei_ji_jin_xiao_huo_liang_pai_ming_icon);
			break;
		case 4:
			holder.topLayout.setVisibility(View.GONE);
			holder.icon
					.setImageResource(R.drawable.dan_dian_shang_pin_jin_xiao_huo_liang_pai_ming_icon);
			break;
		case 5:
			holder.topLayout.setVisibility(View.GONE);
			holder.icon
					.setImageResource(R.drawable.dan_pin_ke_hu_jin_xiao_huo_liang_pai_ming_icon);
			break;
		}

		String name = (String) data.get("name");
		holder.nameText.setText(name);

		return view;
	}

	/**
	 * Caches the four child views of the item layout so that rebinding skips findViewById; it is
	 * stored as the row view's tag.
	 */
	private static class ItemHolder {
		TextView nameText;
		ImageView icon;
		LinearLayout topLayout;
		TextView topText;
	}

	/**
	 * Caches every child of the chart card, plus defaultMessage, the message text as first
	 * inflated, which the customer chart restores.
	 */
	private static class ChartHolder {
		TextView titleText;
		TextView customerCountText;
		TextView newCustomerText;
		TextView numberText;
		TextView storeCountText;
		TextView messageText;
		LinearLayout chartsLayout;
		LineChartView chartView;
		LinearLayout topLayout;
		TextView topText;
		ImageView icon;
		RelativeLayout contentLayout;
        TextView chartMsgText;
		CharSequence defaultMessage;
	}

	/**
	 * Subtracts one before comparing, so the argument is one above the adapter index:
	 * toggleChartAt(3) expands row 2, and calling it with 3 again collapses it. Any other value
	 * moves the single expanded chart to that row. notifyDataSetChanged then rebinds the visible
	 * rows, so the old chart hides and the new one builds.
	 */
	public void toggleChartAt(int position) {
        position--;
        if(position == selectedPosition) {
            selectedPosition = -1;
        }else {
            selectedPosition = position;
        }
		
		notifyDataSetChanged();
	}

	/**
	 * Replaces the row list by reference, with null becoming empty, and rebinds the rows.
	 * selectedPosition and both daily maps are left as they were.
	 */
	public void setData(List<HashMap<String, Object>> items){
		this.items = items == null? new ArrayList<HashMap<String, Object>>() : items;
		notifyDataSetChanged();
	}
}
