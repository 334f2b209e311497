/*
 * Carries one customer profile record (客户档案) between JSON, a LitePal table and Java serialization,
 * with getters and setters that store and return the very references they are given. Gson's
 * @SerializedName lets several server key names feed one field, so the same class reads more than
 * one payload shape; the nested DisplayData does the same for its display and photo groups. Fields
 * marked @Column(ignore = true) are left out of the LitePal table and live only in the object and
 * its JSON or serialized form. Equality and hashing depend on khdaid alone. The static nested
 * classes are the element types of the lists held here.
 */
package com.ixlevel.work.khda.domain;

import com.google.gson.annotations.SerializedName;
import com.ixlevel.base.BaseBean;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.work.fangandengji.domain.IDText;
import com.ixlevel.work.khbf.domain.FenjiuBfjlShowItemVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;

/**
 * 客户档案
 */
public class FenJiuKhdaVo extends BaseBean implements Serializable {
    /**
     * A fixed value keeps streams written by earlier builds readable while the fields stay
     * compatible; if the number changes, reading an older stream fails with InvalidClassException.
     */
    private static final long serialVersionUID = 6180781617121622611L;

    /**
     * LitePal puts a unique constraint on this column, so no two stored rows share one khdaid.
     * Gson reads it from JSON key id or khdaid and writes it back as id. It is also the sole key
     * for equals and hashCode.
     */
    @Column(unique = true)
    @SerializedName(value = "id", alternate = "khdaid")
    private String khdaid;

    /**
     * Gson fills this from key name or khmc and writes it out as name; if both keys are in one
     * payload, the one Gson reads last wins.
     */
    @SerializedName(value = "name", alternate = "khmc")
    // 客户名称
    private String name;
    // 联系方式
    private String phone;

    private String type;
    // 手机号
    private String moble_phone;
    // 地址
    private String address;
    // 经度
    private double longitude;
    // 纬度
    private double latitude;
    // 备注
    private String remark;
    // 省区域编码
    private int provinceCode;
    // 市区域编码
    private int cityCode;
    // 县区域编码
    private int slaveDistrict;
    private String sourceId;
    private String sourceName;
    // 录入时间
    private String lrsj;
    private String cllxId;
    /**
     * Each element wraps one pid, so a JSON array such as [{"pid":"a"},{"pid":"b"}] becomes two
     * ProID objects; the same shape feeds zxcpData.
     */
    private List<ProID> clcpData;
    private List<ProID> zxcpData;
    /**
     * The competitor lists use ProJPID, whose JSON key is jpId rather than pid, so a payload using
     * pid leaves jpId null in these elements.
     */
    private List<ProJPID> jpclcpData;
    private List<ProJPID> jpzxcpData;
    private String p1;
    private String slt1;
    // 最后一次拜访时间
    private String lastBfsj;

    private String fjPath;
    private String lastUpdateTime;

    /**
     * Held only in memory and in JSON, never in the table; these are bare id strings, unlike the
     * wrapped ids in clcpData.
     */
    @Column(ignore = true)
    private List<String> pids;

    private String cooperativeState;

    private String khLevel;

    /**
     * A primitive int, so when the key is missing from JSON or never set it reads as 0, not null.
     */
    private int fxzt;//客户分享状态
    /**
     * Unlike the other ImageVo lists here, this one carries no ignore flag.
     */
    private List<ImageVo> xyzp;
    /**
     * Each ProductData holds its amount as a string, so a value like "12.5" is kept verbatim and
     * any arithmetic needs the caller to parse it; the five lists below use the same element type.
     */
    private List<ProductData> jsonProductFanLi;
    private List<ProductData> jsonJingPinFanLi;
    private List<ProductData> jsonCxptr;
    private  List<ProductData> jsonJzfCxptr;
    private List<ProductData> jsonJingPinYearSalesVolume;
    private List<ProductData> jsonYearSalesVolume;
    /**
     * Typed as ArrayList rather than List, so its setter accepts only an ArrayList; it is left out
     * of the table.
     */
    @Column(ignore = true)
    private ArrayList<String> fxrLogins;

    /**
     * These three are separate from the fields of the same names inside DisplayData; setting one
     * copy never changes the other.
     */
    private String clsjYear;
    private String clsjJidu;//	年  季
    private String clsjShow;


