// Stand-in for the Baidu search SDK (not served; needs a vendor cloud): answers on the main looper. Reverse geocoding gives
// the configured address (System property baidu.location.addr, default 山西省太原市小店区) with the given coordinates;
// geocoding gives the configured position (baidu.location.lat / baidu.location.lng).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCoder {
    private static final Pattern ADDRESS = Pattern.compile("^(.+?(?:省|自治区))?(.+?(?:市|自治州|地区|盟))?(.+?(?:区|县|市|旗))?(.*)$");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        LatLng p = option.location;
        if (p == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            String addr = System.getProperty("baidu.location.addr", "山西省太原市小店区");
            Matcher m = ADDRESS.matcher(addr);
            m.matches();
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.city = m.group(2);
            c.province = m.group(1) != null ? m.group(1) : c.city;
            c.district = m.group(3);
            c.street = m.group(4);
            // The street number and POI list are always empty in this stub, while the SDK fills
            // the list with points of interest near the location.
            c.streetNumber = "";
            result.location = p;
            result.addressDetail = c;
            result.address = addr + String.format(Locale.US, "(%.6f,%.6f)", p.latitude, p.longitude);
            result.poiList = new ArrayList<PoiInfo>();
        }
        deliver(null, result);
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        GeoCodeResult result = new GeoCodeResult();
        result.address = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
        result.location = new LatLng(Double.parseDouble(System.getProperty("baidu.location.lat", "37.87")),
                Double.parseDouble(System.getProperty("baidu.location.lng", "112.55")));
        deliver(result, null);
        return true;
    }

    private void deliver(final GeoCodeResult geo, final ReverseGeoCodeResult reverse) {
        final OnGetGeoCoderResultListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (geo != null) {
                    l.onGetGeoCodeResult(geo);
                } else {
                    l.onGetReverseGeoCodeResult(reverse);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
