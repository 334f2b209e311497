/*
 * Holds a region id and name. The id is fixed after construction because only name has a setter,
 * and the no-argument constructor leaves id at 0 and name null.
 */
package com.ixlevel.work.khda.domain;

import java.io.Serializable;

/**
 * 省、市、区县（city.db 中的一行）
 */
public class CityVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public CityVo() {
    }

    public CityVo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
