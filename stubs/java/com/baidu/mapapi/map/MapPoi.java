// Stand-in for the Baidu map SDK (not served; needs native code and a vendor cloud): a map point of interest (the stand-in map has none to tap).
package com.baidu.mapapi.map;

/**
 * Empty in this stub; the SDK's MapPoi carries the name and position of the point of interest that
 * was tapped.
 */
public class MapPoi {
}
