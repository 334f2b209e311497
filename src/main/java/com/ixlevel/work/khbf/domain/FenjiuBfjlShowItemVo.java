/*
 * Holds one visit record for display, as its own comments describe it: visit times, location,
 * photo lists, activity flags, and the results of several display checks. It has no logic. Each
 * setter stores only its own field and nothing is derived, so whoever fills it must keep related
 * fields consistent, such as a has-flag and its data, or a raw duration and its display text. Gson
 * annotations fix some JSON keys. The class and its nested QingHuaDisplayData implement
 * Serializable, so a filled instance can be passed or stored whole.
 */
package com.ixlevel.work.khbf.domain;

import com.google.gson.annotations.SerializedName;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is private with a getter and setter of matching name, and Gson reads and writes the
 * fields themselves by reflection. No constructor is declared, so the implicit no-argument one
 * leaves every field at null, 0 or 0.0 until a setter runs.
 */
public class FenjiuBfjlShowItemVo implements Serializable{

	/**
	 * Kept fixed so that Java serialization still loads stored instances after fields are added or
	 * removed. Fields missing from such a stream come back as null, 0 or 0.0. Changing this number
	 * makes previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6645264226726646547L;
	
	private String khbfId;   		//主键ID
	private String orderId;
	/**
	 * These has- markers are Strings, unlike the int has- flags further down, so they are compared
	 * as text and read null, not 0, when never set.
	 */
	private String hasHuoDong;
	private String hdfabh;
	private String huoDongBz;
	/**
	 * An amount held as a String; any arithmetic needs parsing by the caller, who must also handle
	 * a null or non-numeric value.
	 */
	private String huoDongMoney;
	private String hasCuanHuo;
	private String hasJiaHuo;

	private String cuanHuoBz;
	private String jiaHuoBz;
	
	private String startTime;		//开始时间
	private String endTime;			//结束时间
	/**
	 * The raw duration as a number, separate from bfDurationShow below. Both carry the same
	 * comment, but nothing here links them, so setting one never updates the other.
	 */
	private long bfDuration;		//拜访时长
	private String bfDurationShow;	//拜访时长
	
	
	private String dwlx; 	//单位类型
	
	/**
	 * Primitive doubles default to 0.0, so a position that was never set cannot be told apart from
	 * a real 0.0 coordinate.
	 */
	private double longitude;	//经度
	private double latitude;	//纬度
	
	private String wz;			
	private String warp;		
	/**
	 * An int count set on its own; nothing here keeps it equal to the size of imgData or any other
	 * photo list.
	 */
	private int photoCount;	//照片数
	
	private String bfzj;		//拜访总结
	/**
	 * The int has- flags default to 0 when unset. Each is a plain int, so nothing limits them to 0
	 * or 1.
	 */
	private int hasXlsb;
	private int hasJpqk;		//是否有竞品情况
	private int hasDdtj;
	private int hasCyhd;		//是否有餐饮活动
	private int hasChqk;
	private int hasJhqk;
	private int hasPhoto;
	private int hasBfzj;		//是否有拜访总结
	
	//图片集合
	private List<ImageVo> imgData;
	
	/**
	 * Like every list field here, the setter stores the caller's list and the getter returns that
	 * same reference. Changes made through either side are shared, and a list that was never set
	 * stays null.
	 */
	private List<ImageVo> bfyszp;
	
	public List<ImageVo> getBfyszp() {
		return bfyszp;
	}

	public void setBfyszp(List<ImageVo> bfyszp) {
		this.bfyszp = bfyszp;
	}

	
	
	/**
	 * The date display text and its year and quarter parts are separate Strings. Nothing derives
	 * one from another, so the caller must set them together.
	 */
	private String clsjShow;		//日期-显示
	private String clsjYear;		//日期-年
	private String clsjJidu;		//日期-季度
	private String cllxId;		
	private String cllxmc;				
	private String ckdhShow;	
	
	/**
	 * Two parallel numbered series of Strings. Entries 4 to 6 are declared further down but behave
	 * exactly like 1 to 3, each with its own getter and setter.
	 */
	private String clp1;
	private String clp2;
	private String clp3;
	private String clslt1;
	private String clslt2;
	private String clslt3;
	
	/**
	 * Unlike the int photoCount, this count is a String, so it must be parsed before it can be
	 * compared or summed.
	 */
	private String clzpsl; 		//陈列照片数量
	