    private String wphwly;
    private String wpjtly;

    private String p2;
    private String p3;
    private String slt2;
    private String slt3;

    private String clp1;
    private String clp2;
    private String clp3;
    private String clp4;
    private String clp5;
    private String clp6;
    private String clzpsl;
    private String gpjclsl;
    private String hzjclsl;
    private String clslt1;
    private String clslt2;
    private String clslt3;
    private String clslt4;
    private String clslt5;
    private String clslt6;

    private KhLxVo khLxVo;
    /**
     * Accepts key clData or zxcyclData from JSON and is left out of the table, while dtData below
     * is not, even though both hold a DisplayData.
     */
    @SerializedName(value = "clData", alternate = "zxcyclData")
    @Column(ignore = true)
    private DisplayData clData;
    /**
     * Shares the DisplayData type with clData; the dt-prefixed alternate keys inside DisplayData
     * (dtzp, dtlxId, dtlxName) let this payload shape map onto the same fields.
     */
    private DisplayData dtData;

    /**
     * Held only in memory and JSON; each element is a JinHuoProduct whose quantities are strings.
     */
    @Column(ignore = true)
    private List<JinHuoProduct> zdjhmx;
    private String xl_jhtj2;
    private String rwwcblShow2; //任务完成比例

    @Column(ignore = true)
    private List<IDText> jhly; // 进货来源
    @Column(ignore = true)
    private List<ImageVo> zxsjzp;

    /**
     * Bound only to JSON key khsrYangliShow, so a payload key named khsr is not read into this
     * field; khsrShow and khsrYinli are separate fields.
     */
    @SerializedName("khsrYangliShow")
    private String khsr;

    private String contact;

    /**
     * Stays 0.0 unless the JSON carries a distance key or setDistance is called; nothing in this
     * class computes it from longitude and latitude.
     */
    private double distance;

    /**
     * These two QingHua fields and the 25 variants below are left out of the table and travel only
     * through JSON and Java serialization.
     */
    @Column(ignore = true)
    private List<ImageVo> zxqhclxyzp;

    @Column(ignore = true)
    private FenjiuBfjlShowItemVo.QingHuaDisplayData qhclData;

    private String zdrwwcblStr;

    @Column(ignore = true)
    private List<ImageVo> zxqh25clxyzp;

    @Column(ignore = true)
    private FenjiuBfjlShowItemVo.QingHuaDisplayData zxqh25clData;

    private String bkscid;

    private String qyscid;

    private String htrwl;
    private String bfzgsl;
    private String hzjzgsl;
    /**
     * Each ContractBean is one contract product line; the list itself is not stored in the table.
     */
    @Column(ignore = true)
    private List<ContractBean> htsp;

    private String htyjdz;//			合同邮寄地址

    private String khbh;
    private String qyscmc;
    private String bkscmc;
    private String isMtd;
    private String mtzzsj;

    private String sfqhhxd;
    private String sfqchxd;

    private String cfckdh;

    private String srlx;
    private String khsrYinli;


    public String getSfqhhxd() {
        return sfqhhxd;
    }

    public void setSfqhhxd(String sfqhhxd) {
        this.sfqhhxd = sfqhhxd;
    }

    public String getSfqchxd() {
        return sfqchxd;
    }

    public void setSfqchxd(String sfqchxd) {
        this.sfqchxd = sfqchxd;
    }

    public List<ImageVo> getZxsjzp() {
        return zxsjzp;
    }

    public void setZxsjzp(List<ImageVo> zxsjzp) {
        this.zxsjzp = zxsjzp;
    }

    public List<ImageVo> getZxqh25clxyzp() {
        return zxqh25clxyzp;
    }

    public void setZxqh25clxyzp(List<ImageVo> zxqh25clxyzp) {
        this.zxqh25clxyzp = zxqh25clxyzp;
    }

    public FenjiuBfjlShowItemVo.QingHuaDisplayData getZxqh25clData() {
        return zxqh25clData;
    }

    public void setZxqh25clData(FenjiuBfjlShowItemVo.QingHuaDisplayData zxqh25clData) {
        this.zxqh25clData = zxqh25clData;
    }

    public String getZdrwwcblStr() {
        return zdrwwcblStr;
    }

