/*
 * Exposes one custom location-service permission string as a constant inside the nested permission
 * class.
 */
package com.zentavex.iaskujuniorphysical;

public final class Manifest {
    public static final class permission {
        /** 百度定位服务 **/
        public static final String BAIDU_LOCATION_SERVICE ="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
