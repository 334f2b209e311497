/*
 * Screen with three tabs of order statistics, for products, customers and salespeople, each a
 * DingDanTongJiFragment in one container. setupDefaults adds all three fragments and hides all but
 * the product one. Each tab click swaps the visible fragment, moves the selected state between
 * buttons and retitles the screen. currentIndex is the shared state that ties fragments,
 * tabButtons and the title together, and the search button asks the visible fragment to reload.
 * View lookups happen in bindListeners, so it must run before setupDefaults and loadData, which
 * use the buttons.
 */
package com.ixlevel.work.dingdanTongji;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.dingdanTongji.fragment.DingDanTongJiFragment;

/**
 * 订单统计主界面
 *
 */
@Deprecated
public class DingDanTongJiMainActivity extends BaseActivity {

    private Button shangPinButton;// 商品按钮
    private Button keHuButton;// 客户按钮
    private Button yeWuYuanButton;// 业务员按钮
    private Button searchButton;

    private RelativeLayout fragmentContainer;

    /**
     * Parallel to fragments: tabButtons[i] is the button for fragments[i].
     */
    private Button[] tabButtons;
    private Fragment[] fragments;

    // 碎片，下标 0: 商品统计, 1: 客户统计, 2: 业务员统计
    private DingDanTongJiFragment shangPinFragment, keHuFragment, yeWuYuanFragment;
    /**
     * Index of the fragment now shown; starts at 0 because setupDefaults shows the product
     * fragment first.
     */
    private int currentIndex = 0;
    private int targetIndex;

    private TextView titleView;

    @Override
    protected void setupDefaults() {
        shangPinFragment = DingDanTongJiFragment.newInstance(0, true);
        keHuFragment = DingDanTongJiFragment.newInstance(1, true);
        yeWuYuanFragment = DingDanTongJiFragment.newInstance(2, true);
        fragments = new Fragment[]{shangPinFragment, keHuFragment, yeWuYuanFragment};

        // One transaction puts all three fragments in the container so that later tab switches
        // only hide and show; replace first removes anything already in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, shangPinFragment)
                .add(R.id.fragment_container, keHuFragment)
                .add(R.id.fragment_container, yeWuYuanFragment)
                .hide(keHuFragment)
                .hide(yeWuYuanFragment)
                .show(shangPinFragment)
                .commit();
        shangPinButton.setSelected(true);
    }

    @Override
    protected void loadData() {
        shangPinButton.setOnClickListener(this);
        keHuButton.setOnClickListener(this);
        yeWuYuanButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Looks up every view field; the other setup methods and onClick read these fields, so this
     * has to run first.
     */
    @Override
    protected void bindListeners() {
        titleView = (TextView) findViewById(R.id.tv_title);
        searchButton = (Button) findViewById(R.id.search);
        shangPinButton = (Button) findViewById(R.id.btn_shangPingTongJi);
        keHuButton = (Button) findViewById(R.id.btn_keHuTongJi);
        yeWuYuanButton = (Button) findViewById(R.id.btn_yeWuYuanTongJi);

        fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);

        tabButtons = new Button[]{shangPinButton, keHuButton, yeWuYuanButton};
    }

    @Override
    protected void initViews() {
        // The layout must be set before bindListeners can find views in it.
        setContentView(R.layout.dingdan_tongji_main_layout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shangPingTongJi:// 商品统计
                targetIndex = 0;
                // Clicking the tab already shown skips the transaction but still resets the
                // selection and the title.
                if (currentIndex != targetIndex) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(fragments[currentIndex]);

                    // Adds the fragment only if it is not attached yet, since adding the same
                    // fragment twice throws.
                    if (!fragments[targetIndex].isAdded()) {
                        transaction.add(R.id.fragment_container, fragments[targetIndex]);
                    }
                    transaction.show(fragments[targetIndex]).commit();
                }
                // Deselect the old button before selecting the new one; when both indexes are
                // equal, the second call reselects the same button.
                tabButtons[currentIndex].setSelected(false);
                tabButtons[targetIndex].setSelected(true);
                currentIndex = targetIndex;
                setTitle("商品统计");
                break;
            case R.id.btn_keHuTongJi:// 客户统计
                targetIndex = 1;
                // Recreates the customer fragment if the field is null and stores it back into
                // fragments, so the array and the field agree.
                if (keHuFragment == null) {
                    keHuFragment = DingDanTongJiFragment.newInstance(1, true);
                }
                fragments[targetIndex] = keHuFragment;
                if (currentIndex != targetIndex) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(fragments[currentIndex]);

                    if (!fragments[targetIndex].isAdded()) {
                        transaction.add(R.id.fragment_container, fragments[targetIndex]);
                    }
                    transaction.show(fragments[targetIndex]).commit();
                }
                tabButtons[currentIndex].setSelected(false);
                tabButtons[targetIndex].setSelected(true);
                currentIndex = targetIndex;
                setTitle("客户统计");
                break;
            case R.id.btn_yeWuYuanTongJi:// 业务员统计
                targetIndex = 2;
                if (yeWuYuanButton == null) {
                    yeWuYuanFragment = DingDanTongJiFragment.newInstance(2, true);
                }
                // Keeps fragments[2] pointing at the yeWuYuanFragment field before the switch.
                fragments[targetIndex] = yeWuYuanFragment;
                if (currentIndex != targetIndex) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(fragments[currentIndex]);

                    if (!fragments[targetIndex].isAdded()) {
                        transaction.add(R.id.fragment_container, fragments[targetIndex]);
                    }
                    transaction.show(fragments[targetIndex]).commit();
                }
                tabButtons[currentIndex].setSelected(false);
                tabButtons[targetIndex].setSelected(true);
                currentIndex = targetIndex;
                setTitle("业务员统计");
                break;
            case R.id.search:
                // Reloads only the visible fragment, found through currentIndex; the cast relies
                // on every entry being a DingDanTongJiFragment.
                DingDanTongJiFragment fragment = (DingDanTongJiFragment) fragments[currentIndex];
                fragment.loadData();
                break;
        }

    }

    /**
     * Writes straight into the tv_title view looked up in bindListeners.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

}
