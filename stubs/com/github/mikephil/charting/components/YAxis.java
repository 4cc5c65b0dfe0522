// Stand-in for MPAndroidChart (not served here): a plain radar chart with the members the screens call.
package com.github.mikephil.charting.components;

/** Its range scales the spokes; its label count is the number of rings of the web. */
public class YAxis extends AxisBase {
}