	private String clmsl;
	
	private String clp4;
	private String clp5;
	private String clp6;
	
	private String clslt4;
	private String clslt5;
	private String clslt6;
	
	/**
	 * More quantities held as Strings; they need parsing before any numeric use.
	 */
	private String hzjclsl;
	private String gpjclsl;
	private String hzjzgsl;
	private String bfzgsl;
	
	
	
	private List<ImageVo> sjzp;		//实际照片
	private List<ImageVo> clxyzp;	//陈列需优照片
	private List<ImageVo> bfdtzp;    //拜访地堆照片
	private List<ImageVo> bfmtzp;    //拜访门头照片

	/**
	 * The cl and dt requirement objects share the FenJiuKhdaVo.DisplayData type, as does cyclData
	 * further down, while the qh and qh25 groups use the nested QingHuaDisplayData instead.
	 */
	private FenJiuKhdaVo.DisplayData clData;		//陈列整改要求
	private FenJiuKhdaVo.DisplayData dtData;   	//地堆整改要求
	private List<ImageVo> xyzp;		//需优照片
	private List<ImageVo> dtxyzp;	//地堆需优照片
	/**
	 * Each check group keeps the same shape: a requirement object, a photo list, then status,
	 * result, flag, failure reason and time as Strings, plus a has-data String. The cl and dt
	 * fields are interleaved across these lines but follow that pattern.
	 */
	private String cljczt;        	//陈列检查状态
	private String dtjczt;        	//地堆检查状态
	private String cljcjg;        	//陈列检查结果
	private String cljcbz;        	//陈列检查标识
	private String cljcsj;       	//陈列检查时间
	private String clbhgyy;       	//陈列不合格原因
	
	private String dtjcjg;			//地堆检查结果
	private String dtjcbz;			//地堆检查标识
	private String dtbhgyy;			//地堆不合格原因
	private String dtjcsj;			//地堆检查时间
	/**
	 * Gson writes and reads this field under the JSON key hasBfsDtdata, not hasDtjc, so a payload
	 * that uses the field name leaves it null. Renaming the Java field keeps the wire format;
	 * editing the annotation changes it.
	 */
	@SerializedName("hasBfsDtdata")
	private String hasDtjc;			//拜访任务表是否有地堆数据
	/**
	 * The same rule applies here: the JSON key is hasBfsCldata, whatever the Java field is called.
	 */
	@SerializedName("hasBfsCldata")
	private String hasCljc;			//拜访任务表是否进行过陈列检测
	
	//清华的
	private QingHuaDisplayData qhclData;		//清华陈列整改要求
	private List<ImageVo> qhclxyzp;		//清华陈列要求需优照片
	private String qhcljczt;        	//清华陈列检查状态
	private String qhcljcjg;        	//清华陈列检查结果
	private String qhcljcbz;        	//清华陈列检查标识
	private String qhclbhgyy;       	//清华陈列不合格原因
	private String qhcljcsj;       	//清华陈列检查时间
	private String hasBfsQhcldata;	//清华陈列拜访表是否有数据
	

	/**
	 * A second group built exactly like the qh group above, and it reuses QingHuaDisplayData. The
	 * photo fields of that class accept both the qh and the qh25 JSON keys on input.
	 */
	private QingHuaDisplayData qh25clData;		//新清华陈列整改要求
	private List<ImageVo> qh25clxyzp;		//新清华陈列要求需优照片
	private String qh25cljczt;        	//新清华陈列检查状态
	private String qh25cljcjg;        	//新清华陈列检查结果
	private String qh25cljcbz;        	//新清华陈列检查标识
	private String qh25clbhgyy;       	//新清华陈列不合格原因
	private String qh25cljcsj;       	//新清华陈列检查时间
	private String hasBfsQh25cldata;	//新清华陈列拜访表是否有数据

	/**
	 * A third check group with the same layout, but its requirement object is
	 * FenJiuKhdaVo.DisplayData rather than QingHuaDisplayData.
	 */
	private FenJiuKhdaVo.DisplayData cyclData;
	private List<ImageVo> cyclxyzp;
	private String cycljczt;
	private String cycljcjg;
	private String cycljcbz;
	private String cyclbhgyy;
	private String cycljcsj;
	private String hasBfsCycldata;
	
	
	/**
	 * hasCpgg and hasXygg are int flags that default to 0. pids is a list of String ids whose
	 * getter and setter share the list reference.
	 */
	private int hasCpgg;
	private List<String> pids;
	private int hasXygg;
	private List<ImageVo> jhzp;
	private String ywjh;
	/**
	 * Another amount held as a String, so it needs parsing before arithmetic.
	 */
	private String jhzje;
	
