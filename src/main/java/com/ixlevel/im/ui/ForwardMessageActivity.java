/*
 * Lets the user pick a contact and, after confirming in a dialog, opens a chat with that contact
 * carrying the id of the message to forward.
 */
package com.ixlevel.im.ui;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;

public class ForwardMessageActivity extends PickContactNoCheckboxActivity {

	private EaseUser targetUser;
	private String forwardMsgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is passed on unchanged to ChatActivity.
		forwardMsgId = getIntent().getStringExtra("forward_msg_id");
	}

	@Override
	protected void onContactPicked(int pos) {
		targetUser = adapter.getItem(pos);
		// The dialog text includes the picked contact's nickname.
		new EaseAlertDialog(this, null, getString(R.string.confirm_forward_to,targetUser.getNick()), null, new EaseAlertDialog.AlertDialogUser(){
 
			@Override
			public void onResult(boolean confirmed, Bundle bundle) {
				if(confirmed){
					if(targetUser == null){
						return;
					}
					
					try {
						// Closes any open chat screen through its static instance; any exception,
						// including a missing instance, is ignored so forwarding continues.
						ChatActivity.instance.finish();

					} catch (Exception e) {
					}
					Intent intent = new Intent(ForwardMessageActivity.this, ChatActivity.class);
					intent.putExtra("userId", targetUser.getUsername());
					intent.putExtra("forward_msg_id", forwardMsgId);
					startActivity(intent);
					// Finishing removes the picker so going back skips it.
					finish();
				}
			}
		}, true).show();
			
	}
	
}
