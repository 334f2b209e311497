/*
 * Converts FenJiuKhdaVo.ProductData items into ProductVo entries for upload, and toString
 * serializes that list to a JSON array, or returns null when no list is set.
 */
package com.ixlevel.work.khda.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlevel.work.sale.domain.ProductVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FanLiUploadVo implements Serializable {
    private static final long serialVersionUID = 4108875128342422530L;
    private transient Gson gson;

    private List<ProductVo> productVos;

    public List<ProductVo> getProductVos() {
        return productVos;
    }

    public FanLiUploadVo setProductVos(List<ProductVo> productVos) {
        this.productVos = productVos;
        return this;
    }

    @Override
    public String toString() {
        if (productVos == null) return null;

        if (gson == null) {
            gson = new Gson();
        }

        return gson.toJson(productVos);
    }

    public static FanLiUploadVo convert(List<FenJiuKhdaVo.ProductData> productDatas) {
        if (productDatas == null) return null;

        List<ProductVo> productVos = new ArrayList<>();

        for (FenJiuKhdaVo.ProductData productData : productDatas) {
            ProductVo vo = new ProductVo();
            vo.setPid(productData.id);
            // A null or empty amount leaves num unset on that ProductVo.
            if (!TextUtils.isEmpty(productData.amount)) {
                // The amount is parsed as a float and cast to int, which drops the fraction toward
                // zero: "3.7" gives 3 and "-2.5" gives -2; text that is not a number makes
                // Float.valueOf throw NumberFormatException.
                vo.setNum((int) Float.valueOf(productData.amount).floatValue());
            }
            productVos.add(vo);
        }

        return new FanLiUploadVo().setProductVos(productVos);
    }
}
