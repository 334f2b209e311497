/*
 * One activity serves all three levels of the supervision menu and picks its mode from the launch
 * extras. initViews reads item, type and page and chooses the layout. bindListeners then finds
 * only the views of that layout, so a non-null listView marks list mode for loadData,
 * setupDefaults and onItemClick. Clicks move down the levels by starting this same activity again,
 * first with item and then with type and page through start. In pager mode, two fragments share
 * the type, and onActivityResult refreshes one of them when a registration or approval returns.
 * bindListeners must run before loadData and setupDefaults, because both read the views it finds.
 */
package com.ixlevel.work.fangandengji;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.fangandengji.gongjian.ChouChaMainActivity;
import com.ixlevel.work.fangandengji.gongjian.ChouChaShenPiListActivity;
import com.ixlevel.work.fangandengji.gongjian.FangAnDengJiGongJianZhongDuanAddActivity;
import com.ixlevel.work.fangandengji.gongjian.fragment.FangAnShenPiListFragment;
import com.ixlevel.work.fangandengji.gongjian.fragment.FangAnShenQingListFragment;
import com.ixlevel.work.fangandengji.pinggubaogao.PingGuBaoGaoMainActivity;
import com.ixlevel.work.shenqing.adapter.ShenQingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 督导核销菜单。
 * 不带参数：列出"督导核销"功能点的子菜单（方案申请、方案审批、核销、抽查、抽查审批、评估报告）；
 * 带 item（子菜单名）：列出六种方案类型，选中后打开该类型的界面；
 * 带 type（100~105）和 page（0 我的方案，1 方案审批）：两页显示方案申请列表和方案审批列表，可登记新方案。
 */
