/*
 * Describes one order in a customer visit's order list, with its line items held as a list of the
 * nested DdmxVo type. Both types are serializable and are plain holders: nothing derives one field
 * from another or checks any value. The item list is stored by reference, so setDdmx keeps the
 * caller's list and getDdmx hands back that same list, and changes made through either side are
 * shared.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：客户走访订单列表
 */
public class FenjiuKhbfDDVo implements Serializable {

    private static final long serialVersionUID = 5468899014842570040L;
    /**
     * Kept separately from showOrderId, and nothing in this class derives one id from the other.
     */
    private String orderId;
    private String showOrderId;
    private String khmc;
    /**
     * A float keeps about seven significant digits, so a total of 123456.78 is stored as
     * 123456.78125, and larger sums can lose cents.
     */
    private float moneys;
    /**
     * Stored as text like xdsj and scsj, so comparing or sorting these times needs parsing outside
     * this class.
     */
    private String sdsjStr;
    private String xdsj;// 下单时间
    private String inceptPerson;// 联系人
    private String inceptPhone;// 电话
    /**
     * Defaults to 0 when never set, and the meaning of each code is not defined in this class.
     */
    private int state;        //订单状态
    private String scsj;
    private String bz;
    private String auditingRemark;
    /**
     * Null until setDdmx is called, so readers must check for null before iterating.
     */
    private List<DdmxVo> ddmx;
    /**
     * Held apart from state, so an order's logistics status can change without touching its order
     * status.
     */
    private int logisticsState;          //物流状态

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShowOrderId() {
        return showOrderId;
    }

    public void setShowOrderId(String showOrderId) {
        this.showOrderId = showOrderId;
    }

    public String getKhmc() {
        return khmc;
    }

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }

    public float getMoneys() {
        return moneys;
    }

    public void setMoneys(float moneys) {
        this.moneys = moneys;
    }

    public String getSdsjStr() {
        return sdsjStr;
    }

    public void setSdsjStr(String sdsjStr) {
        this.sdsjStr = sdsjStr;
    }

    public String getXdsj() {
        return xdsj;
    }

    public void setXdsj(String xdsj) {
        this.xdsj = xdsj;
    }

    public String getInceptPerson() {
        return inceptPerson;
    }

    public void setInceptPerson(String inceptPerson) {
        this.inceptPerson = inceptPerson;
    }

    public String getInceptPhone() {
        return inceptPhone;
    }

    public void setInceptPhone(String inceptPhone) {
        this.inceptPhone = inceptPhone;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getScsj() {
        return scsj;
    }

    public void setScsj(String scsj) {
        this.scsj = scsj;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getAuditingRemark() {
        return auditingRemark;
    }

    public void setAuditingRemark(String auditingRemark) {
        this.auditingRemark = auditingRemark;
    }

    public int getLogisticsState() {
        return logisticsState;
    }

    public void setLogisticsState(int logisticsState) {
        this.logisticsState = logisticsState;
    }

    public List<DdmxVo> getDdmx() {
        return ddmx;
    }

    /**
     * Stores the given list itself without copying, so a null argument makes getDdmx return null
     * again.
     */
    public void setDdmx(List<DdmxVo> ddmx) {
        this.ddmx = ddmx;
    }


    /**
     * Description 订单详情
     * <p/>
     */
    public static class DdmxVo implements Serializable {

        /**
         * Fixed serialization id for the nested item type, independent of the outer class's id.
         */
        private static final long serialVersionUID = 5993133052442672919L;
        private String productName;
        private String spec;
        private String description;// 大包装
        private String unit; //计量单位
        /**
         * moneys below is a separate field and is not computed from price and amount: with price
         * 12.5 and amount 4, getMoneys still returns whatever was last set, or 0.0 if nothing was.
         */
        private float price;//预购价格
        private int amount;//数量
        private float moneys;//金额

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

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public float getMoneys() {
            return moneys;
        }

        public void setMoneys(float moneys) {
            this.moneys = moneys;
        }

    }

}
