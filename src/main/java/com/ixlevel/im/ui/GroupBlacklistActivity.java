/*
 * Lists the users blocked in one group, whose id comes from the "groupId" extra, and lets a
 * long-press menu unblock them. The blocked list is fetched on a background thread, sorted and
 * then attached to the list on the UI thread. Unblocking also calls the server on a background
 * thread and removes the row only after the call succeeds.
 */
package com.ixlevel.im.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.ixlevel.fenjiugongjian.R;

import java.util.Collections;
import java.util.List;

public class GroupBlacklistActivity extends BaseActivity {
    private BlacklistAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_blacklist);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.list);
        groupId = getIntent().getStringExtra("groupId");
        registerForContextMenu(listView);

        // The failure text is resolved on the UI thread before the worker thread starts.
        final String st2 = getResources().getString(com.hyphenate.easeui.R.string.get_failed_please_check);
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> blockList = EMClient.getInstance().groupManager().getBlockedUsers(groupId);

                    // A null result sets no adapter and leaves the progress bar as it is.
                    if (blockList != null) {
                        // Sorts in place in natural String order, so uppercase names come before
                        // lowercase ones.
                        Collections.sort(blockList);
                        // Built on the worker thread but attached to the list only on the UI
                        // thread; the overridden getView inflates its own row layout.
                        adapter = new BlacklistAdapter(GroupBlacklistActivity.this, 1, blockList);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                listView.setAdapter(adapter);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } catch (HyphenateException e) {
                    // On failure the list stays empty, a toast is shown and the progress bar is
                    // hidden.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }


            }
        }).start();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.em_remove_from_blacklist, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the remove item is handled here; others go to the parent.
        if (item.getItemId() == R.id.remove) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The list has no headers, so the menu position is the adapter index directly.
            final String tobeRemoveUser = adapter.getItem(info.position);
            removeFromBlacklist(tobeRemoveUser);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    void removeFromBlacklist(final String username) {
        // Resolved before the thread starts and shown only if unblocking fails, leaving the row in
        // place.
        final String st5 = getResources().getString(com.hyphenate.easeui.R.string.Removed_from_the_failure);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs off the UI thread. The row is removed only after the server unblock succeeds,
                    // so the list follows the server.
                    EMClient.getInstance().groupManager().unblockUser(groupId, username);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Removes the first equal name and updates the list.
                            adapter.remove(username);
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), st5, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private class BlacklistAdapter extends ArrayAdapter<String> {

        public BlacklistAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only the name text is set for the item.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.ease_row_contact, null);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position));
            return convertView;
        }
    }
}
