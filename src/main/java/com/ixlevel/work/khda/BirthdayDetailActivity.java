/*
 * Shows one customer from the birthday reminder list and lets the user send them a text message.
 * The customer in the "data" extra supplies the id for KhdaApi.fetchKhdaDetail. On success the
 * fetched record replaces it, so both the labels and the SMS recipient come from the server data.
 * findViews, called from bindListeners, fills the view fields, and it must run before loadData
 * attaches listeners to them. Sending hands the typed text to a messaging app rather than sending
 * it directly.
 */
package com.ixlevel.work.khda;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.khda.api.KhdaApi;
import com.ixlevel.work.khda.db.CityDBManager;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

/** 生日提醒客户详细信息 **/
public class BirthdayDetailActivity extends BaseActivity {
	/**
	 * Starts as the record from the intent and is replaced by the fetched detail; sendSms reads
	 * its phone number.
	 */
	private FenJiuKhdaVo khdaVo;
	JTitleBar titleBar;
	TextView nameText, typeText, levelText, phoneText, addressText;// 客户名称，客户类型，客户等级，客户电话，客户地址
	EditText contentEdit;
	Button sendButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.birthday_detail_layout);
	}

	@Override
	protected void loadData() {
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input is trimmed, so text of only whitespace counts as empty and is refused.
				String content = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToast(getApplicationContext(), "内容不能为空！");
					return;
				}
				sendSms(content);
			}
		});
	}

	private void sendSms(String content) {
		// An smsto URI with ACTION_SENDTO opens a messaging app with the recipient and the
		// "sms_body" text already filled in; the user still confirms the send there.
		Uri smsToUri = Uri.parse("smsto:" + khdaVo.getMoble_phone());
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", content);
		startActivity(sendIntent);
	}

	@Override
	protected void setupDefaults() {
		khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
		// Without a record there is no id to fetch, so the screen closes at once.
		if (khdaVo == null) {
			ToastUtils.showToast(getApplicationContext(), "对象未找到！");
			closeActivity();
			return;
		}
		showProgress("正在加载数据...");
		KhdaApi.fetchKhdaDetail(BaseApplication.getInstance().getCurrentUsername(),
				khdaVo.getKhdaid(), new BaseResponseCallBack<FenJiuKhdaVo>() {

					@Override
					public void onSuccess(BaseResponse<FenJiuKhdaVo> response) {

						// On a failed response khdaVo keeps the record from the intent, so sending
						// still uses that phone number.
						if (response.isSuccess()) {
							khdaVo = response.getData();
							showDetail(response.getData());
						} else
							ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + response.getMsg());
						// Progress is hidden in both branches, as well as in onFail.
						dismissProgress();
					}

					@Override
					public void onFail(int code, String msg) {
						ToastUtils.showToast(getApplicationContext(), "获取数据失败！" + msg);
						dismissProgress();
					}
				});
	}

	private void showDetail(FenJiuKhdaVo vo) {
		nameText.setText(vo.getName());
		typeText.setText("客户类型：" + vo.getKhlxmc());
		levelText.setText("客户等级：" + vo.getKhLevel());
		phoneText.setText("联系方式：" + vo.getMoble_phone());

		// Province, city and district codes are resolved through the local city database, and
		// their names are joined with no separator.
		CityVo provinceVo = CityDBManager.getInstance(this).getProvince(vo.getProvinceCode());
		CityVo cityVo = CityDBManager.getInstance(this).getCity(vo.getCityCode());
		CityVo xianVo = CityDBManager.getInstance(this).getArea(vo.getSlaveDistrict());
		StringBuilder addressBuilder = new StringBuilder();
		// City and district names are added only when the province was found, while the street
		// address is always appended. For example, province A, city B, district C and address D
		// give "客户地址：ABCD", and an unknown province gives "客户地址：D".
		if (provinceVo != null) {
			addressBuilder.append(provinceVo.getName());
			if (cityVo != null)
				addressBuilder.append(cityVo.getName());
			if (xianVo != null)
				addressBuilder.append(xianVo.getName());
		}
		addressBuilder.append(vo.getAddress());
		addressText.setText("客户地址：" + addressBuilder.toString());
	}

	@Override
	protected void bindListeners() {
		// The views are looked up here, which is what makes the fields usable in loadData and
		// showDetail.
		findViews();
	}

	private void findViews() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		nameText = (TextView) findViewById(R.id.tv_name);
		typeText = (TextView) findViewById(R.id.tv_type);
		levelText = (TextView) findViewById(R.id.tv_jibie);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		addressText = (TextView) findViewById(R.id.tv_address);
		contentEdit = (EditText) findViewById(R.id.ed_content);
		sendButton = (Button) findViewById(R.id.btn_send);
	}

	/**
	 * Clicks go through the anonymous listeners set in loadData, so this override does nothing.
	 */
	@Override
	public void onClick(View v) {

	}

}
