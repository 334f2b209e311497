/*
 * Holds one product row of a dealer's daily average stock as five strings with plain accessors and
 * no checks. Every field is null until set.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

/**
 * 类描述：经销商日均库存
 */
public class StockDetailVo implements Serializable {

    private String productName;
    private String spec;
    private String description;
    private String unit;
    /**
     * Kept as text here, while Xlsb keeps a field of the same name as an int, so moving a value
     * between them needs a conversion.
     */
    private String jhl;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setJhl(String jhl) {
        this.jhl = jhl;
    }

    public String getProductName() {
        return productName;
    }

    public String getSpec() {
        return spec;
    }

    public String getDescription() {
        return description;
    }

    public String getUnit() {
        return unit;
    }

    public String getJhl() {
        return jhl;
    }
}