public class DuDaoDispatchActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * Static, so once found it stays cached for every later instance in the process. setupDefaults
     * searches the feature list only while this is still null.
     */
    public static FeaturesVo supervisorFeature; // 督导核销的功能菜单

    /**
     * 方案类型名称，下标加 100 即方案类型
     */
    private static final String[] TYPE_NAMES = {"共建终端", "维护终端", "青花陈列", "堆头", "青花25陈列", "餐饮"};

    private String item; // 选中的子菜单，null 为督导核销菜单
    private int type; // 方案类型，0 为菜单
    /**
     * The starting pager tab, 0 or 1. It is read only in pager mode.
     */
    private int page;
    private ArrayList<HashMap<String, String>> items;
    private ShenQingAdapter adapter;
    private ListView listView;
    private JTitleBar titleBar;
    private Button shenqingButton, shenpiButton;
    private ViewPager viewPager;
    private FangAnShenQingListFragment shenqingFragment;
    private FangAnShenPiListFragment shenpiFragment;

    /**
     * Opens pager mode. type must be 100 to 105, because loadData indexes TYPE_NAMES with type -
     * 100; for example, 103 shows "堆头方案".
     */
    public static void start(Context context, int type, int page) {
        Intent intent = new Intent(context, DuDaoDispatchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        item = getIntent().getStringExtra("item");
        type = getIntent().getIntExtra("type", 0);
        page = getIntent().getIntExtra("page", 0);
        // Any positive type chooses the pager layout. The extra defaults to 0, so a plain launch,
        // or one carrying only item, gets the list layout.
        setContentView(type > 0 ? R.layout.hexiao_main_layout : R.layout.fenjiu_shenqing_main_layout);
    }

    @Override
    protected void bindListeners() {
        // Only the views of the chosen layout are looked up. The other mode's fields stay null,
        // and later methods use that to tell the modes apart.
        if (type > 0) {
            titleBar = (JTitleBar) findViewById(R.id.title_bar);
            shenqingButton = (Button) findViewById(R.id.btn_shenqing);
            shenpiButton = (Button) findViewById(R.id.btn_shenpi);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
        } else {
            // Both list levels use the list layout's add button for nothing, so it is hidden.
            findViewById(R.id.btn_add).setVisibility(View.GONE);
            listView = (ListView) findViewById(R.id.listview);
        }
    }

    @Override
    protected void loadData() {
        // List mode needs only the click listener here. Its rows are built in setupDefaults.
        if (listView != null) {
            listView.setOnItemClickListener(this);
            return;
        }
        // A type outside 100 to 105 would index past the array here.
        titleBar.setTitle(TYPE_NAMES[type - 100] + "方案");
        titleBar.setLeftClickListener(this::back);
        titleBar.addAction(new JTitleBar.TextAction("登记") {
            @Override
            public void performAction(View view) {
                // 请求码 1：登记成功后刷新我的方案
                FangAnDengJiGongJianZhongDuanAddActivity.start(DuDaoDispatchActivity.this, type, 1);
            }
        });
        shenqingButton.setText("我的方案");
        shenpiButton.setText("方案审批");
        shenqingButton.setOnClickListener(this);
        shenpiButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void setupDefaults() {
        // Pager mode. Both fragments get the same type and go in the order 0 for my plans and 1
        // for approvals, matching the page extra and the indexes in onClick.
        if (listView == null) {
            shenqingFragment = FangAnShenQingListFragment.newInstance(type);
            shenpiFragment = FangAnShenPiListFragment.newInstance(type);
            List<Fragment> fragments = new ArrayList<Fragment>();
            fragments.add(shenqingFragment);
            fragments.add(shenpiFragment);
            viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
            viewPager.setCurrentItem(page);
            // Called directly so the two buttons show the starting page even when setCurrentItem
            // reports no page change, for example when page is already 0.
            onPageSelected(page);
            return;
        }
        items = new ArrayList<HashMap<String, String>>();
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        // Second level: one row per plan type in TYPE_NAMES order, so a row's position is its type
        // index. Every row's subtitle is the chosen sub-menu name.
        if (item != null) {
            titleView.setText(item);
            for (String name : TYPE_NAMES) {
                addItem(name + "方案", item, 0);
            }
        } else {
            titleView.setText("督导核销");
            // If several features share this name, the last match is kept.
            if (supervisorFeature == null && BaseApplication.getInstance().getFeatures() != null) {
                for (FeaturesVo vo : BaseApplication.getInstance().getFeatures()) {
                    if ("督导核销".equals(vo.getFeature())) {
                        supervisorFeature = vo;
                    }
                }
            }
            // Only the six known child names get a row, in the server's order. Any other child is
            // skipped, and without a cached feature the list stays empty.
            if (supervisorFeature != null && supervisorFeature.getChildren() != null) {
                WorkUnreadCinfigUtils unread = WorkUnreadCinfigUtils.getInstance(getApplicationContext());
                for (FeaturesVo vo : supervisorFeature.getChildren()) {
                    String name = vo.getFeature();
                    if ("核销".equals(name)) {
                        // Three rows show counts read from WorkUnreadCinfigUtils under fixed keys.
                        // The other three always show 0.
                        addItem(name, "核销申请和审批", unread.getCount("push_unread_count_dudao_hexiao"));
                    } else if ("抽查".equals(name)) {
                        addItem(name, "抽查方案执行，填写督导跟踪记录表", unread.getCount("push_unread_count_du_dao_chou_cha_all"));
                    } else if ("抽查审批".equals(name)) {
                        addItem(name, "审批督导跟踪记录表", unread.getCount("push_unread_count_du_dao_he_xiao_all"));
                    } else if ("方案申请".equals(name)) {
                        addItem(name, "登记方案，查看我的方案", 0);
                    } else if ("方案审批".equals(name)) {
                        addItem(name, "审批提交的方案", 0);
                    } else if ("评估报告".equals(name)) {
                        addItem(name, "填写和查看评估报告", 0);
                    }
                }
            }
        }
        adapter = new ShenQingAdapter(context, items);
        listView.setAdapter(adapter);
    }

    /**
     * Stores the count as text (for example, 5 becomes "5") because every value in the row map is
     * a String.
     */
    private void addItem(String title, String message, int unread) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("message", message);
        map.put("unread_number", "" + unread);
        items.add(map);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = items.get(position).get("title");
        if (item == null) {
            // 核销 has its own list screen. Only this row's displayed count is reset here, so the
            // badge disappears at once.
            if ("核销".equals(title)) {
                startActivity(new Intent(context, HeXiaoListActivity.class));
                items.get(position).put("unread_number", "0");
                adapter.notifyDataSetChanged();
            } else {
                // Every other row opens this activity again at the second level, with the row's
                // title as item.
                startActivity(new Intent(context, DuDaoDispatchActivity.class).putExtra("item", title));
            }
            return;
        }
        // Row position maps to plan type. For example, the third row (position 2) gives 102,
        // "青花陈列".
        int planType = 100 + position;
        if ("方案申请".equals(item)) {
            // 方案申请 and 方案审批 both open pager mode and differ only in the starting page.
            start(context, planType, 0);
        } else if ("方案审批".equals(item)) {
            start(context, planType, 1);
        } else if ("抽查".equals(item)) {
            ChouChaMainActivity.start(context, planType);
        } else if ("抽查审批".equals(item)) {
            ChouChaShenPiListActivity.start(context, planType);
        } else if ("评估报告".equals(item)) {
            PingGuBaoGaoMainActivity.start(context, planType);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == shenqingButton) {
            viewPager.setCurrentItem(0);
        } else if (v == shenpiButton) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only pager mode has fragments to refresh, and a cancelled result changes nothing.
        if (resultCode != RESULT_OK || viewPager == null) {
            return;
        }
        // 1：登记了新方案；2：审批了方案（FangAnShenPiListFragment 以本界面启动详情）
        if (requestCode == 1 && shenqingFragment.isAdded()) {
            // Skipped when the fragment is not attached to this activity.
            shenqingFragment.onRefresh();
        } else if (requestCode == 2 && shenpiFragment.isAdded()) {
            shenpiFragment.onRefresh();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one button is selected. Any position other than 0 counts as the approval page.
        shenqingButton.setSelected(position == 0);
        shenpiButton.setSelected(position != 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
