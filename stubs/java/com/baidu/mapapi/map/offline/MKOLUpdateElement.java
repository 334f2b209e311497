// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): the download state of one city.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;
    public static final int DOWNLOADING = 1;

    public int cityID;
    public String cityName;
    /** 0 未定义, 1 下载中, 2 等待, 3 暂停, 4 完成 */
    public int status;
    /** 下载进度 0-100 */
    public int ratio;
    /** 已下载的大小与服务器上的大小（字节） */
    public int size;
    public int serversize;
    /** 是否有更新 */
    public boolean update;
}
