package com.peldevo.www.thirdevent;

/**
 * Attribution channels; value is the channel name sent to the back end.
 */
public enum FTAdChannel {
    /**
     * These strings are the source given to sendAttributeData, so changing one changes the key the
     * data is stored under.
     */
    APPFLYER("appsflyer"), ADJUST("adjust");

    String value;

    FTAdChannel(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }
}
