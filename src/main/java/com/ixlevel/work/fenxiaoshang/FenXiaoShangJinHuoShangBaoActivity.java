/*
 * Collects a stock-in report for the FenXiaoShangListResponse passed in the intent: hand-typed
 * outbound order numbers, a list of products each with a quantity and amount, and watermarked
 * photos. open() starts the screen for a result, and setupDefaults reads the record and wires the
 * adapters. loadData attaches listeners for the order-number rows, product entry and live total.
 * Product search (request 1), camera (request 0) and gallery (request 2) all report back through
 * onActivityResult. compressImage appends finished photos, and submitData builds the request off
 * the UI thread and sends it on the UI thread. ckdhList mirrors the rows in ckdhContainer, and
 * selectedIds holds the pids already added so duplicates are rejected.
 */
package com.ixlevel.work.fenxiaoshang;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DecimalInputFilter;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.fenxiaoshang.domain.JinHuoShangBaoRequestParams;
import com.ixlevel.work.fenxiaoshang.network.FenXiaoShangApi;
import com.ixlevel.work.khbf.StockAddActivity;
import com.ixlevel.work.khbf.adapter.RemovableProductAdapter;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.shenqing.SearchProductActivity;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import xin.lsxjh.baselibrary.response.BaseResponse;
import xin.lsxjh.baselibrary.response.BaseResponseCallBack;

public class FenXiaoShangJinHuoShangBaoActivity extends BaseActivity implements LocationCallback {
    private JTitleBar titleBar;
    private LinearLayout ckdhContainer;
    private EditText ckdhEdit;
    private TextView addCkdhButton;
    private ExpandListView listView;
    private LinearLayout addLayout;
    private LinearLayout selectProductLayout;
    private TextView productNameView;
    private EditText quantityEdit;
    private EditText priceEdit;
    private TextView totalView;
    private TextView addProductButton;
    private ExpandGridView imageGrid;
    /**
     * Order numbers in the order they were added, kept in step with the rows in ckdhContainer;
     * used for the duplicate check and joined with commas on submit.
     */
    private List<String> ckdhList = new ArrayList<>();
    /**
     * Handed to productAdapter at setup; onBackPressed and submitData read this list, while
     * additions go through productAdapter.addProduct.
     */
    List<ProductVo> products = new ArrayList<>();
    /**
     * Product picked on the search screen; null means nothing is chosen, and addProduct sets it
     * back to null after each add.
     */
    ProductVo selectedProduct;
    RemovableProductAdapter productAdapter;
    ImageGridAdapter imageAdapter;
    /**
     * Stays null until the first compressed image arrives, because compressImage creates it
     * lazily.
     */
    List<ImageVo> images;
    /**
     * Pids already added to the list; created in initViews, sent to the search screen, and freed
     * again when a row is removed.
     */
    private Set<String> selectedIds;
    /**
     * Last fix delivered through LocationCallback, used as the watermark footer; it is null until
     * a fix arrives.
     */
    private Location location;
    protected RadioGroup photoTypeGroup;
    protected RadioButton takePhotoButton;
    protected RadioButton selectPhotoButton;
    /**
     * Path the camera reported for request 0; a cancelled camera result resets it to an empty
     * string.
     */
    String photoPath;
    /**
     * Every compressed output path, so these files can be deleted when the user discards the form.
     */
    private List<String> imagePaths = new ArrayList<>();
    private Gson gson = new Gson();
    private FenXiaoShangListResponse response;

