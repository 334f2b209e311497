/*
 * Shows one price application and its approval history, fetched from the server by the id of the
 * list item passed in the launching intent. setupDefaults reads that item and the read-only flag,
 * labels the approval flow, then calls loadDetail. The callback of loadDetail stores the record in
 * detail, and showDetail fills the views from it. setupDefaults writes to flowView, so
 * bindListeners must have found the views first, and showDetail relies on the displayOptions built
 * in initViews. A rejected application on a screen that is not read-only turns the button into a
 * way to reopen JiaGeAddActivity in update mode.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.shenqing.adapter.DetailAdapter;
import com.ixlevel.work.shenqing.adapter.StateInfoAdapter;
import com.ixlevel.work.shenqing.parser.JiageParser;
import com.ixlevel.work.shenqing.domain.JiaGeListServerDataInfoVo;
import com.ixlevel.work.shenqing.domain.JiageShowInfo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 申请：价格申请展示
 *
 */
public class JiaGeShowActivity extends BaseActivity {

	private TextView nameView;// 名称
	private TextView deptView;// 部门
	private TextView dateView;// 日期
	private TextView flowView;// 流程

	private TextView customerView;// 客户名称
	private TextView priceTypeView; // 价格类型
	private TextView includeTaxView;// 含税

	private TextView gistView; // 价格依据
	private TextView paymentView; // 付款方式

	private ImageView avatar;
	private ExpandListView stateList;
	private Button sendButton;
	private ExpandListView contentList;
	private JiaGeListServerDataInfoVo.JiaGeListInfo listItem;

	private JiageShowInfo detail;

	private StateInfoAdapter stateAdapter;

