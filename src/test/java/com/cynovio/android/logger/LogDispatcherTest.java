/*
 * Robolectric tests of LogDispatcher against a local LogServer. The test itself is the listener:
 * it records each log's latest report in a map and releases one semaphore permit per report, so a
 * test can wait for a given number of callbacks. The tests cover default fields, filters and
 * preprocessors, keeping logs on the device while the server is down and resending them after a
 * connectivity broadcast, service zone URLs, and a full buffer.
 */
package com.cynovio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.api.LogUrlFactory;
import com.cynovio.android.logger.api.LoggingException;
import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.logger.storage.LogStorage;

import logserver.LogServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogDispatcherTest implements LogDispatcher.Listener {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LogServer server = new LogServer("demo", 0);
    // The last report of each log: "stored", "transmitted", its filter or its exception.
    private final Map<LogData, Object> reports = new ConcurrentHashMap<>();
    /**
     * One permit per report of any kind, so await waits for that many callbacks in total, not that
     * many of one kind.
     */
    private final Semaphore reported = new Semaphore(0);

    private void report(LogData data, Object report) {
        reports.put(data, report);
        reported.release();
    }

    @Override
    public void onStored(LogData data) {
        report(data, "stored");
    }

    @Override
    public void onTransmitted(LogData data) {
        report(data, "transmitted");
    }

    @Override
    public void onFiltered(LogData data, LogFilter filter) {
        report(data, filter);
    }

    @Override
    public void onFailed(LogData data, Exception e) {
        report(data, e);
    }

    private int await(int count, String report) throws InterruptedException {
        assertTrue(reported.tryAcquire(count, 20, TimeUnit.SECONDS));
        // Counts the logs whose latest report equals the given one; a log reported twice counts
        // only by its last report.
        return Collections.frequency(reports.values(), report);
    }

    private LogDispatcher dispatcher(String url) throws Exception {
        LogDispatcher dispatcher = new LogDispatcher(context, url, ApiVersion.V2, "demo", "1.0");
        dispatcher.setListener(this);
        return dispatcher;
    }

    /**
     * Stopping after each test frees the server even when the test failed.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void deliversLogsWithTheirDefaults() throws Exception {
        server.start();
        LogDispatcher dispatcher = dispatcher(server.getUrl());
        LogData first = new LogData().put("body", "first");
        dispatcher.log(first);
        // Defaults only fill missing fields, so this log keeps its own projectName and the server
        // sees project "other".
        LogData foreign = new LogData().put("projectName", "other");
        dispatcher.log(foreign);
        dispatcher.log(new LogData().put("body", "second"));
        dispatcher.flush();
        dispatcher.log(new LogData().put("projectName", "other"));
        // flush() hands the logs on at once: this filter comes too late to stop them.
        dispatcher.flush();
        dispatcher.addFilter(data -> false);
        dispatcher.start();
        // Stops the transfer: what it has not sent stays on the device.
        dispatcher.flush();

        // Four reports are expected: first and second are stored, and both logs naming project
        // "other" are refused by the server.
        assertEquals(2, await(4, "stored"));
        LoggingException refused = (LoggingException) reports.get(foreign);
        assertEquals(LogServer.UNKNOWN_PROJECT, refused.getError().getCode());
        assertEquals("Unknown project: other.", refused.getMessage());
        assertEquals(2, server.getLogs().size());
        assertEquals("second", server.getLogs().get(1).getString("body"));
        JSONObject log = server.getLogs().get(0);
        // These are the defaults filled for a log that set only body: the project and version
        // given to the dispatcher, plus the fixed logType, logVersion and logSource values.
        assertEquals("first demo 1.0 DEFAULT V2 cynovio-sdk", log.getString("body") + " "
                + log.getString("projectName") + " " + log.getString("projectVersion") + " "
                + log.getString("logType") + " " + log.getString("logVersion") + " "
                + log.getString("logSource"));
        assertTrue(log.getLong("createTime") > 0);
        // The default transactionID is written into the caller's own LogData object, so the sent
        // value can be read back from first.
        assertEquals(first.getTransactionId(), log.getString("transactionID"));
    }

    @Test
    public void filtersAndPreprocessors() throws Exception {
        server.start();
        LogDispatcher dispatcher = dispatcher(server.getUrl());
        LogFilter noSecrets = data -> !"secret".equals(data.get("body"));
        dispatcher.addFilter(noSecrets);
        // Adds appId to every log that lacks it.
        dispatcher.addPreprocessor(data -> Collections.<String, Object>singletonMap("appId", "shop"));
        LogData secret = new LogData().put("body", "secret");
        dispatcher.log(secret);
        // The log's own logType wins over the DEFAULT value.
        dispatcher.log(new LogData().put("logType", "CUSTOM"));
        dispatcher.start();

        // Two reports are expected: the secret log is reported with the filter object itself, and
        // the CUSTOM log is stored.
        assertEquals(1, await(2, "stored"));
        assertSame(noSecrets, reports.get(secret));
        assertEquals(1, server.getLogs().size());
        JSONObject log = server.getLogs().get(0);
        assertEquals("shop CUSTOM", log.getString("appId") + " " + log.getString("logType"));
    }

    @Test
    public void keepsLogsOnTheDeviceUntilTheServerIsReached() throws Exception {
        // Started and then stopped, so the dispatcher gets the server's URL but nothing answers
        // there.
        server.start();
        server.stop();
        LogDispatcher dispatcher = dispatcher(server.getUrl());
        dispatcher.log(new LogData());
        dispatcher.log(new LogData());
        dispatcher.start();
        // While the server is down both logs are reported "transmitted", and the oldest batch on
        // the device holds both of them.
        assertEquals(2, await(2, "transmitted"));
        assertEquals(2, LogStorage.getInstance().load(context, "demo").size());

        server.start();
        // The active network must be connected before the broadcast, since the receiver looks the
        // network up at receive time.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so that the broadcast reaches the registered receivers.
        shadowOf(Looper.getMainLooper()).idle();

        // Resending reports each log again, now as stored, and leaves no batch under the key
        // "demo".
        assertEquals(2, await(2, "stored"));
        assertNull(LogStorage.getInstance().load(context, "demo"));
        assertEquals(2, server.getLogs().size());
    }

    @Test
    public void serviceZoneUrls() throws Exception {
        // Indexed by ordinal, so this array follows the declaration order ALPHA, BETA, REAL.
        String[] hosts = {"alpha-log", "beta-log", "log"};
        for (ServiceZone zone : ServiceZone.values()) {
            assertEquals("https://" + hosts[zone.ordinal()] + ".cynovio.com/v2/log",
                    LogUrlFactory.create(ApiVersion.V2, zone).toString());
        }
        // Not started, so that no log leaves this machine.
        new LogDispatcher(context, ApiVersion.V2, ServiceZone.REAL, "demo", "1.0");
    }

    @Test
    public void dropsALogWhenTheBufferIsFull() throws Exception {
        // Never started, so nothing drains the queue.
        LogDispatcher dispatcher = dispatcher(server.getUrl());
        // Logs CAPACITY + 1 = 1025 times, so the last offer finds the queue full.
        for (int i = 0; i <= LogBuffer.CAPACITY; i++) {
            dispatcher.log(new LogData());
        }

        assertEquals(1, ShadowLog.getLogsForTag("CoreLogger").stream()
                .filter(log -> log.msg.equals("Receiver queue is full.")).count());
    }
}
