/*
 * Holds one uploaded image's fields as Gson reads them from the upload reply and writes them back
 * into the add request; being Serializable, it can also be put in Intent extras.
 */
package com.ixlevel.work.cuxiaohuodong.hunyan.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpImgUrl  implements Serializable{
    /**
     * Has no annotation, so it maps to the JSON key img_type.
     */
    private String img_type;

    @SerializedName("photo_id")
    private String photoId;
    @SerializedName("url_slt")
    private String thumbnail;
    /**
     * Reading accepts either url or Url; writing always uses url.
     */
    @SerializedName(alternate = {"Url"}, value = "url")
    private String url;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getImg_type() {
        return img_type;
    }

    public void setImg_type(String img_type) {
        this.img_type = img_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
