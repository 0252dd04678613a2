// Stand-in for the Baidu map SDK's LogoPosition.
package com.baidu.mapapi.map;

/**
 * There is only one value here; the SDK's enum also has the other logo positions.
 */
public enum LogoPosition { logoPostionRightBottom }
