/*
 * Maps a server-configured minimum level id to the set of level ids allowed to upload; for example
 * ERROR ("3") admits only "3".
 */
package com.sydatix.www.ftlog;

import java.util.Arrays;
import java.util.List;

public enum  FtLogLevel {
    VERBOSE("1", Arrays.asList("1","2","3")),
    WARN("2", Arrays.asList("2","3")),
    ERROR("3", Arrays.asList("3")),
    ;

    private String id;
    private List<String> allowedLevels;

    FtLogLevel(String id,List<String> allowedLevels) {
        this.id = id;
        this.allowedLevels = allowedLevels;
    }

    public boolean contains(String level){
        return this.allowedLevels.contains(level);
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null for an unknown id, which makes logger skip the upload.
     */
    public static FtLogLevel getLevelById(String id){
        for(FtLogLevel level: values()){
            if(level.getId().equals(id)){
                return level;
            }
        }
        return null;
    }
}
