/*
 * Shows the latest stock records of one customer, who is passed in under the "data" extra. During
 * setup it sends the user name and the customer's khdaid through requestData, KuCunJsonParser
 * turns the response into KuCunVo records, and the callback fills the list on success or shows a
 * message otherwise.
 */
package com.ixlevel.work.kc;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.work.kc.adapter.KuCunAdapter;
import com.ixlevel.work.kc.domain.KuCunVo;
import com.ixlevel.work.kc.parser.KuCunJsonParser;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 库存显示
 */
public class KcItemShowActivity extends BaseActivity {

	private ListView listView;

	private FenJiuKhdaVo customer;
	private KuCunAdapter adapter;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void setupDefaults() {
		Intent intent = getIntent();
		customer = (FenJiuKhdaVo) intent.getSerializableExtra("data");
		// Without a customer, no request is sent and the list stays empty.
		if (customer == null) {
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		params.put("khdaid", customer.getKhdaid());
		RequestVo requestVo = new RequestVo(getString(R.string.get_kucun), params, new KuCunJsonParser());
		DataCallback callback = new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				@SuppressWarnings(value = { "unchecked" })
				List<KuCunVo> datas = (List<KuCunVo>) result;
				handleResult(datas, resultCode);
			}

			public void handleResult(List<KuCunVo> datas, int resultCode) {
				// Code 1 builds a new adapter from the parsed list, -3 means the customer has no
				// recent stock, and every other code is reported as an unregistered account; each
				// branch closes the progress dialog itself.
				switch (resultCode) {
				case 1:
					adapter = new KuCunAdapter(context, datas);
					listView.setAdapter(adapter);
					dismissProgress();
					break;
				case -3:
					ToastUtils.show(getApplicationContext(), "该客户没有最新库存！");
					dismissProgress();
					break;
				default:
					ToastUtils.show(getApplicationContext(), "账户未注册！");
					dismissProgress();
					break;
				}
			}
		};
		requestData(requestVo, callback, true, "正在加载数据...");
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void bindListeners() {
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.kc_item_show_layout);
	}

}
