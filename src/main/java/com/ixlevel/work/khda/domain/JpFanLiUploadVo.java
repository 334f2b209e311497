/*
 * Converts FenJiuKhdaVo.ProductData items into KHBFjpVo entries, copying id into jpId and amount
 * into hdnr unchanged, and toString serializes that list to a JSON array with a lazily created
 * Gson. A null input gives null from convert, and an unset list gives null from toString.
 */
package com.ixlevel.work.khda.domain;

import com.google.gson.Gson;
import com.ixlevel.work.khbf.domain.KHBFjpVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JpFanLiUploadVo implements Serializable {

    private static final long serialVersionUID = -5305299184630522661L;

    private List<KHBFjpVo> list;

    /**
     * Transient, so Java serialization skips it and toString builds a new one when needed.
     */
    private transient Gson gson;

    public List<KHBFjpVo> getList() {
        return list;
    }

    public JpFanLiUploadVo setList(List<KHBFjpVo> list) {
        this.list = list;
        return this;
    }

    @Override
    public String toString() {
        if(list==null) return null;

        if(gson==null){
            gson = new Gson();
        }
        return gson.toJson(list);
    }

    public static JpFanLiUploadVo convert(List<FenJiuKhdaVo.ProductData> productDatas) {
        if (productDatas == null) return null;

        List<KHBFjpVo> khbFjpVos = new ArrayList<>();

        for (FenJiuKhdaVo.ProductData productData : productDatas) {
            KHBFjpVo vo = new KHBFjpVo();
            vo.setJpId(productData.id);
            vo.setHdnr(productData.amount);

            khbFjpVos.add(vo);
        }

        return new JpFanLiUploadVo().setList(khbFjpVos);
    }
}
