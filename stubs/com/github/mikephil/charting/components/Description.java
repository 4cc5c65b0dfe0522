// Stand-in for MPAndroidChart (not served here): a plain radar chart with the members the screens call.
package com.github.mikephil.charting.components;

/** The chart draws no description text. */
public class Description extends ComponentBase {
}
