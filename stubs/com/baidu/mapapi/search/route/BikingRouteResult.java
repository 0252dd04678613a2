// Stand-in for the Baidu search SDK's BikingRouteResult (the stand-in RoutePlanSearch never answers one).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
