/*
 * Shows one visit record's display entry in either its standard or its "25" variant, chosen by the
 * isQingHua25 intent flag. The title, photo label, agent, time and type texts and two image grids
 * come from the matching display data. The middle grid's images come from the record itself. A
 * missing record closes the screen, and an empty time or type is shown as 未知.
 */
package com.ixlevel.work.khbf;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khbf.domain.FenjiuBfjlShowItemVo;

import java.util.List;

/**
 * 青花陈列详细信息
 */
public class QingHuaChenLieDetailActivity extends BaseActivity {

	private FenjiuBfjlShowItemVo detailVo;
	/**
	 * False unless the intent sets isQingHua25; it selects which display data and which
	 * middle-grid list are used.
	 */
	private boolean is25 = false;
    private TextView timeView;
    private TextView typeView;
    private TextView photoLabel;
    private ExpandGridView imageGrid;
    private TextView agentView;
    private ExpandGridView xyImageGrid;
    private ExpandGridView mtImageGrid;
    private JTitleBar titleBar;
    
    /**
     * Looks up every view that setupDefaults writes to, so it must have run before setupDefaults.
     */
    private void bindViewCallback() {
        this.titleBar = (JTitleBar) findViewById(R.id.title_bar);
        this.timeView = (TextView) findViewById(R.id.tv_time);
        this.typeView = (TextView) findViewById(R.id.tv_type);
        this.photoLabel = (TextView) findViewById(R.id.tv_photo);
        this.imageGrid = (ExpandGridView) findViewById(
                R.id.img_list_GV);
        this.agentView = (TextView) findViewById(R.id.tv_display_jxs);
        this.xyImageGrid = (ExpandGridView) findViewById(R.id.imgxy_list_GV);
        this.mtImageGrid = (ExpandGridView) findViewById(R.id.mt_img_list_GV);
    }
    
    /**
     * Empty; the only click handling, the title bar's back action, is set in loadData.
     */
    @Override
    public void onClick(final View v) {
    }

	@Override
	protected void setupDefaults() {
		detailVo = (FenjiuBfjlShowItemVo) getIntent().getSerializableExtra("data");
		is25 = getIntent().getBooleanExtra("isQingHua25", false);
		if (detailVo == null) {
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			finish();
			return;
		}
		// Both branches fill the same views in the same order and differ only in labels, display
		// data and the middle-grid list.
		if (!is25) {
			this.photoLabel.setText("青花陈列照片");
			titleBar.setTitle("青花陈列");
			FenjiuBfjlShowItemVo.QingHuaDisplayData vo = detailVo.getQhclData();
			agentView.setText("承办经销商：" + vo.getAgentName());
			timeView.setText("青花陈列时间：" + textOrUnknown(vo.getClsjShow()));
			typeView.setText("青花陈列类型：" + textOrUnknown(vo.getCllxName()));
			List<ImageVo> list = vo.getQhclzp();
			imageGrid.setAdapter(new ImageGridAdapter(context, list));
			List<ImageVo> listxy = detailVo.getQhclxyzp();
			xyImageGrid.setAdapter(new ImageGridAdapter(context, listxy));
			List<ImageVo> listmt = vo.getQhclggmtzp();
			mtImageGrid.setAdapter(new ImageGridAdapter(context, listmt));
		} else {
			this.photoLabel.setText("青花25陈列照片");
			titleBar.setTitle("青花25陈列");
			FenjiuBfjlShowItemVo.QingHuaDisplayData vo = detailVo.getQh25clData();
			agentView.setText("承办经销商：" + vo.getAgentName());
			timeView.setText("青花25陈列时间：" + textOrUnknown(vo.getClsjShow()));
			typeView.setText("青花25陈列类型：" + textOrUnknown(vo.getCllxName()));
			List<ImageVo> list = vo.getQhclzp();
			imageGrid.setAdapter(new ImageGridAdapter(context, list));
			List<ImageVo> listxy = detailVo.getQh25clxyzp();
			xyImageGrid.setAdapter(new ImageGridAdapter(context, listxy));
			List<ImageVo> listmt = vo.getQhclggmtzp();
			mtImageGrid.setAdapter(new ImageGridAdapter(context, listmt));
		}
	}
	
	/**
	 * Returns the text unchanged, or 未知 when it is null or empty, so labels never end in a blank
	 * or "null".
	 */
	private String textOrUnknown(final String text) {
		String r = text;/*为空时显示未知*/
		if (TextUtils.isEmpty(r)) {
			r = "未知";
		}
		return r;
	}

	@Override
	protected void loadData() {
		// The title bar's left button closes the screen.
		titleBar.setLeftClickListener(v -> closeActivity());
	}

	@Override
	protected void bindListeners() {
		bindViewCallback();
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.khbf_duitou_detail_layout);
	}

}
