/*
 * Converts FenJiuKhdaVo.ProductData items into NianXiaoLiangVo entries, copying id into typeId and
 * amount into countNumber, and toString renders that list as a JSON array. convert returns null
 * for a null input, and toString returns null when no list is set.
 */
package com.ixlevel.work.khda.domain;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 上传客户年销量的数据类型<p>
 */
public class NianXiaoLiangUploadVo implements Serializable{
    private static final long serialVersionUID = -3516482982941679873L;

    private List<NianXiaoLiangVo> list;

    /**
     * Transient, so it is skipped by Java serialization and rebuilt lazily in toString.
     */
    private transient Gson gson;

    public List<NianXiaoLiangVo> getList() {
        return list;
    }

    public NianXiaoLiangUploadVo setList(List<NianXiaoLiangVo> list) {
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

    public static NianXiaoLiangUploadVo convert(List<FenJiuKhdaVo.ProductData> productDatas) {
        if (productDatas == null) return null;

        List<NianXiaoLiangVo> nianXiaoLiangVos = new ArrayList<>();

        for (FenJiuKhdaVo.ProductData productData : productDatas) {
            NianXiaoLiangVo vo = new NianXiaoLiangVo();
            vo.setTypeId(productData.id);
            vo.setCountNumber(productData.amount);

            nianXiaoLiangVos.add(vo);
        }

        return new NianXiaoLiangUploadVo().setList(nianXiaoLiangVos);
    }
}
