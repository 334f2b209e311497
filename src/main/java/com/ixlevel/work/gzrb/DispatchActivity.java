/*
 * Shows three entry rows and opens a report list for the tapped one, passing a title and a numeric
 * type (0, 1 or 2) as extras. The isxs extra is read once in setupDefaults and picks the target.
 * When it is true, every row opens XsgzGzrbListV2Activity. Otherwise the first row opens
 * FenjiuGzrbMainActivity and the other two open GzsbMainActivity. bindListeners looks up the views
 * and loadData makes this activity their click listener, so bindListeners must run before loadData
 * or the fields are still null.
 */
package com.ixlevel.work.gzrb;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.gzrb.month.GzsbMainActivity;
import com.ixlevel.work.subordinate_task.XsgzGzrbListV2Activity;

/**
 * 工作日报，周报，月报分发界面；isxs 为 true 时进入下属的工作日报列表。
 */
public class DispatchActivity extends BaseActivity {
    private JTitleBar titleBar;
    private LinearLayout gzrbLayout;
    private LinearLayout gzzbLayout;
    private LinearLayout gzybLayout;
    /**
     * Defaults to false, so the non-subordinate targets open when the extra is absent.
     */
    private boolean isXs = false;

    @Override
    protected void setupDefaults() {
        isXs = getIntent().getBooleanExtra("isxs", false);
    }

    @Override
    protected void loadData() {
        gzrbLayout.setOnClickListener(this);
        gzzbLayout.setOnClickListener(this);
        gzybLayout.setOnClickListener(this);
        // The title bar's left button calls back(v) directly instead of going through onClick.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
    }

    @Override
    protected void bindListeners() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        gzrbLayout = (LinearLayout) findViewById(R.id.llgzrb);
        gzzbLayout = (LinearLayout) findViewById(R.id.llgzzb);
        gzybLayout = (LinearLayout) findViewById(R.id.llgzyb);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dispatch_gzrb_layout);
    }

    /* (non-Javadoc)
    * @see android.view.View.OnClickListener#onClick(android.view.View)
    */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Class<?> cls = null;
        // The cases differ only in target class, title and type; any other view id does nothing.
        switch (v.getId()) {
            case R.id.llgzrb:
                // With isXs true all three rows reach the same class, so the type extra 0, 1 or 2
                // and the title are the only values that tell the requests apart.
                cls = isXs?XsgzGzrbListV2Activity.class:FenjiuGzrbMainActivity.class;
                intent = new Intent(getHostContext(), cls).putExtra("title", "工作日报").putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.llgzzb:
                cls = isXs?XsgzGzrbListV2Activity.class:GzsbMainActivity.class;
                intent = new Intent(getHostContext(), cls).putExtra("title", "工作周报").putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.llgzyb:
                cls = isXs?XsgzGzrbListV2Activity.class:GzsbMainActivity.class;
                intent = new Intent(getHostContext(), cls).putExtra("title", "工作月报").putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }
}
