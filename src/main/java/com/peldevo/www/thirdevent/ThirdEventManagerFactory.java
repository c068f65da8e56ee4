/*
 * Keeps one manager per supported channel. init loads each one by reflection, and lookups match
 * the channel name without regard to case.
 */
package com.peldevo.www.thirdevent;

import android.app.Application;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ThirdEventManagerFactory{
    /**
     * 三方SDK集合
     */
    private HashMap<String, ThirdEventBaseManager> managers;
    /**
     * These spellings are the map keys and also build the class names used in init.
     */
    public static final String[] CHANNELS = new String[] {"Facebook", "Firebase"};

    private ThirdEventManagerFactory() {
        this.managers = new HashMap<String, ThirdEventBaseManager>();
    }

    public final static ThirdEventManagerFactory getInstance() {
        return ThirdEventManagerFactoryHolder.INSTANCE;
    }

    private static class ThirdEventManagerFactoryHolder {
        private static final ThirdEventManagerFactory INSTANCE = new ThirdEventManagerFactory();
    }

    /**
     * "facebook" matches "Facebook" and is looked up under that spelling; an unknown channel, or
     * one whose class failed to load, returns null.
     */
    public ThirdEventBaseManager getThirdEventManager(String channel) {
        for (String ch : CHANNELS) {
            if(ch.equalsIgnoreCase(channel)){
                return managers.get(ch);
            }
        }
        return null;
    }

    public void init(Application app){
        for (String ch : CHANNELS) {
            try {
                String clazzName = "com.peldevo.www.thirdevent."+ch.toLowerCase()+"."+ch+"EventManager";
                Class<?> clazz = Class.forName(clazzName);
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                ThirdEventBaseManager manager = (ThirdEventBaseManager) getInstance.invoke(null);
                manager.init(app);
                // Stored only after init succeeds; any exception before this line leaves the
                // channel out of the map.
                managers.put(ch,manager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