    /**
     * A null record only shows a toast. Otherwise the screen starts under request code 0, so the
     * caller receives the RESULT_OK set after a successful submit.
     */
    public static void open(Activity activity, FenXiaoShangListResponse response) {
        if (response == null) {
            ToastUtils.show(activity.getApplicationContext(), "对象未找到！");
            return;
        }
        Intent intent = new Intent(activity, FenXiaoShangJinHuoShangBaoActivity.class);
        intent.putExtra("data", response);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onBackPressed() {
        // The form counts as dirty when any order-number row, product or image exists; only then
        // does a confirm dialog stand between the user and leaving.
        if (ckdhContainer.getChildCount() > 0 || (products != null && !products.isEmpty()) || (images != null && !images.isEmpty())) {
            createMessageDialog("提示", "您填写的内容未保存，确定返回吗？", new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    // Before closing, deletes every compressed file this screen produced; empty
                    // entries and files that no longer exist are skipped.
                    for (String pp : imagePaths) {
                        if (!TextUtils.isEmpty(pp)) {
                            File file = new File(pp);
                            if (file.exists()) file.delete();
                        }
                    }
                    closeActivity();
                }
            }).show();
            return;
        }
        // Nothing entered, so the screen leaves without asking.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void bindListeners() {
        // Only looks views up; listeners are attached later in loadData.
        findViews();
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        // 初始化出库单号相关视图
        ckdhContainer = (LinearLayout) findViewById(R.id.ll_ckdh_content);
        ckdhEdit = (EditText) findViewById(R.id.et_ckdh);
        addCkdhButton = (TextView) findViewById(R.id.tv_add_ckdh);
        // 初始化商品列表视图
        listView = (ExpandListView) findViewById(R.id.listview);
        // 初始化新增商品视图
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        selectProductLayout = (LinearLayout) findViewById(R.id.ll_select_spmc);
        productNameView = (TextView) findViewById(R.id.tv_spmc);
        quantityEdit = (EditText) findViewById(R.id.et_qjjhl);
        priceEdit = (EditText) findViewById(R.id.et_dj);
        totalView = (TextView) findViewById(R.id.et_zje);
        addProductButton = (TextView) findViewById(R.id.tv_addpro);
        // 初始化图片相关视图
        imageGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
    }

    @Override
    protected void setupDefaults() {
        // Uses imageGrid and listView, so findViews must already have run. A missing record closes
        // the screen before any adapter is created.
        response = (FenXiaoShangListResponse) getIntent().getSerializableExtra("data");
        if (response == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            closeActivity();
            return;
        }
        // images may still be null here; the grid gets its list only when compressImage calls
        // setImages. The adapter's create callback opens the photo-source dialog.
        imageAdapter = new ImageGridAdapter(context, images, new com.ixlevel.adapter.BaseImageAdapter.CreateImgListener() {
            @Override
            public void createImg() {
                showPhotoDialog();
            }
        });
        imageAdapter.setEditable(false);
        imageGrid.setAdapter(imageAdapter);
        productAdapter = new RemovableProductAdapter(context, products);
        productAdapter.setListener(new RemovableProductAdapter.OnRemoveListener() {
            @Override
            public void onRemove(String pid, int position) {
                // Removing a row frees its pid, so the same product can be picked and added again.
                if (selectedIds == null) return;
                if (selectedIds.contains(pid)) {
                    selectedIds.remove(pid);
                }
            }
        });
        listView.setAdapter(productAdapter);
    }

    private void showPhotoDialog() {
        // A one-element array lets the anonymous listener change the choice. It starts on
        // take-photo, so confirming without touching the radios opens the camera.
        final int[] checkedId = new int[]{R.id.rb_take_img};
        View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_photo_layout, null);
        photoTypeGroup = (RadioGroup) root.findViewById(R.id.rg_select_photo);
        takePhotoButton = (RadioButton) root.findViewById(R.id.rb_take_img);
        selectPhotoButton = (RadioButton) root.findViewById(R.id.rb_select_img);
        photoTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId1) {
                checkedId[0] = checkedId1;
            }
        });
        MyDialog dialog = new MyDialog(context, "提示", root, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                // Gallery leads to request 2 and camera to request 0; any other id does nothing.
                switch (checkedId[0]) {
                    case R.id.rb_select_img:
                        bindViewCallback();
                        break;
                    case R.id.rb_take_img:
                        takePhoto();
                        break;
                }
            }
        });
        dialog.show();
    }

    public void bindViewCallback() {
        // 选择本地图片
        Intent intent;
        // Below KitKat a GET_CONTENT picker filtered to images is used, otherwise an ACTION_PICK
        // on external images; both return under request code 2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 2);
    }

    private void takePhoto() {
        // Stops the location facade before opening the camera; onActivityResult reads the photo
        // path from the "path" extra of request 0.
        LocationFacade.getInstance(getApplicationContext()).destroy();
        CameraLauncher.startCamera(this, 0);
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses any progress first, then runs the same unsaved-changes check as the
                // system back key.
                dismissProgress();
                onBackPressed();
            }
        });
        titleBar.addAction(new JTitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                submitData();
            }
        });
        addCkdhButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed input; empty and already-listed values are rejected, so ckdhList only
                // holds unique, non-empty entries.
                final String ckdh = ckdhEdit.getText().toString().trim();
                if (TextUtils.isEmpty(ckdh)) {
                    ToastUtils.show(getApplicationContext(), "出库单号不能为空！");
                    return;
                }
                if (ckdhList.contains(ckdh)) {
                    ToastUtils.show(getApplicationContext(), ckdh + "出库单号重复！请重新填写");
                    return;
                }
                LayoutInflater inflater = getLayoutInflater();
                final View itemView = inflater.inflate(R.layout.stock_ckdh_item_layout, null);
                // Reuses StockAddActivity's row holder for the text and delete button of each
                // order-number row.
                StockAddActivity.ViewHolder holder = new StockAddActivity.ViewHolder(itemView);
                holder.textView.setText(ckdh);
                // Delete removes both the list entry and the row, keeping ckdhList and
                // ckdhContainer in step; the captured ckdh is the value shown on this row.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ckdhList.remove(ckdh);
                        ckdhContainer.removeView(itemView);
                    }
                });
                ckdhList.add(ckdh);
                itemView.setTag(holder);
                ckdhContainer.addView(itemView);
                // Clears the field for the next entry once the row is in place.
                ckdhEdit.getText().clear();
            }
        });
        selectProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProduct();
            }
        });
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProduct();
            }
        });
        // Price input is held to two decimal places by DecimalInputFilter; quantity is trimmed by
        // hand in its watcher below.
        DecimalInputFilter.limitDecimalDigits(2, priceEdit);
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 数量最多两位小数，补全开头的小数点，去掉多余的前导零
                if (s.toString().contains(".")) {
                    // More than two digits after the point are cut off, e.g. "1.234": length 5,
                    // point at 1, 5-1-1=3>2, so the text becomes "1.23". The setText re-enters
                    // this watcher with the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        quantityEdit.setText(s);
                        quantityEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    quantityEdit.setText(s);
                    quantityEdit.setSelection(2);
                }
                // A leading zero followed by anything but a point is cut back to "0", e.g. "05"
                // becomes "0". The return skips the total here, because setText re-enters this
                // watcher, which computes it for "0".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        quantityEdit.setText(s.subSequence(0, 1));
                        quantityEdit.setSelection(1);
                        return;
                    }
                }
                // Quantity times price, rounded half-up to two places, e.g. 1.5 × 9.99 = 14.985,
                // shown as "14.99".
                BigDecimal total = calculateTotal();
                totalView.setText(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A price change recomputes the same total as a quantity change.
                BigDecimal total = calculateTotal();
                totalView.setText(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void submitData() {
        // At least one product is required; order numbers and images are optional.
        if (products == null || products.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "商品不能为空");
            return;
        }
        showProgress("正在处理数据...");
        // Builds the payload on a background thread, then posts the network call back to the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                // Joins order numbers with commas and drops the trailing one, e.g. [A, B] gives
                // "A,B". With none, ckdhStr is sent as null.
                StringBuilder ckdhBuilder = new StringBuilder();
                if (ckdhList != null) {
                    for (String ckdh : ckdhList) {
                        ckdhBuilder.append(ckdh).append(',');
                    }
                    if (ckdhBuilder.length() > 0) {
                        ckdhBuilder.deleteCharAt(ckdhBuilder.length() - 1);
                    }
                }
                // jhmx is a JSON array of {pid, jhl} maps, one per product, with jhl being the
                // quantity string stored at add time.
                List<Map<String, String>> jhmx = new ArrayList<>();
                BigDecimal total = new BigDecimal(0);
                for (ProductVo product : products) {
                    Map<String, String> map = new HashMap<>();
                    map.put("pid", product.getPid());
                    map.put("jhl", "" + product.getNumStr());
                    // The grand total sums each product's allPrice, which is the total text shown
                    // when it was added, e.g. "14.99" + "3.00" gives jhzje "17.99".
                    total = total.add(new BigDecimal(product.allPrice));
                    jhmx.add(map);
                }
                final String jhmxJson = gson.toJson(jhmx);
                // Local paths of all images; their count is sent as jhzpsl.
                final List<String> paths = new ArrayList<>();
                if (images != null) {
                    for (ImageVo image : images) {
                        paths.add(image.getLocalPath());
                    }
                }
                final JinHuoShangBaoRequestParams params = new JinHuoShangBaoRequestParams.Builder()
                        .setLogin(BaseApplication.getInstance().getCurrentUsername())
                        .setCkdhStr(ckdhBuilder.length() > 0 ? ckdhBuilder.toString() : null)
                        .setFxsid(response.getFxsid())
                        .setJhmx(jhmxJson)
                        .setJhzje(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                        .setJhzpsl(paths.size())
                        .setImages(paths).build();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress("正在提交数据...");
                        FenXiaoShangApi.submitStockReport(params, new BaseResponseCallBack<Object>() {
                            @Override
                            public void onSuccess(BaseResponse<Object> response) {
                                // On success the screen closes with RESULT_OK for the caller.
                                // Otherwise the server message is shown, progress is dismissed and
                                // the form stays open for another try.
                                if (response.isSuccess()) {
                                    ToastUtils.show(getApplicationContext(), "提交数据成功！");
                                    setResult(RESULT_OK);
                                    closeActivity();
                                    return;
                                }
                                createMessageDialogNoCancel("提示", response.getMsg(), new MyDialog.MyDialogListener() {
                                    @Override
                                    public void onClickListener() {

                                    }
                                }).show();
                                dismissProgress();
                            }

                            @Override
                            public void onFail(int statusCode, String errorMsg) {
                                // A transport failure shows the error text and keeps the form as
                                // it is.
                                ToastUtils.show(getApplicationContext(), "提交数据失败！" + errorMsg);
                                dismissProgress();
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Wraps the message in a wrap-content TextView at text size 20 and builds the dialog with
     * false as MyDialog's fourth argument, which createMessageDialog does not take.
     */
    protected MyDialog createMessageDialogNoCancel(String title, String message, MyDialog.MyDialogListener callback) {
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(message);
        textView.setTextSize(20);
        return new MyDialog(context, title, textView, false,
                callback);
    }

    private void addProduct() {
        // Requires a chosen product and a non-empty quantity; the price may stay empty, in which
        // case the stored amount is "0.00".
        if (selectedProduct == null) {
            ToastUtils.show(getApplicationContext(), "请选择商品！");
            return;
        }
        String quantity = quantityEdit.getText().toString().trim();
        if (TextUtils.isEmpty(quantity)) {
            ToastUtils.show(getApplicationContext(), "数量不能为空!");
            return;
        }
        // Rejects a pid that is already in the list, matching the "selects" filter sent to the
        // search screen.
        if (selectedIds.contains(selectedProduct.getPid())) {
            ToastUtils.show(getApplicationContext(), "已经选择该商品，请重新选择！");
            return;
        }
        // The amount is taken from totalView as shown, so it is the value rounded to two places.
        String total = totalView.getText().toString().trim();
        selectedProduct.setNumStr(quantity);
        selectedProduct.allPrice = total;
        productAdapter.addProduct(selectedProduct);
        selectedIds.add(selectedProduct.getPid());
        // Resets the entry area so the next add needs a fresh selection; clearing the price fires
        // its watcher, which recomputes the total.
        selectedProduct = null;
        productNameView.setText("选择商品名称");
        quantityEdit.getText().clear();
        totalView.setText("0.00");
        priceEdit.setText(null);
    }

    /**
     * Returns zero when either field is empty. A value BigDecimal cannot parse shows a toast and
     * also returns zero; since this runs on every keystroke, that toast can repeat.
     */
    private BigDecimal calculateTotal() {
        String quantity = quantityEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();
        if (!(TextUtils.isEmpty(quantity) || TextUtils.isEmpty(price))) {
            try {
                BigDecimal total = new BigDecimal(quantity);
                BigDecimal p = new BigDecimal(price);
                return p.multiply(total);
            } catch (Exception e) {
                ToastUtils.show(getApplicationContext(), "请填写正确的数量！");
            }
        }
        return new BigDecimal(0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_stock_add_layout);
        // Created here, before any handler that reads it can run; addProduct and selectProduct
        // depend on it being non-null.
        selectedIds = new HashSet<>();
        // Registers this screen for location results; onDestroy removes the listener.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        LocationFacade.getInstance(getApplicationContext()).destroy();
    }

    @Override
    public void onLocationResult(Location location) {
        // Keeps only the latest fix, which compressImage turns into the watermark footer.
        this.location = location;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the facade stops calling back into this finished activity.
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result clears photoPath for the camera request; the product and gallery
        // requests are simply ignored.
        if (resultCode != RESULT_OK) {
            if (requestCode == 0) {
                photoPath = "";
            }
            return;
        }
        switch (requestCode) {
            case 0://拍照
                // The camera photo is compressed in place, with source and target on the same
                // path.
                if (data != null)   photoPath = data.getStringExtra("path");
                if (!TextUtils.isEmpty(photoPath)) {
                    compressImage(photoPath, photoPath);
                }
                break;
            case 1:
                if (data == null) return;
                // Shows the name alone when spec and description are both empty, otherwise as
                // "name(description/spec)". The total is then recomputed from the quantity and
                // price already entered.
                selectedProduct = (ProductVo) data.getSerializableExtra("data");
                StringBuilder nameBuilder = new StringBuilder();
                if (TextUtils.isEmpty(selectedProduct.getSpec()) && TextUtils.isEmpty(selectedProduct.getDescription())) {
                    nameBuilder.append(selectedProduct.getProductName());
                } else {
                    nameBuilder.append(selectedProduct.getProductName()).append('(').append(selectedProduct.getDescription())
                            .append('/').append(selectedProduct.getSpec()).append(')');
                }
                productNameView.setText(nameBuilder);
                BigDecimal total = calculateTotal();
                totalView.setText(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                break;
            case 2:
                //相册
                if (data == null) return;
                // The gallery uri is resolved to a file path and compressed into a new file under
                // BitmapUtils.imageDir, named by the current time in milliseconds.
                Uri uri = data.getData();
                if (uri != null) {
                    String phP = getImagePath(uri);
                    if (TextUtils.isEmpty(phP)) {
                        ToastUtils.show(getApplicationContext(), "图片不存在！");
                        return;
                    }
                    new ImageVo().setLocalPath(phP);
                    String target = BitmapUtils.imageDir + System.currentTimeMillis() + ".jpg";
                    compressImage(phP, target);
                }
                break;
        }
    }

    private String getImagePath(Uri uri) {
        // Reads the DATA column of the first row. When the resolver returns no cursor, the uri's
        // own path is used as a file path. Either way a missing result gives a toast and an empty
        // string.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            String document_id = null;
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                document_id = cursor.getString(index);
            }
            cursor.close();
            if (TextUtils.isEmpty(document_id)) {
                ToastUtils.show(getApplicationContext(), "找不到图片");
                return "";
            }
            return document_id;
        } else {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                ToastUtils.show(getApplicationContext(), "找不到图片");
                return "";
            }
            return uri.getPath();
        }
    }

    /**
     * Passes the pids already added as the "selects" array; the chosen product comes back as
     * request 1.
     */
    private void selectProduct() {
        Intent intent = new Intent(context, SearchProductActivity.class);
        String[] selects = new String[selectedIds.size()];
        intent.putExtra("selects", selectedIds.toArray(selects));
        startActivityForResult(intent, 1);
    }

    /**
     * An empty target falls back to the source path. The source path goes in as the tag and the
     * target as the header, with the time added and the location text as the footer.
     */
    public void compressImage(String path, String target) {
        showProgress("正在处理图片...");
        if (TextUtils.isEmpty(target)) target = path;
        final String filePath = target;
        String footer = LocationUtils.getLocationDescription(location);
        new ImageCompressAddTimeWaterHandler.Builder(this)
                .setAddTime(true)
                .setFooter(footer)
                .setTag(path)
                .setHeader(filePath)
                .setListener(new ImageCompressTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String path) {
                        // Drops the result if the screen is already closing. Otherwise the new
                        // path is recorded for cleanup and shown in the grid.
                        if (isFinishing()) return;
                        ImageVo imageVo = new ImageVo();
                        imageVo.setLocalPath(path);
                        if (images == null) {
                            images = new ArrayList<>();
                        }
                        imagePaths.add(path);
                        images.add(imageVo);
                        imageAdapter.setImages(images);
                        dismissProgress();
                    }
                }).start();
    }
}
