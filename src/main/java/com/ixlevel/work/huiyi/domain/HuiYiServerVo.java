/*
 * One page of the meeting list as Gson builds it from the server reply. hasNext tells whether
 * another page exists, and data holds this page's meetings, each a HuiYiVo with public fields.
 * Both classes are Serializable, so a HuiYiVo can travel in an Intent extra.
 */
package com.ixlevel.work.huiyi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 会议列表 数据模型
 *
 */
public class HuiYiServerVo implements Serializable {
    private static final long serialVersionUID = 7225304181221543682L;
    private boolean hasNext;
    private List<HuiYiVo> data;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<HuiYiVo> getData() {
        return data;
    }

    public void setData(List<HuiYiVo> data) {
        this.data = data;
    }

    public static class HuiYiVo implements Serializable {
        private static final long serialVersionUID = -3115245027675386686L;
        public String id;
        public String title;//标题
        public String content;//会议内容
        public String publisher;//发布人
        public String time;//会议时间
        public boolean signState;//这场会议签到状态
    }
}
