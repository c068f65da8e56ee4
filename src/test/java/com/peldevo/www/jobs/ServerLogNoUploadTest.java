/*
 * Checks that when the back end's uploadFlag is off, FtServerLog still fetches its status but
 * posts no log line, so the status request is the only request received.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldevo.backend.BackendServer;
import com.sydatix.www.ftlog.FtLogHandler;
import com.sydatix.www.ftlog.FtLogHttpAgency;
import com.sydatix.www.ftlog.FtServerLog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerLogNoUploadTest {

    @Test
    public void uploadFlagFalseSendsNoLines() throws Exception {
        BackendServer.Settings settings = new BackendServer.Settings();
        settings.uploadFlag = false;
        backend = BackendServer.start(settings);
        // The log agency is pointed at the local back end before init so its status request goes
        // there.
        FtLogHttpAgency.setTmp_httpUrl(backend.getUrl());

        FtServerLog.init(newActivity(), "log-app", true);
        waitFor(() -> FtLogHttpAgency.isInit);
        FtServerLog.e("android", "t-e", "error line");

        AtomicBoolean handled = new AtomicBoolean();
        // A marker task posted after the error line runs once the handler reaches it.
        FtLogHandler.getInstance().post(() -> handled.set(true));
        waitFor(handled::get);
        // The sleep gives any send started by the error line time to land before the count is
        // checked.
        Thread.sleep(500);
        assertEquals(1, backend.received.size());
        assertTrue(backend.received.get(0).path.startsWith("/logger/status/log-app/"));
    }
}
