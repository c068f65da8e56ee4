package com.peldevo.www.thirdevent.config;

/**
 * One condition of a forward rule: the event's value at the field path key, compared with value by
 * the MatchSymbol tag symbol. Type "2" compares the sum of the value over all events instead.
 */
public class Condition {

    /**
     * A field path such as "params.level".
     */
    private String key;
    private String type;
    private String symbol;
    /**
     * Kept as text, whatever the kind of the compared value.
     */
    private String value;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getValue() {
        return value;
    }
}
