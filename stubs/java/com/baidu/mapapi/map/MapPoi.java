// Stand-in for the map SDK's MapPoi: a point of interest on the map; not the SDK itself.
package com.baidu.mapapi.map;

public class MapPoi {
}
