// Stand-in for the Baidu map SDK's MapPoi: the type of a tapped point of interest. The stand-in
// map draws no points of interest, so none is ever made.
package com.baidu.mapapi.map;

/**
 * 地图上的兴趣点
 */
public class MapPoi {
}