	private String cfckdh;
	
	
	public String getCfckdh() {
		return cfckdh;
	}

	public void setCfckdh(String cfckdh) {
		this.cfckdh = cfckdh;
	}

	public String getJhzje() {
		return jhzje;
	}

	public void setJhzje(String jhzje) {
		this.jhzje = jhzje;
	}

	public String getYwjh() {
		return ywjh;
	}

	public void setYwjh(String ywjh) {
		this.ywjh = ywjh;
	}

	public List<ImageVo> getJhzp() {
		return jhzp;
	}

	public void setJhzp(List<ImageVo> jhzp) {
		this.jhzp = jhzp;
	}
	
	public int getHasCpgg() {
		return hasCpgg;
	}

	public void setHasCpgg(int hasCpgg) {
		this.hasCpgg = hasCpgg;
	}

	public List<String> getPids() {
		return pids;
	}

	public void setPids(List<String> pids) {
		this.pids = pids;
	}

	public int getHasXygg() {
		return hasXygg;
	}

	public void setHasXygg(int hasXygg) {
		this.hasXygg = hasXygg;
	}

	public List<ImageVo> getCyclxyzp() {
		return cyclxyzp;
	}

	public void setCyclxyzp(List<ImageVo> cyclxyzp) {
		this.cyclxyzp = cyclxyzp;
	}

	public FenJiuKhdaVo.DisplayData getCyclData() {
		return cyclData;
	}

	public void setCyclData(FenJiuKhdaVo.DisplayData cyclData) {
		this.cyclData = cyclData;
	}
	
	public String getHasBfsCycldata() {
		return hasBfsCycldata;
	}

	public void setHasBfsCycldata(String hasBfsCycldata) {
		this.hasBfsCycldata = hasBfsCycldata;
	}

	public String getCycljczt() {
		return cycljczt;
	}

	public void setCycljczt(String cycljczt) {
		this.cycljczt = cycljczt;
	}

	public String getCycljcjg() {
		return cycljcjg;
	}

	public void setCycljcjg(String cycljcjg) {
		this.cycljcjg = cycljcjg;
	}

	public String getCycljcbz() {
		return cycljcbz;
	}

	public void setCycljcbz(String cycljcbz) {
		this.cycljcbz = cycljcbz;
	}

	public String getCyclbhgyy() {
		return cyclbhgyy;
	}

	public void setCyclbhgyy(String cyclbhgyy) {
		this.cyclbhgyy = cyclbhgyy;
	}

	
	
	public String getCycljcsj() {
		return cycljcsj;
	}

	public void setCycljcsj(String cycljcsj) {
		this.cycljcsj = cycljcsj;
	}

	
	
	public List<ImageVo> getSjzp() {
		return sjzp;
	}

	public void setSjzp(List<ImageVo> sjzp) {
		this.sjzp = sjzp;
	}

	public List<ImageVo> getClxyzp() {
		return clxyzp;
	}

	public void setClxyzp(List<ImageVo> clxyzp) {
		this.clxyzp = clxyzp;
	}

	public List<ImageVo> getDtxyzp() {
		return dtxyzp;
	}

	public void setDtxyzp(List<ImageVo> dtxyzp) {
		this.dtxyzp = dtxyzp;
	}

	
	public FenJiuKhdaVo.DisplayData getClData() {
		return clData;
	}

	public void setClData(FenJiuKhdaVo.DisplayData clData) {
		this.clData = clData;
	}

	public FenJiuKhdaVo.DisplayData getDtData() {
		return dtData;
	}

	public void setDtData(FenJiuKhdaVo.DisplayData dtData) {
		this.dtData = dtData;
	}

	public List<ImageVo> getXyzp() {
		return xyzp;
	}

	public void setXyzp(List<ImageVo> xyzp) {
		this.xyzp = xyzp;
	}

	
	public String getCljczt() {
		return cljczt;
	}

	public void setCljczt(String cljczt) {
		this.cljczt = cljczt;
	}

	public String getDtjczt() {
		return dtjczt;
	}

