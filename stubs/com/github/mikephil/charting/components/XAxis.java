// Stand-in for MPAndroidChart (not served here): a plain radar chart with the members the screens call.
package com.github.mikephil.charting.components;

/** Its labels name the spokes of the web. */
public class XAxis extends AxisBase {
}
