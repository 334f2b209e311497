/*
 * Turns a list of FenJiuKhdaVo.ProductData into DaJianCuXiaoPinVo entries, copying id into cxpid
 * and amount into the number string, and toString then renders that list as a JSON array with
 * Gson. A null input list yields null, and an empty one yields a wrapper whose toString is "[]".
 */
package com.ixlevel.work.khda.domain;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DaJianCuXiaoPinUpLoadDataVo implements Serializable {
    private static final long serialVersionUID = 8713789453658208824L;
    private List<DaJianCuXiaoPinVo> list;

    /**
     * Marked transient so it is left out of Java serialization; toString recreates it whenever it
     * is null, including after deserialization.
     */
    private transient Gson gson;

    public List<DaJianCuXiaoPinVo> getList() {
        return list;
    }

    public DaJianCuXiaoPinUpLoadDataVo setList(List<DaJianCuXiaoPinVo> list) {
        this.list = list;
        return this;
    }

    public static DaJianCuXiaoPinUpLoadDataVo convert(List<FenJiuKhdaVo.ProductData> datas) {
        if (datas == null)
            return null;

        List<DaJianCuXiaoPinVo> dajianVos = new ArrayList<>();

        for (FenJiuKhdaVo.ProductData data : datas) {
            DaJianCuXiaoPinVo vo = new DaJianCuXiaoPinVo();
            vo.setCxpid(data.id);
            vo.setNumberString(data.amount);
            dajianVos.add(vo);
        }

        return new DaJianCuXiaoPinUpLoadDataVo()
                .setList(dajianVos);
    }

    @Override
    public String toString() {
        if (list == null)
            return null;

        if (gson == null) {
            gson = new Gson();
        }

        return gson.toJson(list);
    }
}
