/*
 * Bundles the inputs for a daily average stock submission: one string, a list of products and a
 * list of images. Both lists are stored and returned by reference, without copying or null checks.
 */
package com.ixlevel.work.khbf.domain;

import com.ixlevel.domain.ImageVo;
import com.ixlevel.work.sale.domain.ProductVo;

import java.io.Serializable;
import java.util.List;

/**
 * Description 日均库存所需参数
 * <p/>
 */
public class StockParams implements Serializable {

    private String ckdhStr;
    private List<ProductVo> data;
    private List<ImageVo> imgs;

    public String getCkdhStr() {
        return ckdhStr;
    }

    public void setCkdhStr(String ckdhStr) {
        this.ckdhStr = ckdhStr;
    }

    public List<ProductVo> getData() {
        return data;
    }

    public void setData(List<ProductVo> data) {
        this.data = data;
    }

    public List<ImageVo> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageVo> imgs) {
        this.imgs = imgs;
    }

}
