// Stand-in for the map SDK's LogoPosition; not the SDK itself.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionRightTop
}
