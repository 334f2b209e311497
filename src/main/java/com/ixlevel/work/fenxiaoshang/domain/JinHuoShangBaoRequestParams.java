/*
 * Carries the fields of one submission request, assembled through a fluent Builder. Each Builder
 * setter stores one value and returns the same builder, so calls can chain. build() hands the
 * builder to the constructor, which copies every field once. After that, the object and the
 * builder are independent, except that both refer to the same images list. The outer class keeps
 * its own setters, so fields can still change after build().
 */
package com.ixlevel.work.fenxiaoshang.domain;

import java.util.List;

public class JinHuoShangBaoRequestParams {
    private String login;
    private String fxsid;
    private String ckdhStr;
    private String jhmx;
    private String jhzje;
    /**
     * An int, so an unset count is 0 rather than absent. It is not derived from images; the caller
     * sets each one separately.
     */
    private int jhzpsl;

    /**
     * Holds whatever list reference the builder had, so later changes to that list through either
     * side show up in both.
     */
    private List<String> images;

    /**
     * Reads the builder's private fields directly, which works because Builder is nested here.
     * Passing a builder whose setters were never called yields null strings, a 0 count and a null
     * images list.
     */
    public JinHuoShangBaoRequestParams(Builder builder) {
        login = builder.login;
        fxsid = builder.fxsid;
        ckdhStr = builder.ckdhStr;
        jhmx = builder.jhmx;
        jhzje = builder.jhzje;
        jhzpsl = builder.jhzpsl;
        images = builder.images;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFxsid() {
        return fxsid;
    }

    public void setFxsid(String fxsid) {
        this.fxsid = fxsid;
    }

    public String getCkdhStr() {
        return ckdhStr;
    }

    public void setCkdhStr(String ckdhStr) {
        this.ckdhStr = ckdhStr;
    }

    public String getJhmx() {
        return jhmx;
    }

    public void setJhmx(String jhmx) {
        this.jhmx = jhmx;
    }

    public String getJhzje() {
        return jhzje;
    }

    public void setJhzje(String jhzje) {
        this.jhzje = jhzje;
    }

    public int getJhzpsl() {
        return jhzpsl;
    }

    public void setJhzpsl(int jhzpsl) {
        this.jhzpsl = jhzpsl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Starts with null strings, a 0 count and a null list, and only changes what its setters
     * receive; calling a setter twice keeps the last value.
     */
    public static class Builder {

        private String login = null;
        private String fxsid = null;
        private String ckdhStr = null;
        private String jhmx = null;
        private String jhzje = null;
        private int jhzpsl = 0;

        private List<String> images = null;

        public Builder setLogin(String login) {
            this.login = login;
            return this;
        }

        public Builder setFxsid(String fxsid) {
            this.fxsid = fxsid;
            return this;
        }

        public Builder setCkdhStr(String ckdhStr) {
            this.ckdhStr = ckdhStr;
            return this;
        }

        public Builder setJhmx(String jhmx) {
            this.jhmx = jhmx;
            return this;
        }

        public Builder setJhzje(String jhzje) {
            this.jhzje = jhzje;
            return this;
        }

        public Builder setJhzpsl(int jhzpsl) {
            this.jhzpsl = jhzpsl;
            return this;
        }

        public Builder setImages(List<String> images) {
            this.images = images;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current state. The builder is not
         * cleared, so reusing it carries earlier values into the next build.
         */
        public JinHuoShangBaoRequestParams build() {
            return new JinHuoShangBaoRequestParams(this);
        }
    }
}