    public void setZdrwwcblStr(String zdrwwcblStr) {
        this.zdrwwcblStr = zdrwwcblStr;
    }

    public List<ImageVo> getZxqhclxyzp() {
        return zxqhclxyzp;
    }

    public void setZxqhclxyzp(List<ImageVo> zxqhclxyzp) {
        this.zxqhclxyzp = zxqhclxyzp;
    }

    public FenjiuBfjlShowItemVo.QingHuaDisplayData getQhclData() {
        return qhclData;
    }

    public void setQhclData(FenjiuBfjlShowItemVo.QingHuaDisplayData qhclData) {
        this.qhclData = qhclData;
    }

    public String getKhsrYinli() {
        return khsrYinli;
    }

    public void setKhsrYinli(String khsrYinli) {
        this.khsrYinli = khsrYinli;
    }

    public String getSrlx() {
        return srlx;
    }

    public void setSrlx(String srlx) {
        this.srlx = srlx;
    }

    public String getCfckdh() {
        return cfckdh;
    }

    public void setCfckdh(String cfckdh) {
        this.cfckdh = cfckdh;
    }

    public List<ContractBean> getHtsp() {
        return htsp;
    }

    public void setHtsp(List<ContractBean> htsp) {
        this.htsp = htsp;
    }

    public List<IDText> getJhly() {
        return jhly;
    }

    public void setJhly(List<IDText> jhly) {
        this.jhly = jhly;
    }

    public String getQyscid() {
        return qyscid;
    }

    public void setQyscid(String qyscid) {
        this.qyscid = qyscid;
    }

    public String getBkscid() {
        return bkscid;
    }

    public void setBkscid(String bkscid) {
        this.bkscid = bkscid;
    }

    public String getHtrwl() {
        return htrwl;
    }

    public void setHtrwl(String htrwl) {
        this.htrwl = htrwl;
    }

    public String getKhsr() {
        return khsr;
    }

    public void setKhsr(String khsr) {
        this.khsr = khsr;
    }

    public String getHtyjdz() {
        return htyjdz;
    }

    public void setHtyjdz(String htyjdz) {
        this.htyjdz = htyjdz;
    }

    public String getKhbh() {
        return khbh;
    }

    public void setKhbh(String khbh) {
        this.khbh = khbh;
    }

    public String getQyscmc() {
        return qyscmc;
    }

    public void setQyscmc(String qyscmc) {
        this.qyscmc = qyscmc;
    }

    public String getBkscmc() {
        return bkscmc;
    }

    public void setBkscmc(String bkscmc) {
        this.bkscmc = bkscmc;
    }

    public List<String> getPids() {
        return pids;
    }

    public void setPids(List<String> pids) {
        this.pids = pids;
    }

    public String getFjPath() {
        return fjPath;
    }

    public void setFjPath(String fjPath) {
        this.fjPath = fjPath;
    }

    public String getClp4() {
        return clp4;
    }

    public void setClp4(String clp4) {
        this.clp4 = clp4;
    }

    public String getClp5() {
        return clp5;
    }

    public void setClp5(String clp5) {
        this.clp5 = clp5;
    }

    public String getClp6() {
        return clp6;
    }

    public void setClp6(String clp6) {
        this.clp6 = clp6;
    }

    public String getClslt4() {
        return clslt4;
    }

    public void setClslt4(String clslt4) {
        this.clslt4 = clslt4;
    }

    public String getClslt5() {
        return clslt5;
    }

    public void setClslt5(String clslt5) {
        this.clslt5 = clslt5;
    }

    public String getClslt6() {
        return clslt6;
    }

    public void setClslt6(String clslt6) {
        this.clslt6 = clslt6;
    }

    public String getHzjzgsl() {
        return hzjzgsl;
    }

    public void setHzjzgsl(String hzjzgsl) {
        this.hzjzgsl = hzjzgsl;
    }

    public String getBfzgsl() {
        return bfzgsl;
    }

    public void setBfzgsl(String bfzgsl) {
        this.bfzgsl = bfzgsl;
    }

    public String getIsMtd() {
        return isMtd;
    }

    public void setIsMtd(String isMtd) {
        this.isMtd = isMtd;
    }

    public String getMtzzsj() {
        return mtzzsj;
    }

