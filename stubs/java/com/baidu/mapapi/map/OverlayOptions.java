// Stand-in for the map SDK's OverlayOptions: what BaiduMap.addOverlay takes; not the SDK itself.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
