package com.ixlevel.work.shenpi;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenpi.fragment.ChuChaiSearchFragment;
import com.ixlevel.work.shenpi.fragment.HuoKuanShenPiFindFragment;
import com.ixlevel.work.shenpi.fragment.JiaGeShenPiFindFragment;
import com.ixlevel.work.shenpi.fragment.ShenPiFeiYongFindFragment;
import com.ixlevel.work.shenpi.fragment.ShiXiangShenPiFragment;

public class FenjiuShenPiListActivity extends BaseActivity {
    private TextView titleView;
    private Button addButton;
    private BaseFragment fragment;
    private int type = 0; //0：为请假审批，1：事项审批申请 2：费用审批 3:货款审批 4:出差审批 5:促销审批（暂时没用）;6：价格审批
    @Override
    protected void setupDefaults() {
        type = this.getIntent().getIntExtra("type",0);
        switch(type){
            case 0:{ //请假审批
                titleView.setText("请假审批");
                fragment = ShiXiangShenPiFragment.newInstance(1);
                break;
            }
            case 1:{ //事项审批
                titleView.setText("事项审批");
                fragment = ShiXiangShenPiFragment.newInstance(0);
                break;
            }
            case 2:{ //费用审批
                titleView.setText("费用审批");
                fragment = new ShenPiFeiYongFindFragment();
                break;
            }
            case 3:{ //货款审批
                titleView.setText("货款审批");
                fragment = new HuoKuanShenPiFindFragment();
                break;
            }
            case 4:{ //出差审批
                titleView.setText("出差审批");
                fragment = new ChuChaiSearchFragment();
                break;
            }
            case 5:{ //促销审批 暂时没有
                titleView.setText("促销审批");
                break;
            }
            case 6:{ //价格审批
                titleView.setText("价格审批");
                fragment = new JiaGeShenPiFindFragment();
                break;
            }
        }
        if (fragment != null){
            this.getSupportFragmentManager().beginTransaction().replace(R.id.ll_content,fragment).commit();
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void bindListeners() {
        titleView = (TextView) this.findViewById(R.id.tv_title);
        addButton = (Button)findViewById(R.id.btn_add);
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.fenjiu_shenqing_show_list_layout);
    }

    @Override
    public void onClick(View v) {
    }
}
