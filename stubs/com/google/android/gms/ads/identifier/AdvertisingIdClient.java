/*
 * Stand-in for Google Play services' AdvertisingIdClient (no Play services here): the advertising
 * id is a random id made once per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String ID = UUID.randomUUID().toString();

    /**
     * There is no main-thread check here, unlike Play services.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        public String getId() {
            return ID;
        }
    }
}
