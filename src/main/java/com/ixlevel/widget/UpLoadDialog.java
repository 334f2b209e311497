/*
 * Shows upload progress in a dialog that cannot be cancelled, with a title, a progress bar, two
 * text lines and a confirm button. Views are looked up in onCreate, so setProgress,
 * setProgresstitle and setBtnMsg work only after the dialog has been created. Pressing the button
 * dismisses the dialog and then calls the MyDialogListener.
 */
package com.ixlevel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlevel.fenjiugongjian.R;

public class UpLoadDialog extends Dialog {

	private Context context;
	private String title;
	private Button btn_confir;
	private TextView textv_title;
	private ProgressBar progressBar;
	private TextView tv_progress;  
	private TextView tv_progress_msg;  
	private MyDialogListener myDialogListener;

	public UpLoadDialog(Context context, String title,
			MyDialogListener listener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.myDialogListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_dialog_layout);
		btn_confir = (Button) findViewById(R.id.btn_confir);
		textv_title = (TextView) findViewById(R.id.textv_title);
		textv_title.setText(title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_progress_msg = (TextView) findViewById(R.id.tv_progress_msg);
		progressBar.setProgress(1);
		
		this.setCancelable(false);
		btn_confir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				myDialogListener.onClickListener();
			}
		});

	}

	/**
	 * Updates the custom title view when it exists. Before onCreate, only the base title is set,
	 * and onCreate later applies the constructor's title instead.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (textv_title != null) {
			textv_title.setText(title);
		}
		super.setTitle(title);
	}
	
	public void setProgresstitle(String progresstitle) {
		tv_progress.setText(progresstitle);  
	}
	
	/**
	 * At 100 the texts switch to the finished state and the title changes. Any other value is
	 * shown as a percent, so 42 gives "42%".
	 */
	public void setProgress(int progressValue){
		progressBar.setProgress(progressValue);
		if(progressValue==100){
			tv_progress.setText("上传完成");
			setTitle("完成");
			tv_progress_msg.setText("100%");
		}
		else{
			tv_progress_msg.setText(progressValue+"%");
		}
	}

	public interface MyDialogListener{
		void onClickListener();  
	}

	public void setBtnMsg(String topText){
		btn_confir.setText(topText);
	}
}