    public void setMtzzsj(String mtzzsj) {
        this.mtzzsj = mtzzsj;
    }

    public String getClsjYear() {
        return clsjYear;
    }

    public void setClsjYear(String clsjYear) {
        this.clsjYear = clsjYear;
    }

    public String getClsjJidu() {
        return clsjJidu;
    }

    public void setClsjJidu(String clsjJidu) {
        this.clsjJidu = clsjJidu;
    }

    public String getHzjclsl() {
        return hzjclsl;
    }

    public void setHzjclsl(String hzjclsl) {
        this.hzjclsl = hzjclsl;
    }

    public String getGpjclsl() {
        return gpjclsl;
    }

    public void setGpjclsl(String gpjclsl) {
        this.gpjclsl = gpjclsl;
    }

    public String getClzpsl() {
        return clzpsl;
    }

    public void setClzpsl(String clzpsl) {
        this.clzpsl = clzpsl;
    }

    public String getClp1() {
        return clp1;
    }

    public void setClp1(String clp1) {
        this.clp1 = clp1;
    }

    public String getClp2() {
        return clp2;
    }

    public void setClp2(String clp2) {
        this.clp2 = clp2;
    }

    public String getClp3() {
        return clp3;
    }

    public void setClp3(String clp3) {
        this.clp3 = clp3;
    }

    public String getClslt1() {
        return clslt1;
    }

    public void setClslt1(String clslt1) {
        this.clslt1 = clslt1;
    }

    public String getClslt2() {
        return clslt2;
    }

    public void setClslt2(String clslt2) {
        this.clslt2 = clslt2;
    }

    public String getClslt3() {
        return clslt3;
    }

    public void setClslt3(String clslt3) {
        this.clslt3 = clslt3;
    }

    public String getClsjShow() {
        return clsjShow;
    }

    public void setClsjShow(String clsjShow) {
        this.clsjShow = clsjShow;
    }

    public KhLxVo getKhLxVo() {
        return khLxVo;
    }

    public void setKhLxVo(KhLxVo khLxVo) {
        this.khLxVo = khLxVo;
    }

    public String getKhlxmc() {
        return khlxmc;
    }

    public void setKhlxmc(String khlxmc) {
        this.khlxmc = khlxmc;
    }

    public String getCllxmc() {
        return cllxmc;
    }

    public void setCllxmc(String cllxmc) {
        this.cllxmc = cllxmc;
    }

    private String khlxmc;
    private String cllxmc;

    /**
     * Gson uses a no-argument constructor when one exists, so every deserialized instance starts
     * here with primitives at zero and references null before fields are filled.
     */
    public FenJiuKhdaVo() {
        super();
    }

    /**
     * With an id set, the hash is the id string's hash, so two instances both holding khdaid "K1"
     * land in the same bucket of a HashMap or HashSet. With no id, the value falls back to the
     * superclass hash. Changing khdaid while the object sits in a hash-based collection moves its
     * hash, so set the id before adding it.
     */
    @Override
    public int hashCode() {
        if (khdaid == null) {
            return super.hashCode();
        }
        return khdaid.hashCode();
    }

    /**
     * Two records are equal exactly when they are the same runtime class and hold the same khdaid;
     * every other field is ignored, so a stale and a fresh copy of customer "K1" count as one
     * element in a set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses an exact class match rather than instanceof, so an instance of a subclass never
        // equals an instance of this class even with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FenJiuKhdaVo other = (FenJiuKhdaVo) obj;
        // A null-safe comparison: both ids null compare equal, one null and one set compare
        // unequal, and otherwise String.equals decides; for example "K1" against "K1" passes and
        // "K1" against "k1" fails.
        if (khdaid == null ? other.khdaid != null : !khdaid.equals(other.khdaid))
            return false;
        return true;
    }

    public String getCllxId() {
        return cllxId;
    }

    public void setCllxId(String cllxId) {
        this.cllxId = cllxId;
    }

    public String getP2() {
        return p2;
    }

    public int getFxzt() {
        return fxzt;
    }

    public void setFxzt(int fxzt) {
        this.fxzt = fxzt;
    }

    /**
     * Returns the held list itself, so changes made through the result change this object's list
     * too; the same holds for every list getter here.
     */
    public ArrayList<String> getFxrLogins() {
        return fxrLogins;
    }

