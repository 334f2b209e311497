/*
 * Binds a list of daily report records to row views. Each row shows the date, the plan lines, the
 * visit count and duration, the join rate, the summary, and optionally the user's name and
 * department. Rows are recycled through a ViewHolder. Which rows show their plan or summary images
 * is kept in two maps keyed by the record's raw date string, so that state lives in the adapter
 * and survives recycling. Toggling a "more" button updates its map and calls notifyDataSetChanged,
 * and getView then rebuilds the image grids from the maps. Tapping a statistics area opens
 * FenjiuGzrbShowDataActivity with the record and a type code. Long-pressing the plan or summary
 * text offers a copy dialog.
 */
package com.ixlevel.work.gzrb.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.gzrb.FenjiuGzrbShowDataActivity;
import com.ixlevel.work.gzrb.domain.FenjiuGzrbVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GzrbItemAdapter extends BaseAdapter {
	private Context context;
	private List<FenjiuGzrbVo> items;
	private LayoutInflater inflater;
	private String userName; //覆盖用户信息时使用的用户名
	private String dept; //覆盖用户信息时使用的部门
	private boolean showUser = false; //是否显示用户信息
	/**
	 * When this and showUser are both true, getView writes userName and dept into each record it
	 * binds. The records in the list are changed, not only the text on screen.
	 */
	private boolean overrideUser = false;//是以item对象里面的用户信息为准，还是以适配器中的用户信息为准

	/**
	 * Keys are the raw dates of records whose plan images are expanded. The values hold the
	 * formatted date and are never read. Two records with the same date share one expanded state.
	 */
	private HashMap<String, String> expandedPlanDates = new HashMap<String, String>();
	private HashMap<String, String> expandedSummaryDates = new HashMap<String, String>();

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public GzrbItemAdapter(Context context, List<FenjiuGzrbVo> items) {
		this.items = items;
		// Null is replaced by an empty list, so getCount and addItems can rely on items never
		// being null.
		if (this.items == null) {
			this.items = new ArrayList<FenjiuGzrbVo>();
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setOverrideUser(boolean override){
		this.overrideUser = override;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public void setShowUser(boolean show) {
		this.showUser = show;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public FenjiuGzrbVo getRecord(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;
		// A new row is inflated and its views are looked up only when there is no recycled view.
		// Otherwise the holder stored in the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.fenjiu_gzrb_item_layout, null);
			holder.planImageGrid = (ExpandGridView) view.findViewById(R.id.egv_jh_img);

			holder.planImagesLayout = (LinearLayout) view.findViewById(R.id.ll_jh_image); // 计划内容图片布局
			holder.planLayout = (RelativeLayout) view.findViewById(R.id.rl_jhl); // 计划内容布局

			holder.stockLayout = (RelativeLayout) view.findViewById(R.id.rl_kcl); // 库存量
			holder.visitLayout = (RelativeLayout) view.findViewById(R.id.rl_khbf); // 拜访客户
			holder.salesLayout = (RelativeLayout) view.findViewById(R.id.rl_xsl); // 销售量

			holder.timeText = (TextView) view.findViewById(R.id.time_tv);
			holder.visitCountText = (TextView) view.findViewById(R.id.tv_bfzs);
			holder.visitDurationText = (TextView) view.findViewById(R.id.tv_bfzsc);
			holder.joinRateText = (TextView) view.findViewById(R.id.tv_cyhdbl);
			holder.moreButton = (TextView) view.findViewById(R.id.tv_jh_gd);
			holder.planText = (TextView) view.findViewById(R.id.tv_plan);
			holder.userLayout = (LinearLayout) view.findViewById(R.id.ll_xsgz);
			holder.nameText = (TextView) view.findViewById(R.id.tv_name);
			holder.deptText = (TextView) view.findViewById(R.id.tv_dept);
			holder.summaryText = (TextView) view.findViewById(R.id.tv_zj);
			holder.summaryMoreButton = (TextView) view.findViewById(R.id.tv_zj_gd);
			holder.summaryImagesLayout=(LinearLayout)view.findViewById(R.id.ll_jz_image);
			holder.summaryImageGrid=(ExpandGridView) view.findViewById(R.id.egv_jz_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// 计划更多按钮设置为默认状态
		holder.moreButton.setText("查看更多");
		
		final FenjiuGzrbVo vo = getRecord(position);
		final String date = vo.getDate();
		final String formatted = DateUtils.formatDate(date);

		holder.timeText.setText(formatted);
		FenjiuGzrbVo.Report r = vo.getReport();
		List<FenjiuGzrbVo.Plan> plan = r.plan;
		StringBuilder temp = new StringBuilder();

		if (plan != null && !plan.isEmpty()) {
			for (FenjiuGzrbVo.Plan p : plan) {
				// Each plan becomes its span, then its content on an indented line, then a
				// newline. For example, span "8-10" and content "A" give "8-10\n\t\tA\n".
				temp.append(p.span).append("\n\t\t").append(p.content).append("\n");
			}
		}
		holder.planText.setText("" + temp.toString());

		// 计划附件图片数据
		final List<FenjiuGzrbVo.Attach> planAttach = r.planAttach;
		boolean containsPlan = expandedPlanDates.containsKey(date);
		if (planAttach != null && !planAttach.isEmpty()) {
			holder.moreButton.setVisibility(View.VISIBLE);
			if (containsPlan) {
				holder.moreButton.setText("收起");
			} else {
				holder.moreButton.setText("查看更多");
			}
		} else {
			// INVISIBLE rather than GONE, so the space for the button stays in the row when there
			// are no plan images.
			holder.moreButton.setVisibility(View.INVISIBLE);
		}

		holder.visitCountText.setText("" + r.visitCount);

		// 拜访总时长按分钟向上取整
		int hour = r.totalVisitDuration / 60;
		// Integer division with a round-up on any remainder gives whole minutes. For example, 125
		// gives 2 remainder 5, which becomes 3, and 120 gives exactly 2.
		int totalMinute = r.totalVisitDuration % 60 != 0 ? hour + 1 : hour;
		holder.visitDurationText.setText("" + totalMinute);
		// Only the text before the first "%" is shown, so "85%" shows "85". A value with no "%" is
		// shown whole.
		String[] rate = r.joinActionRate.split("%");
		holder.joinRateText.setText("" + rate[0]);
		// The image grid is filled only while this date is expanded. Otherwise its adapter is
		// cleared so a recycled row shows no old images.
		if (containsPlan && planAttach != null) {
			// 向ExpandGridView中添加图片
			List<ImageVo> images = new ArrayList<ImageVo>();
			for (FenjiuGzrbVo.Attach att : planAttach) {
				ImageVo imgVo = new ImageVo();
				imgVo.setSlt(att.thumb);
				imgVo.setImgPath(att.url);
				imgVo.setPid(att.id);
				images.add(imgVo);
			}
			ImageGridAdapter adapter = new ImageGridAdapter(context, images);
			holder.planImageGrid.setAdapter(adapter);
		} else {
			holder.planImageGrid.setAdapter(null);
		}

		// 设置用户名和部门
		if (showUser) {
			if(overrideUser){
				vo.setDept(dept);
				vo.setUserName(userName);
			}
			holder.userLayout.setVisibility(View.VISIBLE);
			holder.nameText.setText("" + vo.getUserName());
			String departmentName = vo.getDept();
			if (!TextUtils.isEmpty(departmentName))
				holder.deptText.setText(departmentName);
		} else {
			holder.userLayout.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so that they capture this row's record, date and
		// holder rather than those of a recycled row.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expandedPlanDates.containsKey(date)) { // 若集合中包含日期列表点击展开状态，再次点击收起
					expandedPlanDates.remove(date);
					holder.moreButton.setText("查看更多");
				} else {
					expandedPlanDates.put(date, formatted);
					holder.moreButton.setText("收起");
				}
				// Redrawing the whole list makes getView fill or clear the image grid from the
				// updated map.
				notifyDataSetChanged();
			}
		});
		holder.visitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type extra tells the detail screen which area was tapped: 0 for visits, 1
				// for the plan, 2 for sales and 3 for stock.
				context.startActivity(
						new Intent(context, FenjiuGzrbShowDataActivity.class).putExtra("data", vo).putExtra("type", 0));
			}
		});
		holder.planLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(
						new Intent(context, FenjiuGzrbShowDataActivity.class).putExtra("data", vo).putExtra("type", 1));
			}
		});
		holder.salesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(
						new Intent(context, FenjiuGzrbShowDataActivity.class).putExtra("data", vo).putExtra("type", 2));
			}
		});
		holder.stockLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(
						new Intent(context, FenjiuGzrbShowDataActivity.class).putExtra("data", vo).putExtra("type", 3));
			}
		});

		holder.summaryText.setText(r.summary);
		
		final List<FenjiuGzrbVo.Attach> summaryAttach = r.summaryAttach;
		if (summaryAttach != null && summaryAttach.isEmpty()) {
			holder.summaryMoreButton.setVisibility(View.GONE);
		} else {
			holder.summaryMoreButton.setVisibility(View.VISIBLE);
		}
		
		holder.summaryMoreButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (expandedSummaryDates.containsKey(date)) { // 若集合中包含日期列表点击展开状态，再次点击收起
					expandedSummaryDates.remove(date);
					holder.summaryMoreButton.setText("查看更多");
				} else {
					expandedSummaryDates.put(date, formatted);
					holder.summaryMoreButton.setText("收起");
				}
				notifyDataSetChanged();
			}
		});
		// An expanded summary always gets an adapter. A null attachment list produces an empty
		// grid instead of a cleared one.
		if(expandedSummaryDates.containsKey(date)){
			//向ExpandGridView中添加图片
			List<ImageVo> imgs=new ArrayList<ImageVo>();
			if (summaryAttach != null) {
				for(FenjiuGzrbVo.Attach summaryAtta      : summaryAttach){
					ImageVo imgVo=new ImageVo();
					imgVo.setImgPath(summaryAtta.url);
					imgVo.setSlt(summaryAtta.thumb);
					imgVo.setPid(summaryAtta.id);
					imgs.add(imgVo);
				}
			}
			ImageGridAdapter adapt=new ImageGridAdapter(context, imgs);
			holder.summaryImageGrid.setAdapter(adapt);
		}else{
			holder.summaryImageGrid.setAdapter(null);
		}

		holder.summaryText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copyToClipboard(holder.summaryText.getText().toString().trim());
				// Returning false leaves the long press unconsumed, so other handling of it still
				// runs after the dialog is shown.
				return false;
			}
		});
		holder.planText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copyToClipboard(holder.planText.getText().toString().trim());
				return false;
			}
		});

		return view;
	}
	
	@SuppressWarnings("deprecation")
	private void copyToClipboard(final String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog lists the entries of R.array.ItemArray; only a choice at index 0 copies the
		// text, and any other choice just closes the dialog.
		builder.setItems(context.getResources().getStringArray(R.array.ItemArray), new DialogInterface.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// 获得剪贴板管理器
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						// 设置文本到剪贴板
						cmb.setText(text);
						ToastUtils.show(context, "复制成功！");
					} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(text);
						ToastUtils.show(context, "复制成功！");
					}
				}
			}
		});
		builder.show();
	}

	public void setItems(List<FenjiuGzrbVo> items) {
		// Null is replaced by an empty list here as well, which keeps getCount and addItems from
		// failing.
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList<FenjiuGzrbVo>();
		}
		notifyDataSetChanged();
	}

	public void addItems(List<FenjiuGzrbVo> items) {
		// The argument must not be null, because addAll would throw. The stored list is never null
		// after the constructor or setItems.
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's views after the first lookup so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView timeText;
		TextView visitCountText;
		TextView visitDurationText;
		TextView joinRateText;
		TextView planText;
		TextView moreButton;
		TextView nameText;
		TextView deptText;
		TextView summaryText;
		TextView summaryMoreButton;
		ExpandGridView summaryImageGrid;
		LinearLayout summaryImagesLayout;

		ExpandGridView planImageGrid;
		LinearLayout userLayout;

		LinearLayout planImagesLayout;// 计划内容图片布局
		RelativeLayout planLayout; // 计划内容布局
		RelativeLayout stockLayout; // 库存量布局
		RelativeLayout visitLayout; // 拜访客户布局
		RelativeLayout salesLayout; // 销售量布局
	}
}
