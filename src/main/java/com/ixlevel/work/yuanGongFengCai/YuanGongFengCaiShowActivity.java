/*
 * Detail screen for one news item received as the serialized data extra: it shows the item's title
 * and date at once, then requests GetNewsDetail by the item's ID and renders the returned HTML
 * content, images included, into contentTv. setupDefaults uses the views, so initViews has to run
 * before it.
 */
package com.ixlevel.work.yuanGongFengCai;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.HtmlImageGetter;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.yuanGongFengCai.domain.NewServiceVo;
import com.ixlevel.work.yuanGongFengCai.request.NewsDetailRequest;
import com.loopj.android.http.RequestParams;

public class YuanGongFengCaiShowActivity extends BaseActivity {
	private TextView typeTv, titleTv, timeTv, contentTv;
	private NewServiceVo.NewService news;
	/**
	 * Read from the type extra; any value other than 0 or 1 leaves the header label as it is.
	 */
	private int type = 0;// 0：员工风采，1：公司动态

	@Override
	protected void setupDefaults() {
		news = (NewServiceVo.NewService) getIntent().getSerializableExtra("data");
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 0:
			typeTv.setText("员工风采");
			break;
		case 1:
			typeTv.setText("公司动态");
			break;
		}
		// Without an item no request is made and title, time and content are not filled in.
		if (news == null) {
			ToastUtils.showToast(getApplicationContext(), "对象未找到！");
			return;
		}
		titleTv.setText(news.Title);
		timeTv.setText(news.Date + "发布");
		RequestParams params = new RequestParams();
		params.put("method", "GetNewsDetail");
		// The detail is fetched from the same news service as the list, keyed by the item's ID.
		params.put("id", news.ID);
		requestData(new RequestVo(getString(R.string.news_service), params,
				new NewsDetailRequest()), new DataCallback() {
			@Override
			public void processData(Object result, int resultCode) {
				NewServiceVo.NewService detail = (NewServiceVo.NewService) result;
				handleResult(detail, resultCode);
			}

			private void handleResult(NewServiceVo.NewService detail, int resultCode) {
				switch (resultCode) {
				case 1:
					// A null detail keeps the item from the intent, so its own Content is rendered
					// instead.
					if (detail != null) {
						news = detail;
					}
					// The image getter supplies drawables for img tags; with a null tag handler,
					// tags Html does not know are skipped.
					Spanned htmlSpanned = Html.fromHtml(news.Content,
							new HtmlImageGetter(context, contentTv), null);
					contentTv.setText(htmlSpanned);
					break;
				default:
					ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
					break;
				}
				// Runs for success and failure alike, closing the dialog that the true flag passed
				// to requestData asks for.
				dismissProgress();
			}
		}, true, "正在加载数据...");

	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.yuan_gong_feng_cai_show_layout);
		typeTv = (TextView) findViewById(org.litepal.R.id.title);
		titleTv = (TextView) findViewById(R.id.title_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		contentTv = (TextView) findViewById(R.id.content_tv);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
	}

}
