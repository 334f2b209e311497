/*
 * Serializable bean holding a khdaid, a khbfId and a khmc string, with plain getters and setters
 * and no checks.
 */
package com.ixlevel.work.khda.domain;

import java.io.Serializable;

/**
 * 已拜访未合规客户
 */
public class KhbfBhgBean implements Serializable {

    /**
     * Each field stays null until its setter is called.
     */
    private String khdaid;
    private String khbfId;
    private String khmc;


    public String getKhbfId() {
        return khbfId;
    }

    public void setKhbfId(String khbfId) {
        this.khbfId = khbfId;
    }

    public String getKhdaid() {
        return khdaid;
    }

    public void setKhdaid(String khdaid) {
        this.khdaid = khdaid;
    }

    public String getKhmc() {
        return khmc;
    }

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }
}
