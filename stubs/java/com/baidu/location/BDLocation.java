// Stand-in for the Baidu location SDK (not served; needs native code and a vendor cloud): one position fix, as LocationClient builds it from the setting.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    /**
     * Only latitude, longitude, radius, direction, locType, addrStr and time have setters here, so
     * altitude, speed, province, city, district, street, the description and the mock and accuracy
     * values stay 0 or null unless read back from a Parcel, while the SDK fills them from each
     * fix.
     */
    double latitude, longitude, altitude;
    float radius, speed, direction;
    int locType, mockGpsStrategy, mockGpsProbability, gpsAccuracyStatus;
    String time, addrStr, province, city, district, street, locationDescribe;

    public BDLocation() {
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getAltitude() { return altitude; }
    public float getRadius() { return radius; }
    public float getSpeed() { return speed; }
    public float getDirection() { return direction; }
    public int getLocType() { return locType; }
    public int getMockGpsStrategy() { return mockGpsStrategy; }
    public int getMockGpsProbability() { return mockGpsProbability; }
    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }
    public String getTime() { return time; }
    public String getAddrStr() { return addrStr; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getLocationDescribe() { return locationDescribe; }

    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setRadius(float radius) { this.radius = radius; }
    public void setDirection(float direction) { this.direction = direction; }
    public void setLocType(int locType) { this.locType = locType; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public void setTime(String time) { this.time = time; }

    /** 作弊检测未发现模拟定位，没有另外的真实位置 */
    public BDLocation getReallLocation() { return null; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeDouble(altitude);
        out.writeFloat(radius);
        out.writeFloat(speed);
        out.writeFloat(direction);
        out.writeIntArray(new int[] {locType, mockGpsStrategy, mockGpsProbability, gpsAccuracyStatus});
        out.writeStringArray(new String[] {time, addrStr, province, city, district, street, locationDescribe});
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            BDLocation l = new BDLocation();
            l.latitude = in.readDouble();
            l.longitude = in.readDouble();
            l.altitude = in.readDouble();
            l.radius = in.readFloat();
            l.speed = in.readFloat();
            l.direction = in.readFloat();
            int[] i = in.createIntArray();
            l.locType = i[0]; l.mockGpsStrategy = i[1]; l.mockGpsProbability = i[2]; l.gpsAccuracyStatus = i[3];
            String[] s = in.createStringArray();
            l.time = s[0]; l.addrStr = s[1]; l.province = s[2]; l.city = s[3];
            l.district = s[4]; l.street = s[5]; l.locationDescribe = s[6];
            return l;
        }

        @Override
        public BDLocation[] newArray(int size) { return new BDLocation[size]; }
    };
}