	public void setDtjczt(String dtjczt) {
		this.dtjczt = dtjczt;
	}

	public String getCljcjg() {
		return cljcjg;
	}

	public void setCljcjg(String cljcjg) {
		this.cljcjg = cljcjg;
	}

	public String getCljcbz() {
		return cljcbz;
	}

	public void setCljcbz(String cljcbz) {
		this.cljcbz = cljcbz;
	}

	public String getClbhgyy() {
		return clbhgyy;
	}

	public void setClbhgyy(String clbhgyy) {
		this.clbhgyy = clbhgyy;
	}

	public String getCljcsj() {
		return cljcsj;
	}

	public void setCljcsj(String cljcsj) {
		this.cljcsj = cljcsj;
	}

	public String getDtjcjg() {
		return dtjcjg;
	}

	public void setDtjcjg(String dtjcjg) {
		this.dtjcjg = dtjcjg;
	}

	public String getDtjcbz() {
		return dtjcbz;
	}

	public void setDtjcbz(String dtjcbz) {
		this.dtjcbz = dtjcbz;
	}

	public String getDtbhgyy() {
		return dtbhgyy;
	}

	public void setDtbhgyy(String dtbhgyy) {
		this.dtbhgyy = dtbhgyy;
	}

	public String getDtjcsj() {
		return dtjcsj;
	}

	public void setDtjcsj(String dtjcsj) {
		this.dtjcsj = dtjcsj;
	}

	public List<ImageVo> getBfmtzp() {
		return bfmtzp;
	}

	public void setBfmtzp(List<ImageVo> bfmtzp) {
		this.bfmtzp = bfmtzp;
	}

	public List<ImageVo> getBfdtzp() {
		return bfdtzp;
	}

	public void setBfdtzp(List<ImageVo> bfdtzp) {
		this.bfdtzp = bfdtzp;
	}

	public String getHasDtjc() {
		return hasDtjc;
	}

	public void setHasDtjc(String hasDtjc) {
		this.hasDtjc = hasDtjc;
	}

	public String getHasCljc() {
		return hasCljc;
	}

	public void setHasCljc(String hasCljc) {
		this.hasCljc = hasCljc;
	}

	
	
	//清华的
	public String getHasBfsQhcldata() {
		return hasBfsQhcldata;
	}

	public void setHasBfsQhcldata(String hasBfsQhcldata) {
		this.hasBfsQhcldata = hasBfsQhcldata;
	}

	public String getQhcljczt() {
		return qhcljczt;
	}

	public void setQhcljczt(String qhcljczt) {
		this.qhcljczt = qhcljczt;
	}

	public String getQhcljcjg() {
		return qhcljcjg;
	}

	public void setQhcljcjg(String qhcljcjg) {
		this.qhcljcjg = qhcljcjg;
	}

	public String getQhcljcbz() {
		return qhcljcbz;
	}

	public void setQhcljcbz(String qhcljcbz) {
		this.qhcljcbz = qhcljcbz;
	}

	public String getQhclbhgyy() {
		return qhclbhgyy;
	}

	public void setQhclbhgyy(String qhclbhgyy) {
		this.qhclbhgyy = qhclbhgyy;
	}

	public String getQhcljcsj() {
		return qhcljcsj;
	}

	public void setQhcljcsj(String qhcljcsj) {
		this.qhcljcsj = qhcljcsj;
	}

	public QingHuaDisplayData getQhclData() {
		return qhclData;
	}

	public void setQhclData(QingHuaDisplayData qhclData) {
		this.qhclData = qhclData;
	}

	public List<ImageVo> getQhclxyzp() {
		return qhclxyzp;
	}

	public void setQhclxyzp(List<ImageVo> qhclxyzp) {
		this.qhclxyzp = qhclxyzp;
	}


//新清华
	public String getHasBfsQh25cldata() {
		return hasBfsQh25cldata;
	}

	public void setHasBfsQh25cldata(String hasBfsQh25cldata) {
		this.hasBfsQh25cldata = hasBfsQh25cldata;
	}

	public String getQh25cljczt() {
		return qh25cljczt;
	}

	public void setQh25cljczt(String qh25cljczt) {
		this.qh25cljczt = qh25cljczt;
	}

	public String getQh25cljcjg() {
		return qh25cljcjg;
	}

