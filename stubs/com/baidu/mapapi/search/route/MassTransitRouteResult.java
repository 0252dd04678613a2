// Stand-in for the Baidu search SDK's MassTransitRouteResult (the stand-in RoutePlanSearch never answers one).
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
