/*
 * Comparison operators for rule conditions, each with a numeric string tag and a display symbol;
 * getSymbolByTag maps a tag back to its constant.
 */
package com.peldevo.www.thirdevent;

/**
 * <p/>
 * Describe : 匹配符号
 */
public enum MatchSymbol {
    SYMBOL_LESS_THAN("1","<"),
    SYMBOL_LESS_THAN_EQUAL("2","<="),
    SYMBOL_EQUAL("3","="),
    SYMBOL_GREATER_THAN_EQUAL("4",">="),
    SYMBOL_GREATER_THAN("5",">"),
    SYMBOL_CONTAIN("6","contains");


    /**
     * These constants are shared, and their tag and desc can be changed through the setters, so a
     * change affects every user and the getSymbolByTag lookups.
     */
    String tag;
    String desc;

    MatchSymbol(String tag ,String desc){
        this.tag=tag;
        this.desc=desc;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Matches tags "1" through "6" ignoring case; any other value, including null, returns
     * SYMBOL_EQUAL, the comparison that an unknown symbol falls back to.
     */
    public static MatchSymbol getSymbolByTag(String tagValue){
        // The current tags are compared, so "4" fails the first three checks and returns
        // SYMBOL_GREATER_THAN_EQUAL.
        if(SYMBOL_EQUAL.getTag().equalsIgnoreCase(tagValue)){
            return SYMBOL_EQUAL;
        }else if(SYMBOL_GREATER_THAN.getTag().equalsIgnoreCase(tagValue)){
            return SYMBOL_GREATER_THAN;
        }else if(SYMBOL_LESS_THAN_EQUAL.getTag().equalsIgnoreCase(tagValue)){
            return SYMBOL_LESS_THAN_EQUAL;
        }else if(SYMBOL_GREATER_THAN_EQUAL.getTag().equalsIgnoreCase(tagValue)){
            return SYMBOL_GREATER_THAN_EQUAL;
        }else if(SYMBOL_LESS_THAN.getTag().equalsIgnoreCase(tagValue)){
            return SYMBOL_LESS_THAN;
        }else if(SYMBOL_CONTAIN.getTag().equalsIgnoreCase(tagValue)){
            return SYMBOL_CONTAIN;
        }else {
            return SYMBOL_EQUAL;
        }
    }
}
