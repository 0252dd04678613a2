// Stand-in for the Baidu location SDK's LocationClientOption: the stand-in client needs no settings.
package com.baidu.location;

/**
 * Has none of the Baidu option's setters, such as setScanSpan or setCoorType.
 */
public class LocationClientOption {
}
