/*
 * Carries a detail payload made of header strings, a list of image entries and a list of row
 * entries, with two nested static classes giving the element types of those lists. Every value,
 * including those whose names look like counts, sums or codes, is a String, so nothing is parsed,
 * totalled or checked here and any arithmetic belongs where the values are used. No field has a
 * @SerializedName mapping, so a Gson read or write would match JSON keys to field names exactly,
 * uppercase and underscores included. The list getters return the stored lists themselves.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;
import java.util.List;

public class PingGuBaoGaoDetailVo implements Serializable {


    /**
     * All twenty-one header values share this one declaration and start null, staying null until
     * their setter is called or a mapper fills them; nothing substitutes an empty string.
     */
    private String PASS_C_NOTE,
            agentNameShow, hdsjShow, famc, fafzr, yj_faje, yj_khsl, T_ASS_CODE, T_SH_ZDSL, T_XCCC_ZDSL, T_QTSH_ZDSL,
            T_DHCC_ZDSL, T_ZDSL_YS, T_ZDSL_SJHG, T_FFJL_SUM, T_FFJL_COST_SUM, T_COST_HB, T_CODE_HJ, T_HGSUM_ZDSK, DDY, fah;

    /**
     * Element type is the nested ImgBean; no empty list is created by default, so callers must
     * handle null.
     */
    private List<ImgBean> img;

    /**
     * Rows keep whatever order they were supplied in; nothing here sorts or removes duplicates.
     */
    private List<DatalistBean> datalist;

    public String getFah() {
        return fah;
    }

    public String getPASS_C_NOTE() {
        return PASS_C_NOTE;
    }

    public void setPASS_C_NOTE(String PASS_C_NOTE) {
        this.PASS_C_NOTE = PASS_C_NOTE;
    }

    public void setFah(String fah) {
        this.fah = fah;
    }

    public String getFamc() {
        return famc;
    }

    public void setFamc(String famc) {
        this.famc = famc;
    }

    public String getFafzr() {
        return fafzr;
    }

    public void setFafzr(String fafzr) {
        this.fafzr = fafzr;
    }

    public String getAgentNameShow() {
        return agentNameShow;
    }

    public void setAgentNameShow(String agentNameShow) {
        this.agentNameShow = agentNameShow;
    }

    public String getHdsjShow() {
        return hdsjShow;
    }

    public void setHdsjShow(String hdsjShow) {
        this.hdsjShow = hdsjShow;
    }

    public String getYj_faje() {
        return yj_faje;
    }

    public void setYj_faje(String yj_faje) {
        this.yj_faje = yj_faje;
    }

    public String getYj_khsl() {
        return yj_khsl;
    }

    public void setYj_khsl(String yj_khsl) {
        this.yj_khsl = yj_khsl;
    }

    public String getT_ASS_CODE() {
        return T_ASS_CODE;
    }

    /**
     * The parameter differs from the field only by its lowercase first letter, so the bare name on
     * the left resolves to the field; renaming the parameter to the field's exact name without
     * adding this. would turn the line into a self-assignment. The other T_ setters follow the
     * same pattern.
     */
    public void setT_ASS_CODE(String t_ASS_CODE) {
        T_ASS_CODE = t_ASS_CODE;
    }

    public String getT_SH_ZDSL() {
        return T_SH_ZDSL;
    }

    public void setT_SH_ZDSL(String t_SH_ZDSL) {
        T_SH_ZDSL = t_SH_ZDSL;
    }

    public String getT_XCCC_ZDSL() {
        return T_XCCC_ZDSL;
    }

    public void setT_XCCC_ZDSL(String t_XCCC_ZDSL) {
        T_XCCC_ZDSL = t_XCCC_ZDSL;
    }

    public String getT_QTSH_ZDSL() {
        return T_QTSH_ZDSL;
    }

    public void setT_QTSH_ZDSL(String t_QTSH_ZDSL) {
        T_QTSH_ZDSL = t_QTSH_ZDSL;
    }

    public String getT_DHCC_ZDSL() {
        return T_DHCC_ZDSL;
    }

    public void setT_DHCC_ZDSL(String t_DHCC_ZDSL) {
        T_DHCC_ZDSL = t_DHCC_ZDSL;
    }

    public String getT_ZDSL_YS() {
        return T_ZDSL_YS;
    }

    public void setT_ZDSL_YS(String t_ZDSL_YS) {
        T_ZDSL_YS = t_ZDSL_YS;
    }

    public String getT_ZDSL_SJHG() {
        return T_ZDSL_SJHG;
    }

    public void setT_ZDSL_SJHG(String t_ZDSL_SJHG) {
        T_ZDSL_SJHG = t_ZDSL_SJHG;
    }

    /**
     * Kept as text: this sum is not computed from datalist, and the two are never compared here.
     */
    public String getT_FFJL_SUM() {
        return T_FFJL_SUM;
    }

    public void setT_FFJL_SUM(String t_FFJL_SUM) {
        T_FFJL_SUM = t_FFJL_SUM;
    }

    public String getT_FFJL_COST_SUM() {
        return T_FFJL_COST_SUM;
    }

    public void setT_FFJL_COST_SUM(String t_FFJL_COST_SUM) {
        T_FFJL_COST_SUM = t_FFJL_COST_SUM;
    }

    public String getT_COST_HB() {
        return T_COST_HB;
    }

    public void setT_COST_HB(String t_COST_HB) {
        T_COST_HB = t_COST_HB;
    }

    public String getT_CODE_HJ() {
        return T_CODE_HJ;
    }

    public void setT_CODE_HJ(String t_CODE_HJ) {
        T_CODE_HJ = t_CODE_HJ;
    }

    public String getT_HGSUM_ZDSK() {
        return T_HGSUM_ZDSK;
    }

    public void setT_HGSUM_ZDSK(String t_HGSUM_ZDSK) {
        T_HGSUM_ZDSK = t_HGSUM_ZDSK;
    }

    public String getDDY() {
        return DDY;
    }

    public void setDDY(String DDY) {
        this.DDY = DDY;
    }

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<DatalistBean> datalist) {
        this.datalist = datalist;
    }

    /**
     * Returns the live list, so adding or removing images through it changes this object.
     */
    public List<ImgBean> getImg() {
        return img;
    }

    public void setImg(List<ImgBean> img) {
        this.img = img;
    }

    /**
     * One element of datalist. It implements Serializable, which Java serialization of the outer
     * object needs for each row it holds.
     */
    public static class DatalistBean implements Serializable {


        /**
         * Nine String fields; lcmc sits in the same declaration as the uppercase T_ASS_ keys, and
         * each maps by its exact spelling.
         */
        private String T_ASS_PID, T_ASS_UNID, T_ASS_GRADE_cllxId, T_ASS_GRADE_DATE, T_ASS_GRADE_NUM, T_ASS_JLWP_NUM,
                T_ASS_GRADE_JL, T_ASS_GRADE_BZ, lcmc;

        public String getLcmc() {
            return lcmc;
        }

        public void setLcmc(String lcmc) {
            this.lcmc = lcmc;
        }

        public String getT_ASS_PID() {
            return T_ASS_PID;
        }

        public void setT_ASS_PID(String t_ASS_PID) {
            T_ASS_PID = t_ASS_PID;
        }

        public String getT_ASS_UNID() {
            return T_ASS_UNID;
        }

        public void setT_ASS_UNID(String t_ASS_UNID) {
            T_ASS_UNID = t_ASS_UNID;
        }

        public String getT_ASS_GRADE_cllxId() {
            return T_ASS_GRADE_cllxId;
        }

        public void setT_ASS_GRADE_cllxId(String t_ASS_GRADE_cllxId) {
            T_ASS_GRADE_cllxId = t_ASS_GRADE_cllxId;
        }

        public String getT_ASS_GRADE_DATE() {
            return T_ASS_GRADE_DATE;
        }

        public void setT_ASS_GRADE_DATE(String t_ASS_GRADE_DATE) {
            T_ASS_GRADE_DATE = t_ASS_GRADE_DATE;
        }

        public String getT_ASS_GRADE_NUM() {
            return T_ASS_GRADE_NUM;
        }

        public void setT_ASS_GRADE_NUM(String t_ASS_GRADE_NUM) {
            T_ASS_GRADE_NUM = t_ASS_GRADE_NUM;
        }

        public String getT_ASS_JLWP_NUM() {
            return T_ASS_JLWP_NUM;
        }

        public void setT_ASS_JLWP_NUM(String t_ASS_JLWP_NUM) {
            T_ASS_JLWP_NUM = t_ASS_JLWP_NUM;
        }

        public String getT_ASS_GRADE_JL() {
            return T_ASS_GRADE_JL;
        }

        public void setT_ASS_GRADE_JL(String t_ASS_GRADE_JL) {
            T_ASS_GRADE_JL = t_ASS_GRADE_JL;
        }

        public String getT_ASS_GRADE_BZ() {
            return T_ASS_GRADE_BZ;
        }

        public void setT_ASS_GRADE_BZ(String t_ASS_GRADE_BZ) {
            T_ASS_GRADE_BZ = t_ASS_GRADE_BZ;
        }
    }

    /**
     * One element of img; is_track is a String, not a boolean, so callers compare its text
     * themselves.
     */
    public static class ImgBean implements Serializable {

        private String photo_id, url, is_track;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }


        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getIs_track() {
            return is_track;
        }

        public void setIs_track(String is_track) {
            this.is_track = is_track;
        }
    }
}
