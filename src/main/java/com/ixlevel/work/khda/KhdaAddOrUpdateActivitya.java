/*
 * A customer add/edit screen that gathers a name, address, phone, source, remark, a customer type
 * from a spinner and a map location chosen in OptionsActivity. Four rows open
 * KhdaSelectShanpinActivity to pick products: own or competitor, in two kinds each. The picked
 * products are held in four public static lists; this screen only reads their sizes when a picker
 * returns OK and shows them as counts. The lists are emptied when the screen is created and when
 * it is destroyed, so each visit starts from zero.
 */
package com.ixlevel.work.khda;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khda.adapter.KhLxSpinnerAdapter;
import com.ixlevel.work.khda.domain.KhLxVo;
import com.ixlevel.work.sale.domain.ProductVo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class KhdaAddOrUpdateActivitya extends BaseActivity {

    private LinearLayout mapLayout;
    private EditText addressEdit;
    private Button addButton;
    private EditText phoneEdit;//联系人电话
    private LinearLayout wpClLayout;
    private LinearLayout wpZxLayout;
    private EditText remarkEdit;//备注
    private EditText goodsSourceEdit;
    private EditText khNameEdit;
    private Spinner  typeSpinner;
    private KhLxSpinnerAdapter khLxAdapter;
    private TextView markStateView;
    private LatLng location;

    private TextView wpClCountView;
    private TextView wpZxCountView;
    private TextView jpClCountView;
    private TextView jpZxCountView;

    private LinearLayout jpClLayout;

    private LinearLayout jpZxLayout;

    /**
     * Static, so the lists are shared by every instance and live outside any single activity.
     * onActivityResult reads them after the picker returns.
     */
    public static List<ProductVo> wpClProducts;
    public static List<ProductVo> wpZxProducts;
    public static List<ProductVo> jpClProducts;
    public static List<ProductVo> jpZxProducts;

    static{
        wpClProducts = new ArrayList<ProductVo>();
        wpZxProducts = new ArrayList<ProductVo>();
        jpClProducts = new ArrayList<ProductVo>();
        jpZxProducts = new ArrayList<ProductVo>();
    }

    @Override
    protected void setupDefaults() {
        setupTypeSpinner(null);
    }

    /**
     * 填充客户类型下拉框，首项为"请选择"
     */
    private void setupTypeSpinner(List<KhLxVo> lxVos) {
        // A null list becomes an empty one. The "请选择" item with an empty id is then inserted at
        // index 0 of the list passed in, so [A, B] becomes [请选择, A, B].
        if (lxVos == null) {
            lxVos = new ArrayList<KhLxVo>();
        }
        KhLxVo item = new KhLxVo();
        item.id = "";
        item.text = "请选择";
        lxVos.add(0, item);
        khLxAdapter = new KhLxSpinnerAdapter(this, android.R.layout.simple_spinner_item, lxVos);
        this.typeSpinner.setAdapter(khLxAdapter);
        khLxAdapter.setDropDownLayoutRes(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_map:
                intent = new Intent(context, OptionsActivity.class);
                // A location marked earlier is passed back to the map screen. On the first visit
                // no coordinates are sent.
                if(location != null){
                    intent.putExtra("lat", location.latitude);
                    intent.putExtra("lng", location.longitude);
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_add:
                break;
            case R.id.ll_clcp:
                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                // Both product pickers use type 0. otherType 2 or 3 and request code 1 or 2 tell
                // them apart.
                intent.putExtra("type", 0);
                intent.putExtra("otherType", 2);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_zxcp:
                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("otherType", 3);
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_jp_clcp:
                // Type 1 opens the competitor list, with request code 3 or 4.
                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("otherType", 2);
                startActivityForResult(intent, 3);
                break;
            case R.id.jp_zxcp:
                intent = new Intent(context, KhdaSelectShanpinActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("otherType", 3);
                startActivityForResult(intent, 4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if(data != null){
                    // Missing extras default to 0, which gives LatLng(0, 0), and the screen still
                    // shows it as marked.
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    location = new LatLng(lat, lng);

                    markStateView.setText("已标注");
                }
                break;
            case 1:
                // Shows how many products the static list holds after the picker returns. For
                // example, three picked products display "3". Each badge becomes visible only
                // after its first OK result.
                wpClCountView.setText("" + wpClProducts.size());
                wpClCountView.setVisibility(View.VISIBLE);
                break;
            case 2:
                wpZxCountView.setText("" + wpZxProducts.size());
                wpZxCountView.setVisibility(View.VISIBLE);
                break;
            case 3:
                jpClCountView.setText("" + jpClProducts.size());
                jpClCountView.setVisibility(View.VISIBLE);
                break;
            case 4:
                jpZxCountView.setText("" + jpZxProducts.size());
                jpZxCountView.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void loadData() {
        // Attaches this activity as the handler for the six controls onClick dispatches on. The
        // fields come from bindListeners.
        addButton.setOnClickListener(this);
        mapLayout.setOnClickListener(this);

        wpClLayout.setOnClickListener(this);
        wpZxLayout.setOnClickListener(this);

        jpClLayout.setOnClickListener(this);
        jpZxLayout.setOnClickListener(this);

    }

    @Override
    protected void bindListeners() {
        addButton = (Button) findViewById(R.id.btn_add);
        khNameEdit = (EditText) findViewById(R.id.et_khmc);
        markStateView = (TextView) findViewById(R.id.tv_biaozhu_state);
        typeSpinner = (Spinner) findViewById(R.id.type_spinner);
        addressEdit = (EditText) findViewById(R.id.et_addr);
        mapLayout = (LinearLayout) findViewById(R.id.ll_map);
        phoneEdit = (EditText) findViewById(R.id.et_phone);

        wpClLayout = (LinearLayout) findViewById(R.id.ll_clcp);
        wpZxLayout = (LinearLayout) findViewById(R.id.ll_zxcp);

        jpClLayout = (LinearLayout) findViewById(R.id.ll_jp_clcp);
        jpZxLayout = (LinearLayout) findViewById(R.id.jp_zxcp);

        goodsSourceEdit = (EditText) findViewById(R.id.et_hwly);
        remarkEdit = (EditText) findViewById(R.id.et_bz);

        wpClCountView = (TextView) findViewById(R.id.tv_wpcl_msg_number);
        wpZxCountView = (TextView) findViewById(R.id.tv_wpzx_msg_number);
        jpClCountView = (TextView) findViewById(R.id.tv_jpcl_msg_number);
        jpZxCountView = (TextView) findViewById(R.id.tv_jpzx_msg_number);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khda_add_update_layouta);
        // Clears products left from an earlier visit, because the static lists outlive the
        // previous activity.
        clearProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared lists when leaving, so the next screen or picker does not see this
        // visit's products.
        clearProducts();
    }

    /**
     * Each list is checked for null because the fields are public and static and could be
     * reassigned outside this class.
     */
    private void clearProducts(){
        if(wpClProducts != null){
            wpClProducts.clear();
        }
        if(wpZxProducts != null){
            wpZxProducts.clear();
        }
        if(jpClProducts != null){
            jpClProducts.clear();
        }
        if(jpZxProducts != null){
            jpZxProducts.clear();
        }
    }
}