	public void setQh25cljcjg(String qh25cljcjg) {
		this.qh25cljcjg = qh25cljcjg;
	}

	public String getQh25cljcbz() {
		return qh25cljcbz;
	}

	public void setQh25cljcbz(String qh25cljcbz) {
		this.qh25cljcbz = qh25cljcbz;
	}

	public String getQh25clbhgyy() {
		return qh25clbhgyy;
	}

	public void setQh25clbhgyy(String qh25clbhgyy) {
		this.qh25clbhgyy = qh25clbhgyy;
	}

	public String getQh25cljcsj() {
		return qh25cljcsj;
	}

	public void setQh25cljcsj(String qh25cljcsj) {
		this.qh25cljcsj = qh25cljcsj;
	}

	public List<ImageVo> getQh25clxyzp() {
		return qh25clxyzp;
	}

	public void setQh25clxyzp(List<ImageVo> qh25clxyzp) {
		this.qh25clxyzp = qh25clxyzp;
	}

	public QingHuaDisplayData getQh25clData() {
		return qh25clData;
	}

	public void setQh25clData(QingHuaDisplayData qh25clData) {
		this.qh25clData = qh25clData;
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

	public String getCkdhShow() {
		return ckdhShow;
	}

	public void setCkdhShow(String ckdhShow) {
		this.ckdhShow = ckdhShow;
	}

	public String getCllxmc() {
		return cllxmc;
	}

	public void setCllxmc(String cllxmc) {
		this.cllxmc = cllxmc;
	}

	public String getCllxId() {
		return cllxId;
	}

	public void setCllxId(String cllxId) {
		this.cllxId = cllxId;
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

	public String getClzpsl() {
		return clzpsl;
	}

	public void setClzpsl(String clzpsl) {
		this.clzpsl = clzpsl;
	}


	public String getClmsl() {
		return clmsl;
	}

	public void setClmsl(String clmsl) {
		this.clmsl = clmsl;
	}

	public String getKhbfId() {
		return khbfId;
	}

	public void setKhbfId(String khbfId) {
		this.khbfId = khbfId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	

	public String getHasHuoDong() {
		return hasHuoDong;
	}

	public void setHasHuoDong(String hasHuoDong) {
		this.hasHuoDong = hasHuoDong;
	}

	public String getHdfabh() {
		return hdfabh;
	}

	public void setHdfabh(String hdfabh) {
		this.hdfabh = hdfabh;
	}

	public String getHuoDongBz() {
		return huoDongBz;
	}

	public void setHuoDongBz(String huoDongBz) {
		this.huoDongBz = huoDongBz;
	}

	public String getHuoDongMoney() {
		return huoDongMoney;
	}

	public void setHuoDongMoney(String huoDongMoney) {
		this.huoDongMoney = huoDongMoney;
	}

	public String getHasCuanHuo() {
		return hasCuanHuo;
	}

	public void setHasCuanHuo(String hasCuanHuo) {
		this.hasCuanHuo = hasCuanHuo;
	}

	public String getHasJiaHuo() {
		return hasJiaHuo;
	}

	public void setHasJiaHuo(String hasJiaHuo) {
		this.hasJiaHuo = hasJiaHuo;
	}

	public String getCuanHuoBz() {
		return cuanHuoBz;
	}

	public void setCuanHuoBz(String cuanHuoBz) {
		this.cuanHuoBz = cuanHuoBz;
	}

	public String getJiaHuoBz() {
		return jiaHuoBz;
	}

	public void setJiaHuoBz(String jiaHuoBz) {
		this.jiaHuoBz = jiaHuoBz;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getBfDuration() {
		return bfDuration;
	}

	/**
	 * Stores the number as given; a negative or zero duration is not rejected here, and
	 * bfDurationShow is left untouched.
	 */
	public void setBfDuration(long bfDuration) {
		this.bfDuration = bfDuration;
	}

	

	public String getBfDurationShow() {
		return bfDurationShow;
	}

	public void setBfDurationShow(String bfDurationShow) {
		this.bfDurationShow = bfDurationShow;
	}

	public String getDwlx() {
		return dwlx;
	}

	public void setDwlx(String dwlx) {
		this.dwlx = dwlx;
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

	public String getWz() {
		return wz;
	}

	public void setWz(String wz) {
		this.wz = wz;
	}

	public String getWarp() {
		return warp;
	}

	public void setWarp(String warp) {
		this.warp = warp;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public String getBfzj() {
		return bfzj;
	}

	public void setBfzj(String bfzj) {
		this.bfzj = bfzj;
	}

	public int getHasXlsb() {
		return hasXlsb;
	}

	public void setHasXlsb(int hasXlsb) {
		this.hasXlsb = hasXlsb;
	}

	public int getHasJpqk() {
		return hasJpqk;
	}

	public void setHasJpqk(int hasJpqk) {
		this.hasJpqk = hasJpqk;
	}

	public int getHasDdtj() {
		return hasDdtj;
	}

	public void setHasDdtj(int hasDdtj) {
		this.hasDdtj = hasDdtj;
	}

	public int getHasCyhd() {
		return hasCyhd;
	}

	public void setHasCyhd(int hasCyhd) {
		this.hasCyhd = hasCyhd;
	}

	public int getHasChqk() {
		return hasChqk;
	}

	public void setHasChqk(int hasChqk) {
		this.hasChqk = hasChqk;
	}

	public int getHasJhqk() {
		return hasJhqk;
	}

	public void setHasJhqk(int hasJhqk) {
		this.hasJhqk = hasJhqk;
	}
	
	
	/**
	 * hasPhoto is an int flag set apart from imgData and photoCount, so it can disagree with them
	 * unless the caller sets all three.
	 */
	public int getHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(int hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	
	/**
	 * hasBfzj is likewise independent of bfzj: a flag of 0 alongside a non-null summary is not
	 * prevented here.
	 */
	public int getHasBfzj() {
		return hasBfzj;
	}

	public void setHasBfzj(int hasBfzj) {
		this.hasBfzj = hasBfzj;
	}


	public List<ImageVo> getImgData() {
		return imgData;
	}

	public void setImgData(List<ImageVo> imgData) {
		this.imgData = imgData;
	}


	/**
	 * A static method, so it is not an instance property; it just returns the constant. Gson skips
	 * static fields by default, so the constant never appears in JSON.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	
	/**
	 * Static, so instances can be created without an enclosing FenjiuBfjlShowItemVo. It is
	 * Serializable because the outer class holds it in qhclData and qh25clData, and Java
	 * serialization throws NotSerializableException on a non-serializable field value.
	 */
	public  static class QingHuaDisplayData implements Serializable {
		
		private String cllxId;
		private String cllxName;
		/**
		 * The start and end year and month are four separate Strings. Nothing checks that months
		 * are in range or that the end is not before the start.
		 */
		private String startYear;
		private String startMonth;
		private String endYear;
		private String endMonth;
		private String clsjShow;
		
		/**
		 * Gson writes this list under qhclzp but reads either qhclzp or qh25clzp, which lets one
		 * class hold both the qhclData and qh25clData payloads.
		 */
		@SerializedName(value = "qhclzp", alternate = { "qh25clzp" })
		private List<ImageVo> qhclzp;
		
		/**
		 * The same mapping applies to the second photo list: output key qhclggmtzp, input
		 * accepting qhclggmtzp or qh25clggmtzp.
		 */
		@SerializedName(value = "qhclggmtzp", alternate = { "qh25clggmtzp" })
		private List<ImageVo> qhclggmtzp;

		/**
		 * agentName and agid are set independently, so nothing ties the name to the id.
		 */
		private String agentName;
        private String agid;
		
		
		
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

		public String getStartYear() {
			return startYear;
		}

		public void setStartYear(String startYear) {
			this.startYear = startYear;
		}

		public String getStartMonth() {
			return startMonth;
		}

		public void setStartMonth(String startMonth) {
			this.startMonth = startMonth;
		}

		public String getEndYear() {
			return endYear;
		}

		public void setEndYear(String endYear) {
			this.endYear = endYear;
		}

		public String getEndMonth() {
			return endMonth;
		}

		public void setEndMonth(String endMonth) {
			this.endMonth = endMonth;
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

		public List<ImageVo> getQhclzp() {
			return qhclzp;
		}

		public void setQhclzp(List<ImageVo> qhclzp) {
			this.qhclzp = qhclzp;
		}

		public List<ImageVo> getQhclggmtzp() {
			return qhclggmtzp;
		}

		public void setQhclggmtzp(List<ImageVo> qhclggmtzp) {
			this.qhclggmtzp = qhclggmtzp;
		}
		
	
	}
}
