/*
 * Passes an event name with no attributes to the analytics library.
 */
package com.brinedor.weather.widget.util;

import com.brinedor.analysist.FotoAnalysis;

public class EventLogger {

    public static void log(String name) {
        FotoAnalysis.logEvent(name);
    }
}
