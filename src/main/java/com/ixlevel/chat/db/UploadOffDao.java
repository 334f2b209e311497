/*
 * A serializable data holder for one upload request: the target url, the request parameters, extra
 * data, and the file parts, each kept as a JSON string. The nested FilePart describes a single
 * file in such a request, and its content type and compressed flag have defaults.
 */
package com.ixlevel.chat.db;

import com.ixlevel.base.BaseBean;
import com.ixlevel.domain.ImageVo;

import java.io.Serializable;

/**
 * Every field is a String, so the parameter, extend and file-part data have to be serialized to
 * JSON by whoever fills this object.
 */
public class UploadOffDao extends BaseBean {

    private String url;
    private String paramsJson;
    private String extendJson;
    private String filePartsJson;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public String getFilePartsJson() {
        return filePartsJson;
    }

    public void setFilePartsJson(String filePartsJson) {
        this.filePartsJson = filePartsJson;
    }

    /**
     * Implements Serializable, so the ImageVo in image must also be serializable. If it is not,
     * serializing a FilePart whose image is not null throws NotSerializableException.
     */
    public static class FilePart implements Serializable {

        /**
         * Stays "image/jpeg" unless it is changed elsewhere, because this class gives it no
         * setter.
         */
        private String contentType = "image/jpeg";
        /**
         * Defaults to false until setCompressed is called.
         */
        private boolean compressed = false;
        private String fileMd5;

        private String paramName;
        private String fileName;
        private String filePath;

        /**
         * Optional image metadata linked to this part. It is null unless setImage is called.
         */
        private ImageVo image;

        public boolean isCompressed() {
            return compressed;
        }

        public void setCompressed(boolean compressed) {
            this.compressed = compressed;
        }

        public ImageVo getImage() {
            return image;
        }

        public void setImage(ImageVo image) {
            this.image = image;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }
    }

}
