// Stand-in for the Baidu search SDK's WalkingRouteResult (the stand-in RoutePlanSearch never answers one).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
