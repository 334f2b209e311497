/*
 * Shows the display-change details of one visit record, which arrives as the serializable "data"
 * extra. setupDefaults reads the record and passes it to showDetail. showDetail asks
 * chooseDisplayData whether to use the regular display data or the catering display data, then
 * inflates one detail item into the content layout and fills its text and image grids. The
 * useCyclData field set during that choice also picks the title and the scene-photo list, so the
 * choice must run before showDetail reads the flag.
 */
package com.ixlevel.work.khbf;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.khbf.domain.FenjiuBfjlShowItemVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.List;

import org.litepal.R;

/**
 * 陈列更改详情展示界面
 */
public class ClggDetailActivity extends BaseActivity {

	private TextView timeText, jxsText, titleText;
	private LinearLayout contentLayout, sceneLayout;
	private FenjiuBfjlShowItemVo item;
	/**
	 * Only chooseDisplayData sets this. It stays false unless the regular data lacks a type id and
	 * the catering data has one.
	 */
	private boolean useCyclData = false; // 是否使用餐饮陈列数据展示
	private RelativeLayout titleLayout;

	/**
	 * Finds the views that showDetail fills. It is called from bindListeners, so it must run
	 * before setupDefaults uses those views.
	 */
	private void bindViewCallback() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_title);
		jxsText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_display_jxs);
		timeText = (TextView) findViewById(com.ixlevel.fenjiugongjian.R.id.tv_display_time);
		contentLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.ll_display_content);
		sceneLayout = (LinearLayout) findViewById(com.ixlevel.fenjiugongjian.R.id.ll_xyzp);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void setupDefaults() {
		// With no record there is nothing to show, so the screen tells the user and closes.
		item = (FenjiuBfjlShowItemVo) getIntent().getSerializableExtra("data");
		if (item == null) {
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			finish();
			return;
		}
		showDetail(item);
	}

	/**
	 * 选择要展示的陈列数据：陈列数据无效时使用餐饮陈列数据
	 */
	private FenJiuKhdaVo.DisplayData chooseDisplayData(FenjiuBfjlShowItemVo item) {
		// A data block counts as valid only if it exists and has a non-empty display type id. The
		// catering check runs second so it can undo the first. For example, null regular data with
		// a catering id present gives true. If both blocks lack an id the result is false, and the
		// regular block, possibly null, is returned for showDetail to skip.
		FenJiuKhdaVo.DisplayData clData = item.getClData();
		if (clData == null || TextUtils.isEmpty(clData.getCllxId())) {
			useCyclData = true;
		}
		FenJiuKhdaVo.DisplayData cyclData = item.getCyclData();
		if (cyclData == null || TextUtils.isEmpty(cyclData.getCllxId())) {
			useCyclData = false;
		}
		if (useCyclData) {
			return cyclData;
		} else {
			return clData;
		}
	}

	private void showDetail(FenjiuBfjlShowItemVo item) {
		FenJiuKhdaVo.DisplayData displayData = chooseDisplayData(item);
		// When neither block has a type id, nothing is added to the content layout.
		if (displayData == null || TextUtils.isEmpty(displayData.getCllxId())) {
			return;
		}
		String cltime = displayData.getClsjShow();
		// 设置时间、经销商信息
		timeText.setText("陈列时间：" + textOrUnknown(cltime));
		jxsText.setText("承办经销商：" + displayData.getAgentName());
		List<ImageVo> images = displayData.getClzp();
		// Inflated with attachToRoot false, so it takes its layout params from contentLayout but
		// is only attached by the addView call at the end.
		View childView = getLayoutInflater().inflate(com.ixlevel.fenjiugongjian.R.layout.khbf_display_detail_item_layout, contentLayout, false);
		final DisplayHolder holder = new DisplayHolder(childView);
		holder.typeText.setText("陈列类型：" + textOrUnknown(displayData.getCllxName()));
		holder.imgGrid.setAdapter(new ImageGridAdapter(context, images));
		// Catering data gets its own title and its own scene photos from the record. The regular
		// branch keeps the layout's default title.
		if (useCyclData) {
			titleText.setText("(餐饮)陈列更改详情");
			List<ImageVo> scene = item.getCyclxyzp();
			holder.getXyImgGrid().setAdapter(new ImageGridAdapter(context, scene));
		} else {
			List<ImageVo> scene = item.getClxyzp();
			holder.getXyImgGrid().setAdapter(new ImageGridAdapter(context, scene));
		}
		List<ImageVo> marketImgs = displayData.getMtzp();
		holder.mtImgGrid.setAdapter(new ImageGridAdapter(context, marketImgs));
		List<ImageVo> ysImgs = displayData.getCyclggyszp();
		// The acceptance-photo section keeps its layout-default visibility unless there is at
		// least one photo.
		if (ysImgs != null && !ysImgs.isEmpty()) {
			holder.ysImgLayout.setVisibility(View.VISIBLE);
			holder.ysImgGrid.setAdapter(new ImageGridAdapter(context, ysImgs));
		}
		contentLayout.addView(childView);
	}

	/**
	 * Null or empty text is shown as "未知", so no label ends in a blank.
	 */
	private String textOrUnknown(String content) {
		if (TextUtils.isEmpty(content)) {
			return "未知";
		} else {
			return content;
		}
	}

	@Override
	protected void bindListeners() {
		bindViewCallback();
	}

	@Override
	protected void initViews() {
		setContentView(com.ixlevel.fenjiugongjian.R.layout.clgg_detail_show_layout);
	}

	@Override
	protected void loadData() {
	}

	/**
	 * 陈列详情项布局的Holder
	 */
	public class DisplayHolder {
		private TextView typeText;
		private LinearLayout imgLayout, xyImgLayout;
		private ExpandGridView imgGrid, xyImgGrid;
		private LinearLayout mtImgLayout;
		private ExpandGridView mtImgGrid;

		private LinearLayout ysImgLayout;
		private ExpandGridView ysImgGrid;

		/**
		 * Holds the views of one inflated detail item. The two photo grids are looked up inside
		 * their own sections; the other views are found from the item root.
		 */
		public DisplayHolder(View view) {
			typeText = (TextView) view.findViewById(com.ixlevel.fenjiugongjian.R.id.tv_display_type);
			imgLayout = (LinearLayout) view.findViewById(com.ixlevel.fenjiugongjian.R.id.ll_display_img);
			xyImgLayout = (LinearLayout) view.findViewById(com.ixlevel.fenjiugongjian.R.id.ll_display_xyimg);
			imgGrid = (ExpandGridView) imgLayout.findViewById(com.ixlevel.fenjiugongjian.R.id.img_list_GV);
			xyImgGrid = (ExpandGridView) xyImgLayout.findViewById(com.ixlevel.fenjiugongjian.R.id.imgxy_list_GV);

			mtImgLayout = (LinearLayout) view.findViewById(com.ixlevel.fenjiugongjian.R.id.ll_display_mt_img);
			mtImgGrid = (ExpandGridView) view.findViewById(com.ixlevel.fenjiugongjian.R.id.mt_img_list_GV);

			ysImgLayout = (LinearLayout) view.findViewById(com.ixlevel.fenjiugongjian.R.id.ll_display_ys_img);
			ysImgGrid = (ExpandGridView) view.findViewById(com.ixlevel.fenjiugongjian.R.id.img_list_GV_ys);
		}

		public ExpandGridView getXyImgGrid() {
			return xyImgGrid;
		}

	}
}