	/**
	 * Comes from the "isxs" extra; when true the avatar comes from the list item and a rejected
	 * button gets no click listener.
	 */
	private boolean readOnly = false;// 只读
	/**
	 * Set true only when the item names a flow type other than free flow.
	 */
	private boolean hasFlow = false;// 有流程
	private DisplayImageOptions displayOptions;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 再次发送
		case R.id.btn_send:
			// This case is reached only when showDetail attached the listener, which happens for a
			// rejected, non-read-only application; the edit screen gets the list item as "data",
			// the fetched record as "datas" and "update" as true.
			Intent intent = new Intent(context, JiaGeAddActivity.class);
			intent.putExtra("update", true);
			intent.putExtra("data", listItem);
			intent.putExtra("datas", detail);
			startActivity(intent);
			// Closing here means the edit screen returns past this one, not back to a stale
			// detail.
			closeActivity();
			break;
		}
	}

	@Override
	protected void setupDefaults() {
		listItem = (JiaGeListServerDataInfoVo.JiaGeListInfo) getIntent().getSerializableExtra("data");
		readOnly = getIntent().getBooleanExtra("isxs", false);
		// Without the item there is no id to request, so the screen closes before any view is
		// filled or request sent.
		if (listItem == null) {
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			closeActivity();
			return;
		}

		String name = listItem.getGdlcmc();
		String type = listItem.getLclx();
		String flow = "";
		// An empty type or the free-flow type shows the fixed free-flow label; any other type
		// shows the flow name from getGdlcmc.
		if (TextUtils.isEmpty(type) || type.equals("自由流程")) {
			hasFlow = false;
			flow = "自由流程";
		} else {
			hasFlow = true;
			flow = name;
		}
		flowView.setText("审批流程：" + flow);
		loadDetail();
	}

	private void loadDetail() {
		RequestParams params = new RequestParams();
		params.put("action", "GetSingleDetail");
		params.put("id", listItem.appId);

		RequestVo requestVo = new RequestVo(getString(R.string.shenqing_jiage), params, new JiageParser());
		requestData(requestVo, new DataCallback<JiageShowInfo>() {

			@Override
			public void processData(JiageShowInfo result, int resultCode) {
				handleDetail(result, resultCode);
			}

			public void handleDetail(JiageShowInfo vo, int resultCode) {
				// Stored even when the request failed, so detail can be null when showDetail never
				// ran.
				detail = vo;
				switch (resultCode) {
				// Codes 1 and -3 both count as usable data; -2 shows a failure toast and then
				// falls through to default, so every code dismisses the progress dialog.
				case 1:
				case -3:
					if (vo != null) {
						showDetail(vo);
					}
					dismissProgress();
					break;
				case -2:
					ToastUtils.show(getApplicationContext(), "获取数据失败！");
				default:
					dismissProgress();
					break;
				}
			}

		}, true, "正在加载数据...");
	}

	private void showDetail(JiageShowInfo vo) {

		// Appending "" turns a null value into the text "null" rather than passing null to
		// setText.
		nameView.setText(vo.getProposer() + "");
		deptView.setText(vo.getProposerDept() + "");
		String url;
		// A read-only viewer sees the applicant's head image from the list item; otherwise the
		// current user's own head image is used.
		if (readOnly)
			url = listItem.head;
		else
			url = BaseApplication.getInstance().getCurrentUser().getF_Head();
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage("http://images.example:8090" + url, avatar, displayOptions);
		}

		dateView.setText(vo.getTime() + "");
		DetailAdapter adapter = new DetailAdapter(context, vo.getDetailInfo());
		contentList.setAdapter(adapter);

		customerView.setText(vo.getCustomer() + "");
		priceTypeView.setText("价格类型：" + vo.getPriceType());
		includeTaxView.setText("是否含税：" + vo.getIncludeTax());
		// Both values are parsed as HTML, so markup in the server text is rendered rather than
		// shown literally.
		gistView.setText(Html.fromHtml(vo.getGist() + ""));
		paymentView.setText(Html.fromHtml("付款方式：" + vo.getPaymentMethod()));
		// The state only picks the button colour; values other than the three handled keep the
		// layout's default background and are shown as is.
		String base = vo.getAprlInfo().getProcessState();// 提交的审批结果
		if (base.equals("拒绝")) {
			sendButton.setBackgroundResource(R.drawable.btn_red_style);
			// Only here is the state text replaced, and only here does the button become
			// clickable.
			if (!readOnly) {
				sendButton.setOnClickListener(this);
				base = "已被驳回，请修改申请";
			}
		} else if (base.equals("进行中")) {
			sendButton.setBackgroundResource(R.drawable.btn_shenpi_selector);
		} else if (base.equals("批准")) {
			sendButton.setBackgroundResource(R.drawable.btn_lv_style);
		}
		sendButton.setText(base);

		stateAdapter = new StateInfoAdapter(context, vo.getAprlInfo().getStateInfo());
		stateList.setAdapter(stateAdapter);
	}

	@Override
	protected void bindListeners() {

		avatar = (ImageView) findViewById(R.id.iv_avatar);
		nameView = (TextView) findViewById(R.id.tv_name);
		deptView = (TextView) findViewById(R.id.tv_bm);
		dateView = (TextView) findViewById(R.id.date_tv);
		contentList = (ExpandListView) findViewById(R.id.listview_content);
		sendButton = (Button) findViewById(R.id.btn_send);

		stateList = (ExpandListView) findViewById(R.id.listview);

		customerView = (TextView) findViewById(R.id.tv_khmc);
		priceTypeView = (TextView) findViewById(R.id.tv_jglx);
		includeTaxView = (TextView) findViewById(R.id.tv_hs);
		gistView = (TextView) findViewById(R.id.tv_zz);
		paymentView = (TextView) findViewById(R.id.tv_fkfs);

		flowView = (TextView) findViewById(R.id.tv_splc);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.shenqing_jiage_show_layout);
		// One placeholder icon covers loading, empty URL and failure; images are cached in memory
		// and on disk, rounded with radius 50 and decoded as RGB_565.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noteice_icon).showImageForEmptyUri(R.drawable.noteice_icon)
				.showImageOnFail(R.drawable.noteice_icon).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50)).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Left empty because the detail request starts from setupDefaults.
	 */
	@Override
	protected void loadData() {

	}
}
