// Stand-in for the Baidu search SDK (not served; needs a vendor cloud): the error state every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only two codes exist in this stub; the SDK's ERRORNO has many more.
     */
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
