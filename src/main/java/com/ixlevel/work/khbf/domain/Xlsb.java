/*
 * Holds one product's figures as public mutable fields: clmsl is text, the three quantities are
 * ints and sjPrice is a float.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

public class Xlsb implements Serializable {
    private static final long serialVersionUID = 4552979823776109717L;
    public String pid;//产品编号
    public String clmsl;//陈列面数量
    public int xsl;//销售量
    public int jhl;//进货量
    public int kcl;//库存量
    public float sjPrice;

}
