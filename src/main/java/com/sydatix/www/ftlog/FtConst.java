/*
 * Holds the shared-preferences key for the stored server-log config, written by the response
 * handler and read before each upload.
 */
package com.sydatix.www.ftlog;

public class FtConst {

    public static final String SP_SERVERLOG_INIT_CONFIG = "sp_serverlog_init_config";

}
