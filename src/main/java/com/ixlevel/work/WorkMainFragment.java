/*
 * Shows the work grid. reloadItems turns the user's feature list from BaseApplication into one
 * cell for each feature that has an entry screen, with an icon, the feature name and an unread
 * count. onItemClick opens that feature's screen. screenOf decides which features appear and where
 * they lead, and unreadKey decides which of them carry a badge. reloadItems does nothing until
 * processLogic has made the adapter, and it runs again on every onResume so the counts are current
 * after returning.
 */
package com.ixlevel.work;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.work.adapter.WorkItemAdapter;
import com.ixlevel.work.domain.FeaturesVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工作界面：每个功能点一个菜单项，点击打开该功能的入口界面
 */
public class WorkMainFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private GridView gridView;
	private WorkItemAdapter adapter;
	/**
	 * Rows handed to WorkItemAdapter under the keys ItemImage, ItemText and unreadNumber.
	 * reloadItems replaces the whole list instead of editing it.
	 */
	private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	/**
	 * 功能点对应的入口界面；没有入口的功能点不显示。每个部分接入时在这里加一行。
	 */
	static Class<?> screenOf(String feature) {
		// A feature missing from this switch gets null, and reloadItems then gives it no cell. The
		// name must match the feature text from the server exactly.
		switch (feature) {
			case "督导核销": return com.ixlevel.work.fangandengji.DuDaoDispatchActivity.class;
			case "申请": return com.ixlevel.work.shenqing.FenjiuShenQingMainActivity.class;
			case "审批": return com.ixlevel.work.shenpi.FenjiuShenPiMainActivity.class;
			case "客户拜访": return com.ixlevel.work.khda.KhdafenjiuMainActivity.class;
			case "客户档案": return com.ixlevel.work.khda.KhDaMainActivity.class;
			case "离线任务": return com.ixlevel.work.offtask.OffTaskActivity.class;
			case "考勤": return com.ixlevel.work.kq.WorkKQMainActivity.class;
			case "定位": return com.ixlevel.work.mylocation.TrackSearchctivity.class;
			case "信息采集": return com.ixlevel.work.xxcj.XxCjMainActivity.class;
			case "资料库": return com.ixlevel.work.database.DataBaseMainActivity.class;
			case "促销活动": return com.ixlevel.work.cuxiaohuodong.CuXiaoHuoDongMainActivity.class;
			case "上级上报": return com.ixlevel.work.sjsb.SjsbMainActivity.class;
			case "公司动态": return com.ixlevel.work.gongSiDongTai.GongSiDongTaiActivity.class;
			case "员工风采": return com.ixlevel.work.yuanGongFengCai.YuanGongFengCaiActivity.class;
			case "计划": return com.ixlevel.work.plan.WorkPlanMainActivity.class;
			case "任务": return com.ixlevel.work.task.TaskMainActivity.class;
			case "待办事项": return com.ixlevel.work.daiBanShiXiang.DaiBanShiXiangMainActivity.class;
			case "下属工作": return com.ixlevel.work.subordinate_task.SubordinateTaskMainActivityV2.class;
			case "工作日报": return com.ixlevel.work.gzrb.DispatchActivity.class;
			case "会议培训": return com.ixlevel.work.huiyi.HuiYiMainActivity.class;
			case "公告": return com.ixlevel.work.noteice.NoteiceMainActivity.class;
			case "订单管理": return com.ixlevel.work.sale.SaleMainActivity.class;
			case "订单报表": return com.ixlevel.work.dingdanTongji.DingDanTongJiMainActivity.class;
			case "终端库存": return com.ixlevel.work.kc.KcMainActivity.class;
			case "商品库存": return com.ixlevel.work.shangpingkucun.ShangPinKuCunMainActivity.class;
			case "出库入库": return com.ixlevel.work.chukuruku.ChuKuRuKuMainActivity.class;
			case "进货上报": return com.ixlevel.work.jinhuotongji.DispatchJinHuoTonfJiActivity.class;
			default:
				return null;
		}
	}

	/**
	 * 功能点对应的未读数键
	 */
	static String unreadKey(String feature) {
		// Features without a key return null and show a count of 0. A key is used only if screenOf
		// also knows the feature.
		switch (feature) {
			case "公告": return "push_unread_count_noteice";
			case "订单管理": return "push_unread_count_sale";
			case "任务": return "push_unread_count_task";
			case "会议培训": return "push_unread_count_hui_yi";
			case "待办事项": return "push_unread_count_dai_ban_shi_xiang";
			case "申请": return "push_unread_count_shen_qing";
			case "审批": return "push_unread_count_shen_pi";
			case "督导核销": return "push_unread_count_dudao_hexiao";
			default: return null;
		}
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.work_main_fragment, container, false);
	}

	@Override
	protected void findViewByid(View view) {
		gridView = (GridView) view.findViewById(R.id.gridview);
	}

	@Override
	protected void setListener() {
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		adapter = new WorkItemAdapter(getActivity(), items);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 返回时刷新未读数
		reloadItems();
	}

	/**
	 * 按当前功能点重建菜单
	 */
	public void reloadItems() {
		// There is nothing to fill before processLogic has made the adapter, and there is no
		// context once the fragment is detached.
		if (adapter == null || getActivity() == null) {
			return;
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// A null feature list still reaches setItems below, so the grid is emptied rather than
		// left showing old cells.
		List<FeaturesVo> features = BaseApplication.getInstance().getFeatures();
		if (features != null) {
			WorkUnreadCinfigUtils unread = WorkUnreadCinfigUtils.getInstance(getActivity().getApplicationContext());
			for (FeaturesVo vo : features) {
				String feature = vo.getFeature();
				// Skipped entries take no position, so the icons stay in sequence among the cells
				// that are shown.
				if (feature == null || screenOf(feature) == null) {
					continue;
				}
				String key = unreadKey(feature);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Icons cycle by position among the shown cells. For example, the fourth cell
				// (list.size() is 3) with an icon array of length 3 gets ICONS[0].
				map.put("ItemImage", WorkItemAdapter.ICONS[list.size() % WorkItemAdapter.ICONS.length]);
				map.put("ItemText", feature);
				map.put("unreadNumber", key == null ? 0 : unread.getCount(key));
				list.add(map);
			}
		}
		// items is reassigned before setItems, so later reads of the field see the same list the
		// adapter shows.
		items = list;
		adapter.setItems(items);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked cell's name goes through screenOf again. Cells were only added when screenOf
		// returned a class for them.
		String feature = (String) adapter.getItemMap(position).get("ItemText");
		startActivity(new Intent(getActivity(), screenOf(feature)));
	}

	@Override
	public void onClick(View v) {
	}
}
