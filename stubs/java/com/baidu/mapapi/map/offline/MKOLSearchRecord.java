// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): a city (or province with its cities) that can be downloaded.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
    public ArrayList<MKOLSearchRecord> childCities;

    MKOLSearchRecord(int cityID, String cityName, int size) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.size = size;
    }
}