    public void setFxrLogins(ArrayList<String> fxrLogins) {
        this.fxrLogins = fxrLogins;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getSlt2() {
        return slt2;
    }

    public void setSlt2(String slt2) {
        this.slt2 = slt2;
    }

    public String getSlt3() {
        return slt3;
    }

    public void setSlt3(String slt3) {
        this.slt3 = slt3;
    }

    public List<ImageVo> getXyzp() {
        return xyzp;
    }

    public void setXyzp(List<ImageVo> xyzp) {
        this.xyzp = xyzp;
    }

    public String getKhLevel() {
        return khLevel;
    }

    public void setKhLevel(String khLevel) {
        this.khLevel = khLevel;
    }

    public String getCooperativeState() {
        return cooperativeState;
    }

    public List<ProductData> getJsonProductFanLi() {
        return jsonProductFanLi;
    }

    public void setJsonProductFanLi(List<ProductData> jsonProductFanLi) {
        this.jsonProductFanLi = jsonProductFanLi;
    }

    public List<ProductData> getJsonJingPinFanLi() {
        return jsonJingPinFanLi;
    }

    public void setJsonJingPinFanLi(List<ProductData> jsonJingPinFanLi) {
        this.jsonJingPinFanLi = jsonJingPinFanLi;
    }

    public List<ProductData> getJsonCxptr() {
        return jsonCxptr;
    }

    public void setJsonCxptr(List<ProductData> jsonCxptr) {
        this.jsonCxptr = jsonCxptr;
    }

    public List<ProductData> getJsonJzfCxptr() {
        return jsonJzfCxptr;
    }

    public void setJsonJzfCxptr(List<ProductData> jsonJzfCxptr) {
        this.jsonJzfCxptr = jsonJzfCxptr;
    }

    public List<ProductData> getJsonJingPinYearSalesVolume() {
        return jsonJingPinYearSalesVolume;
    }

    public void setJsonJingPinYearSalesVolume(List<ProductData> jsonJingPinYearSalesVolume) {
        this.jsonJingPinYearSalesVolume = jsonJingPinYearSalesVolume;
    }

    public List<ProductData> getJsonYearSalesVolume() {
        return jsonYearSalesVolume;
    }

    public void setJsonYearSalesVolume(List<ProductData> jsonYearSalesVolume) {
        this.jsonYearSalesVolume = jsonYearSalesVolume;
    }

    public void setCooperativeState(String cooperativeState) {
        this.cooperativeState = cooperativeState;
    }

    public String getWphwly() {
        return wphwly;
    }

    public void setWphwly(String wphwly) {
        this.wphwly = wphwly;
    }

    public String getWpjtly() {
        return wpjtly;
    }

    public void setWpjtly(String wpjtly) {
        this.wpjtly = wpjtly;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getSlt1() {
        return slt1;
    }

    public void setSlt1(String slt1) {
        this.slt1 = slt1;
    }

    public String getLastBfsj() {
        return lastBfsj;
    }

    public void setLastBfsj(String lastBfsj) {
        this.lastBfsj = lastBfsj;
    }

    public List<ImageVo> getZxclxyzp() {
        return zxclxyzp;
    }

    public void setZxclxyzp(List<ImageVo> zxclxyzp) {
        this.zxclxyzp = zxclxyzp;
    }

    public List<ImageVo> getZxdtxyzp() {
        return zxdtxyzp;
    }

    public void setZxdtxyzp(List<ImageVo> zxdtxyzp) {
        this.zxdtxyzp = zxdtxyzp;
    }

    public String getKhsrShow() {
        return khsrShow;
    }

    public void setKhsrShow(String khsrShow) {
        this.khsrShow = khsrShow;
    }

    /**
     * Left out of the table; filled from JSON key zxdtxyzp only.
     */
    @Column(ignore = true)
    private List<ImageVo> zxdtxyzp;

    /**
     * Accepts key zxclxyzp or zxcyclxyzp, so the cycl-prefixed payload that fills clData through
     * zxcyclData can also fill this list.
     */
    @SerializedName(value = "zxclxyzp", alternate = "zxcyclxyzp")
    @Column(ignore = true)
    private List<ImageVo> zxclxyzp;
    /**
     * A separate string from khsr and khsrYinli; no code here derives one from another.
     */
    private String khsrShow;

    public DisplayData getClData() {
        return clData;
    }

    public void setClData(DisplayData clData) {
        this.clData = clData;
    }


    public DisplayData getDtData() {
        return dtData;
    }

    public void setDtData(DisplayData dtData) {
        this.dtData = dtData;
    }


    public List<JinHuoProduct> getZdjhmx() {
        return zdjhmx;
    }

    public void setZdjhmx(List<JinHuoProduct> zdjhmx) {
        this.zdjhmx = zdjhmx;
    }

    public String getXl_jhtj2() {
        return xl_jhtj2;
    }

    public void setXl_jhtj2(String xl_jhtj2) {
        this.xl_jhtj2 = xl_jhtj2;
    }

    public String getRwwcblShow2() {
        return rwwcblShow2;
    }

    public void setRwwcblShow2(String rwwcblShow2) {
        this.rwwcblShow2 = rwwcblShow2;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Returns whatever id was last set or deserialized; it may be null, in which case equality and
     * hashing take the null paths above.
     */
    public String getKhdaid() {
        return khdaid;
    }

    /**
     * Replaces the identity key; an object already stored in a HashSet or used as a HashMap key
     * can no longer be found by its new hash after this call.
     */
    public void setKhdaid(String khdaid) {
        this.khdaid = khdaid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoble_phone() {
        return moble_phone;
    }

    public void setMoble_phone(String moble_phone) {
        this.moble_phone = moble_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getSlaveDistrict() {
        return slaveDistrict;
    }

    public void setSlaveDistrict(int slaveDistrict) {
        this.slaveDistrict = slaveDistrict;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public List<ProID> getClcpData() {
        return clcpData;
    }

    public void setClcpData(List<ProID> clcpData) {
        this.clcpData = clcpData;
    }

    public List<ProID> getZxcpData() {
        return zxcpData;
    }

    public void setZxcpData(List<ProID> zxcpData) {
        this.zxcpData = zxcpData;
    }

    public List<ProJPID> getJpclcpData() {
        return jpclcpData;
    }

    public void setJpclcpData(List<ProJPID> jpclcpData) {
        this.jpclcpData = jpclcpData;
    }

    public List<ProJPID> getJpzxcpData() {
        return jpzxcpData;
    }

    public void setJpzxcpData(List<ProJPID> jpzxcpData) {
        this.jpzxcpData = jpzxcpData;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * A static nested class, so instances need no outer customer; it is the type of both clData
     * and dtData. With no serialVersionUID declared, the JVM computes one from the class shape, so
     * adding or removing fields makes older serialized forms unreadable.
     */
    public static class DisplayData implements Serializable {
        private String agid;
        private String agentName;
        /**
         * Gson reads this photo list from clzp, dtzp or cyclzp and always writes it back as clzp,
         * which lets display, dt and cycl payloads share one field.
         */
        @SerializedName(value = "clzp", alternate = {"dtzp", "cyclzp"})
        private List<ImageVo> clzp;
        /**
         * The field name mtzp is not itself a JSON key; Gson reads clggmtzp, dtggmtzp or
         * cyclggmtzp and writes clggmtzp.
         */
        @SerializedName(value = "clggmtzp", alternate = {"dtggmtzp", "cyclggmtzp"})
        private List<ImageVo> mtzp;
        /**
         * Has no alternate names, so only a payload with key cyclggyszp fills it; the other shapes
         * leave it null.
         */
        private List<ImageVo> cyclggyszp;

        /**
         * Read from cllxId or dtlxId and written as cllxId; cllxName below follows the same
         * pattern with dtlxName.
         */
        @SerializedName(value = "cllxId", alternate = "dtlxId")
        private String cllxId;
        @SerializedName(value = "cllxName", alternate = "dtlxName")
        private String cllxName;
        private String clsjYear;
        /**
         * Year and quarter fields of the display entry, independent of the outer object's fields
         * with the same names.
         */
        private String clsjJidu;//	年  季
        private String clsjShow;


        public List<ImageVo> getCyclggyszp() {
            return cyclggyszp;
        }

        public void setCyclggyszp(List<ImageVo> cyclggyszp) {
            this.cyclggyszp = cyclggyszp;
        }

        public List<ImageVo> getMtzp() {
            return mtzp;
        }

        public void setMtzp(List<ImageVo> mtzp) {
            this.mtzp = mtzp;
        }

        public String getAgid() {
            return agid;
        }

        public void setAgid(String agid) {
            this.agid = agid;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getClsjYear() {
            return clsjYear;
        }

        public void setClsjYear(String clsjYear) {
            this.clsjYear = clsjYear;
        }

        public String getClsjJidu() {
            return clsjJidu;
        }

        public void setClsjJidu(String clsjJidu) {
            this.clsjJidu = clsjJidu;
        }

        public String getClsjShow() {
            return clsjShow;
        }

        public void setClsjShow(String clsjShow) {
            this.clsjShow = clsjShow;
        }

        public String getCllxId() {
            return cllxId;
        }

        public void setCllxId(String cllxId) {
            this.cllxId = cllxId;
        }

        public String getCllxName() {
            return cllxName;
        }

        public void setCllxName(String cllxName) {
            this.cllxName = cllxName;
        }

        public List<ImageVo> getClzp() {
            return clzp;
        }

        public void setClzp(List<ImageVo> clzp) {
            this.clzp = clzp;
        }
    }

    /**
     * One product row in the zdjhmx list; jhl and ptjhl are kept as raw strings, so an empty or
     * non-numeric value passes through unchanged. No serialVersionUID is declared, so the JVM
     * computes one from the field layout.
     */
    public static class JinHuoProduct implements Serializable {
        private String productName;
        private String spec;
        private String description;
        private String unit;
        private String jhl;
        private String ptjhl;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getJhl() {
            return jhl;
        }

        public void setJhl(String jhl) {
            this.jhl = jhl;
        }

        public String getPtjhl() {
            return ptjhl;
        }

        public void setPtjhl(String ptjhl) {
            this.ptjhl = ptjhl;
        }
    }

    /**
     * One contract product line in htsp, keyed by pid; its htrwl is per product, separate from the
     * outer customer's htrwl, and the quantities and rwwclShow are raw strings.
     */
    public static class ContractBean implements Serializable {

        private String productName;
        private String spec;
        private String unit;
        private String htrwl;
        private String jhl_wlpt;
        private String jhl_jhtj;
        private String rwwclShow;
        private String pid;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getHtrwl() {
            return htrwl;
        }

        public void setHtrwl(String htrwl) {
            this.htrwl = htrwl;
        }

        public String getJhl_wlpt() {
            return jhl_wlpt;
        }

        public void setJhl_wlpt(String jhl_wlpt) {
            this.jhl_wlpt = jhl_wlpt;
        }

        public String getJhl_jhtj() {
            return jhl_jhtj;
        }

        public void setJhl_jhtj(String jhl_jhtj) {
            this.jhl_jhtj = jhl_jhtj;
        }

        public String getRwwclShow() {
            return rwwclShow;
        }

        public void setRwwclShow(String rwwclShow) {
            this.rwwclShow = rwwclShow;
        }
    }

    /**
     * Wrapper for one competitor product id, read from JSON as {"jpId": "..."}; a fixed
     * serialVersionUID keeps its serialized form stable across builds.
     */
    public static class ProJPID implements Serializable {
        private static final long serialVersionUID = -3182807500604496025L;
        private String jpId;

        public String getJpId() {
            return jpId;
        }

        public void setJpId(String jpId) {
            this.jpId = jpId;
        }
    }

    /**
     * Wrapper for one product id, read from JSON as {"pid": "..."}; the outer clcpData and
     * zxcpData lists hold these rather than bare strings.
     */
    public static class ProID implements Serializable {
        private static final long serialVersionUID = -6104479870674097224L;
        private String pid;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }

    /**
     * A pair of strings with public fields and no accessors, so callers read and write id and
     * amount directly; Gson binds them by these exact field names.
     */
    public static class ProductData implements Serializable {
        private static final long serialVersionUID = -2279748637173092338L;
        public String id;
        /**
         * Kept as text, so "0", "" and null are all distinct values here and any numeric meaning
         * is left to the reader.
         */
        public String amount;
    }
}
