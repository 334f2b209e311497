/*
 * Builds a stock entry form with three parts: products (each with a quantity, a unit price and a
 * computed total), a list of outbound numbers, and photos. All three are stored as one JSON string
 * through KhbfConfigUtils. At setup, a background thread parses any stored JSON into StockParams
 * and rebuilds the number rows, the product list and the images, then creates both adapters on the
 * UI thread. Product search, camera and gallery come back through onActivityResult with request
 * codes 1, 0 and 2. Saving writes everything back as JSON and finishes with RESULT_OK, and
 * selectedPids tracks the pids already listed so duplicates are rejected.
 */
package com.ixlevel.work.khbf;

import android.content.Intent;
import android.location.Location;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DecimalInputFilter;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.widget.dialog.AlertDialog;
import com.ixlevel.work.khbf.adapter.RemovableProductAdapter;
import com.ixlevel.work.khbf.domain.StockParams;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.adapter.ImageGridAdapter;
import com.ixlevel.work.sale.domain.ProductVo;
import com.ixlevel.work.shenqing.SearchProductActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StockAddActivity extends BaseActivity implements LocationCallback {
    protected JTitleBar titleBar;
    protected LinearLayout addLayout;
    protected LinearLayout selectProductLayout;
    protected TextView productNameText, addProductText;
    protected EditText quantityEdit, priceEdit;//数量、单价
    protected TextView totalText;//总金额
    /**
     * Product returned by the search screen; addProduct attaches the quantity and total to it,
     * then clears this field back to null.
     */
    protected ProductVo selectedProduct;
    protected ExpandListView productListView;
    protected ExpandGridView imageGridView;

    protected LinearLayout stockNoContainer;
    protected EditText stockNoEdit;
    protected TextView addStockNoText;
    /**
     * Pids already in the product list; they are sent to the search screen as "selects" and
     * checked by addProduct, and removal through the adapter listener frees a pid again.
     */
    protected Set<String> selectedPids;
    protected List<ProductVo> products = new ArrayList<>();
    protected RemovableProductAdapter productAdapter;
    /**
     * Stays null until content is restored or the first photo is added; addImage creates it
     * lazily.
     */
    protected List<ImageVo> images;
    protected ImageGridAdapter imageAdapter;

    protected Gson gson = new Gson();
    protected List<String> tempFilePaths = new ArrayList<>();//临时图片路径，用于取消时删除
    /**
     * Set to an empty string when the camera returns a non-OK result, and otherwise read from the
     * result's "path" extra.
     */
    protected String cameraPath;
    /**
     * Latest fix from onLocationResult, turned into the watermark footer text; it is null until
     * the first callback arrives.
     */
    protected Location location;

    @Override
    public void onBackPressed() {
        // Any number row, product or image counts as unsaved input and triggers a confirm dialog;
        // confirming deletes this session's photos and closes, and an empty form just goes back
        // normally.
        if (stockNoContainer.getChildCount() > 0 || (products != null && !products.isEmpty())
                || (images != null && !images.isEmpty())) {
            this.createMessageDialog("提示", "您填写的内容未保存，确定返回吗？", new MyDialog.MyDialogListener() {
                @Override
                public void onClickListener() {
                    // 删除临时图片
                    deleteTempImages();
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Deletes only paths recorded by addImage, skipping empty paths and files that no longer
     * exist, and ignores the result of each delete; the activity closes afterwards either way.
     */
    private void deleteTempImages() {
        for (String filePath : tempFilePaths) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        this.closeActivity();
    }

    @Override
    protected void setupDefaults() {
        // This progress indicator is dismissed at the end of setupAdapters on the UI thread, after
        // the background load finishes.
        showProgress("正在加载数据...");
        // 启动后台线程获取数据
        new Thread() {

            @Override
            public void run() {
                super.run();
                // Reading and parsing run off the UI thread; if the content is empty or parses to
                // null, products stays empty and images stays null, but the adapters are still
                // built below.
                final String jhtjContent = KhbfConfigUtils
                        .getJhtjContent(getApplicationContext());
                if (!TextUtils.isEmpty(jhtjContent)) {
                    final StockParams params = gson.fromJson(
                            jhtjContent, StockParams.class);
                    if (params != null) {
                        List<ProductVo> pros = params.getData();
                        List<ImageVo> imgVos = params.getImgs();
                        final String ckdhStr = params.getCkdhStr();
                        if (!TextUtils.isEmpty(ckdhStr)) {
                            // Numbers are stored comma-joined by saveData, so "A1,B2" becomes two
                            // rows; each row is inflated here but added to the container through
                            // runOnUiThread, because Android allows view changes only on the UI
                            // thread.
                            String[] nos = ckdhStr.split(",");
                            for (final String no : nos) {
                                final View itemView = getLayoutInflater().inflate(R.layout.stock_ckdh_item_layout,null);
                                final ViewHolder holder = new ViewHolder(itemView);
                                holder.textView.setText(no);
                                // Filling stockNoList here lets the duplicate check in the
                                // add-number handler see restored numbers too.
                                stockNoList.add(no);
                                holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Removing both the list entry and the row keeps the
                                        // duplicate check in step with the rows that saveData
                                        // reads.
                                        stockNoList.remove(no);
                                        stockNoContainer.removeView(itemView);
                                    }
                                });
                                itemView.setTag(holder);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        stockNoContainer.addView(itemView);
                                    }
                                });
                            }
                        }
                        // 准备商品数据
                        if (pros != null) {
                            // Replacing the reference before setupAdapters runs means the product
                            // adapter is built on the restored list.
                            products = pros;
                            for (final ProductVo vo : pros) {
                                // initViews normally creates this set already; the null guard only
                                // covers the case where it has not.
                                if (selectedPids == null) {
                                    selectedPids = new HashSet<>();
                                }
                                selectedPids.add(vo.getPid());
                            }
                        }
                        if (imgVos != null) {
                            images = imgVos;
                        }
                    }
                }
                // Adapters are created here whether or not stored content was found, so both lists
                // always get an adapter once loading ends.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setupAdapters();
                    }

                    private void setupAdapters() {
                        // images may still be null at this point; addImage later creates the list
                        // and hands it over through updateImages.
                        imageAdapter = new ImageGridAdapter(context,
                                images, new ImageGridAdapter.AddImageCallback() {

                            @Override
                            public void onAddImage() {
                                showPhotoDialog();
                            }
                        });
                        imageAdapter.setDeleteMode(false);
                        imageGridView.setAdapter(imageAdapter);

                        productAdapter = new RemovableProductAdapter(context, products);
                        productAdapter.setListener(new RemovableProductAdapter.OnRemoveListener() {

                            @Override
                            public void onRemove(String pid, int position) {
                                onProductRemoved(pid, position);
                            }

                            // Only the pid set is updated here, which lets the same product be
                            // searched for and added again after it is removed.
                            private void onProductRemoved(String pid, int position) {
                                if (selectedPids == null) {
                                    return;
                                }
                                if (selectedPids.contains(pid)) {
                                    selectedPids.remove(pid);
                                }
                            }
                        });
                        productListView.setAdapter(productAdapter);
                        dismissProgress();
                    }

                });
            }

        }.start();
    }

    /**
     * Shows a full-width bottom dialog: taking a photo launches the camera with request 0,
     * choosing from the gallery opens the picker with request 2, and cancel only dismisses.
     */
    private void showPhotoDialog() {
        AlertDialog dialog = new AlertDialog.Builder(StockAddActivity.this)
                .setContentView(R.layout.take_image_dialog_layout).formBottom(true)
                .fullWidth().show();
        dialog.setOnclickListener(R.id.tv_take, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }

        });

        dialog.setOnclickListener(R.id.tv_select, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 从相册选择图片
                PictureSelector.create(StockAddActivity.this)
                        .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage()).imageSpanCount(3).selectionMode(1).previewImage(true)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .isCamera(false)
                        .enableCrop(true)
                        .sizeMultiplier(0.5f)
                        .compress(false)
                        .glideOverride(120, 120)
                        .isGif(false)
                        .openClickSound(false)
                        .previewEggs(true)
                        .forResult(2);
                dialog.dismiss();
            }

        });

        dialog.setOnclickListener(xin.lsxjh.baselibrary.R.id.tv_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
    }

    private void takePhoto() {
        // 打开相机
        LocationFacade.getInstance(getApplicationContext()).destroy();
        // Request code 0 matches the camera branch in onActivityResult, which expects the photo
        // path in the "path" extra.
        CameraLauncher.startCamera(this, 0);
    }

    /**
     * Numbers currently shown, used only by the empty and duplicate checks; saveData rebuilds the
     * numbers from the container rows instead.
     */
    protected List<String> stockNoList = new ArrayList<>();

    @Override
    protected void loadData() {
        addStockNoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming makes " A1 " and "A1" count as the same number for the duplicate check.
                final String stockNo = stockNoEdit.getText().toString().trim();
                if (TextUtils.isEmpty(stockNo)) {// 非空
                    ToastUtils.showToast(getApplicationContext(), "出库单号不能为空！");
                    return;
                }
                if (stockNoList.contains(stockNo)) {// 重复性验证
                    ToastUtils.showToast(getApplicationContext(), stockNo+"出库单号重复！请重新填写");
                    return;
                }
                // 添加到前台
                final View itemView = getLayoutInflater()
                        .inflate(R.layout.stock_ckdh_item_layout, null);
                final ViewHolder holder = new ViewHolder(itemView);
                holder.textView.setText(stockNo);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        stockNoList.remove(stockNo);
                        stockNoContainer.removeView(itemView);
                    }
                });
                stockNoList.add(stockNo);
                itemView.setTag(holder);
                stockNoContainer.addView(itemView);

                // Clearing the field lets the next number be typed straight away.
                stockNoEdit.getText().clear();
            }
        });
        selectProductLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openProductSearch();
            }
        });

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
                onBackPressed();
            }
        });

        titleBar.addAction(new JTitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                // 验证数据的有效性
                int pageCount = 0, stockNoCount = 0, imageCount = 0;
                // Products are the only required part; saving with zero numbers or zero photos is
                // allowed, and those counts simply appear in the confirm text.
                if (products != null && !products.isEmpty()) {
                    pageCount = products.size();
                }
                if (pageCount == 0) {
                    ToastUtils.showToast(getApplicationContext(), "商品不能为空");
                    return;
                }
                if (images != null && !images.isEmpty()) {
                    imageCount = images.size();
                }
                // Counts number rows, for example "3 products, 2 numbers, 1 photo", and nothing is
                // written until the user confirms, which then calls saveData.
                stockNoCount = stockNoContainer.getChildCount();
                // 提示用户提交数据
                MyDialog myDialog = createMessageDialog("提示", String.format("您将保存 %d 个商品，%d 个出库单号，%d 张照片", pageCount, stockNoCount, imageCount),new MyDialog.MyDialogListener() {
                    @Override
                    public void onClickListener() {
                        saveData();
                    }
                });
                myDialog.show();
            }
        });
        addProductText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProduct();
            }
        });

        // Price decimals are limited by DecimalInputFilter, while quantity is trimmed by hand in
        // its watcher below.
        DecimalInputFilter.limitDecimalDigits(2,priceEdit);

        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().contains(".")){
                    // For "1.234", the dot is at index 1 and 5-1-1 = 3 > 2, so the text is cut to
                    // subSequence(0, 4) = "1.23"; setText fires this watcher again with the
                    // shorter text.
                    if(s.length()-1-s.toString().indexOf(".")>2){//小数点后大于2位
                        s = s.toString().subSequence(0, s.toString().indexOf(".")+3);
                        quantityEdit.setText(s);
                        quantityEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the caret placed after both characters.
                if(s.toString().trim().substring(0).equals(".")){
                    s= "0" + s;
                    quantityEdit.setText(s);
                    quantityEdit.setSelection(2);
                }

                // "05" becomes "0" because the leading zero is not followed by '.'; the return
                // skips the total here, but setText re-enters the watcher with "0", which
                // recalculates it.
                if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
                    if(!s.toString().substring(1,2).equals(".")){
                        quantityEdit.setText(s.subSequence(0,1));
                        quantityEdit.setSelection(1);
                        return;
                    }
                }
                // Rounds half-up to two places, so quantity 1.25 and price 0.99 give 1.2375, shown
                // as "1.24".
                BigDecimal amount = calculateTotal();
                totalText.setText(amount.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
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
                BigDecimal amount = calculateTotal();
                totalText.setText(amount.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns 0 when either field is empty, and 0 plus a toast when either does not parse; for
     * example "2" and "3.50" give 7.00, which callers then format to scale 2.
     */
    private BigDecimal calculateTotal() {
        String jehlStr = quantityEdit.getText().toString().trim();
        String dj = priceEdit.getText().toString().trim();
        if(TextUtils.isEmpty(jehlStr)||TextUtils.isEmpty(dj)){
            return new BigDecimal(0);
        }
        BigDecimal amount = new BigDecimal(0);
        try {
            BigDecimal hl = new BigDecimal(jehlStr);
            BigDecimal price = new BigDecimal(dj);
            amount = price.multiply(hl);
        }catch (Exception e){
            ToastUtils.showToast(getApplicationContext(),"请填写正确的数量！");
        }
        return amount;
    }

    /**
     * 打开商品搜索页
     */
    private void openProductSearch() {
        Intent intent = new Intent(context, SearchProductActivity.class);
        // The array form of the pid set is what the search screen receives under "selects"; its
        // choice comes back under request code 1.
        String[] ids = new String[selectedPids.size()];
        intent.putExtra("selects", selectedPids.toArray(ids));
        startActivityForResult(intent, 1);
    }

    /**
     * 添加商品
     */
    private void addProduct() {
        // 验证数据有效性
        if (selectedProduct == null) {
            ToastUtils.showToast(getApplicationContext(), "请选择商品！");
            return;
        }
        final String numStr = quantityEdit.getText().toString().trim();
        if (TextUtils.isEmpty(numStr)) {
            ToastUtils.showToast(getApplicationContext(), "数量不能为空!");
            return;
        }
        // 判断商品是否存在
        if (selectedPids.contains(selectedProduct.getPid())) {
            ToastUtils.showToast(getApplicationContext(), "已经选择该商品，请重新选择！");
            return;
        }
        // The total is copied as the displayed string, which is already rounded to two places,
        // rather than recomputed.
        final String amountStr = totalText.getText().toString().trim();
        selectedProduct.setNumStr(numStr);
        selectedProduct.allPrice = amountStr;
        productAdapter.addProduct(selectedProduct);
        selectedPids.add(selectedProduct.getPid());
        // 清空上一次提交
        selectedProduct = null;
        productNameText.setText("选择商品名称");
        // Clearing quantity fires its watcher, which sets the total to 0, and nulling the price
        // fires the price watcher, which does the same; the explicit "0.00" keeps the display
        // consistent.
        quantityEdit.getText().clear();
        totalText.setText("0.00");
        priceEdit.setText(null);
    }

    private void saveData() {
        showProgress("正在保存数据...");
        new Thread() {

            @Override
            public void run() {
                super.run();
                // 出库单号拼接
                int n = stockNoContainer.getChildCount();
                StringBuilder stringBuilder = new StringBuilder();
                for (int index = 0; index < n; index++) {
                    final View childView = stockNoContainer.getChildAt(index);
                    ViewHolder holder = (ViewHolder) childView.getTag();
                    stringBuilder.append(holder.textView.getText().toString().trim()).append(',');
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                StockParams stockParams = new StockParams();
                stockParams.setData(products);
                stockParams.setCkdhStr(stringBuilder.toString());
                stockParams.setImgs(images);
                // Products, numbers and images are stored together as a single JSON object through
                // the same KhbfConfigUtils entry that setupDefaults reads.
                String json = gson.toJson(stockParams);
                KhbfConfigUtils
                        .setJhtjContent(getApplicationContext(), json);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onSaveFinished();
                    }

                    private void onSaveFinished() {
                        // RESULT_OK tells the caller that content was stored before the screen
                        // closes.
                        setResult(RESULT_OK);
                        closeActivity();
                    }

                });
            }

        }.start();
    }

    @Override
    protected void bindListeners() {
        // View lookups happen here, so the view fields are null until this runs.
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khbf_stock_add_layout);
        // Creating the set here means openProductSearch and addProduct can use it without a null
        // check.
        selectedPids = new HashSet<>();
        // 添加定位监听器
        LocationFacade.getInstance(getApplicationContext())
                .addLocationListener(this);
        LocationFacade.getInstance(getApplicationContext()).destroy();
    }

    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        productListView = (ExpandListView) findViewById(R.id.listview);
        productNameText = (TextView) findViewById(R.id.tv_spmc);
        selectProductLayout = (LinearLayout) findViewById(R.id.ll_select_spmc);
        quantityEdit = (EditText) findViewById(R.id.et_qjjhl);
        totalText = (TextView) findViewById(R.id.et_zje);
        addProductText = (TextView) findViewById(R.id.tv_addpro);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        imageGridView = (ExpandGridView) findViewById(R.id.img_list_GV);
        priceEdit = (EditText) findViewById(R.id.et_dj);
        stockNoContainer = (LinearLayout) findViewById(R.id.ll_ckdh_content);
        stockNoEdit = (EditText) findViewById(R.id.et_ckdh);
        addStockNoText = (TextView) findViewById(R.id.tv_add_ckdh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(
                this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK camera result clears cameraPath; non-OK results for search or gallery are
        // ignored.
        if (resultCode != RESULT_OK) {
            switch (requestCode) {
                case 0: {// 相机
                    cameraPath = "";
                    break;
                }
            }
            return;
        }
        switch (requestCode) {
            case 0: {// 相机
                if (data != null) {
                    cameraPath = data.getStringExtra("path");
                }
                if (!TextUtils.isEmpty(cameraPath)) {
                    // Camera photos are compressed in place, because the same path is passed as
                    // both source and output.
                    compressAndAddImage(cameraPath, cameraPath);
                }
                break;
            }
            case 1: {
                if (data == null) {
                    return;
                }
                selectedProduct = (ProductVo) data.getSerializableExtra("data");
                // 显示
                StringBuilder sb = new StringBuilder();
                // Shows the name alone when both spec and description are empty, and otherwise
                // "Name(description/spec)".
                if (TextUtils.isEmpty(selectedProduct.getSpec())
                        && TextUtils.isEmpty(selectedProduct.getDescription()))
                    sb.append(selectedProduct.getProductName());
                else {
                    sb.append(selectedProduct.getProductName());
                    sb.append('(');
                    sb.append(selectedProduct.getDescription());
                    sb.append('/');
                    sb.append(selectedProduct.getSpec());
                    sb.append(')');
                }
                productNameText.setText(sb);
                // 刷新总金额
                BigDecimal amount = calculateTotal();
                totalText.setText(amount.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
                break;
            }
            case 2: {
                // 相册选择结果
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && !selectList.isEmpty()) {
                    // Only the first selected item is used; the processed copy is written into
                    // BitmapUtils.imageDir with a millisecond timestamp as its name.
                    String picPath = selectList.get(0).getPath();
                    if (TextUtils.isEmpty(picPath)) {
                        ToastUtils.showToast(getApplicationContext(), "图片不存在！");
                        return;
                    }
                    ImageVo imgVo = new ImageVo();
                    imgVo.setLocalPath(picPath);
                    String imgPath = BitmapUtils.imageDir + System.currentTimeMillis() + ".jpg";
                    compressAndAddImage(picPath, imgPath);
                }
                break;
            }
        }
    }

    public void compressAndAddImage(String sourcePath,String outputPath) {
        showProgress("正在处理图片...");
        // An empty output path means the source file itself receives the processed result.
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = sourcePath;
        }
        // 添加水印
        String description = LocationUtils.getLocationDescription(location);
        // Adds a time stamp and the location text as footer, passes sourcePath through setTag and
        // outputPath through setHeader, and delivers the result file to addImage from onSuccess.
        new ImageCompressAddTimeWaterHandler.Builder(StockAddActivity.this)
                .setAddTime(true).setFooter(description)
                .setTag(sourcePath).setHeader(outputPath)
                .setListener(new ImageCompressAddTimeWaterHandler.OnCompressListener() {

                    @Override
                    public void onSuccess(String outfile) {
                        addImage(outfile);
                    }


                }).start();
    }


    /**
     * Ignores results that arrive once the activity is finishing; otherwise it records the path
     * for deletion on a confirmed back press, appends the image, refreshes the grid and ends the
     * progress shown by compressAndAddImage.
     */
    private void addImage(String imagePath) {
        if (isFinishing()) {
            return;
        }
        ImageVo vo = new ImageVo();
        vo.setLocalPath(imagePath);
        if (images == null) {
            images = new ArrayList<>();
        }
        tempFilePaths.add(imagePath);
        images.add(vo);
        imageAdapter.updateImages(images);
        dismissProgress();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLocationResult(Location location) {
        // Only the latest fix is kept, and it is used for the next watermark.
        this.location = location;
    }

    /**
     * 出库单号条目视图
     */
    public static class ViewHolder {
        public TextView textView;
        public Button deleteButton;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.textview);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
        }
    }
}
