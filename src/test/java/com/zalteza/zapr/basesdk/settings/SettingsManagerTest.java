/*
 * Tests how SettingsManager fetches, stores and parses remote settings against a local stub
 * backend, which serves a temporary file's contents at its settings path and records each query.
 * Before each test, the SDK singletons are cleared through reflection to mimic a fresh process
 * while the SharedPreferences stay. Each test then seeds stored settings, expiry and failure
 * count, and sets the SDK's alive flag. Cases cover a first download from the stored URL,
 * unexpired stored settings used with no request, HTTP failures counted and a switch to the
 * built-in address after ten, a non-JSON body that keeps stored settings, and no request when the
 * app is not alive. Work happens in the background, so tests poll stored values or logs with
 * await.
 */
package com.zalteza.zapr.basesdk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static v.free.call.TestSupport.await;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    /**
     * Static so one server serves every test in the class.
     */
    private static BackendServer backend;
    /**
     * The options hold the settings file path that serve rewrites between tests.
     */
    private static final BackendServer.Options options = new BackendServer.Options();

    private Application app;
    private SharedPreferences stored;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The stub answers from this file, so changing or deleting it changes the next response.
        options.settingsFile = Files.createTempFile("settings", ".json");
        // Port 0 lets the system pick a free port, and getBaseUrl reports it.
        backend = BackendServer.start(0, options);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * settingsUrl points back at the stub so follow-up fetches reach it. Of the two global
     * headers, the one with an empty key is expected to be dropped. The second ad unit has no
     * headers, so its map is expected empty.
     */
    private String settingsJson(int ttl, String logLevel) {
        return "{\"ttlInSec\":" + ttl + ",\"logLevel\":\"" + logLevel + "\","
                + "\"settingsUrl\":\"" + backend.getBaseUrl() + "settings\","
                + "\"adSdk\":{\"connectionTimeoutInMs\":3000,\"adServerUrl\":\"http://ads.example/serve\","
                + "\"extraHeaders\":[{\"key\":\"X-Sdk\",\"value\":\"1\"},{\"key\":\"\",\"value\":\"dropped\"}],"
                + "\"adunits\":[{\"id\":\"banner\",\"requestStatus\":1,\"extraHeaders\":[{\"key\":\"X-Unit\",\"value\":\"b\"}]},"
                + "{\"id\":\"video\",\"readTimeoutInMs\":7000}]},"
                + "\"debugEvents\":{\"status\":true,\"url\":\"http://debug.example\",\"batchSize\":5},"
                + "\"crashEvents\":{\"status\":false,\"maxCrashRecords\":9}}";
    }

    /** A fresh process: the SDK's singletons are gone and the stored preferences remain. */
    private static void newProcess() throws Exception {
        // These must match the private static field names in SettingsManager; a rename makes
        // getDeclaredField throw NoSuchFieldException.
        for (String name : new String[]{"instance", "lastAliveCheckTime"}) {
            Field field = SettingsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields take null as the target, and 0L boxes to Long to fit the long field.
            field.set(null, name.equals("instance") ? null : 0L);
        }
        Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Clearing this makes the next getInstance build a new store bound to the test
        // application.
        store.set(null, null);
    }

    private void serve(String body) throws Exception {
        // Deleting the file leaves the stub nothing to serve, so requests fail.
        if (body == null) {
            Files.deleteIfExists(options.settingsFile);
        } else {
            Files.write(options.settingsFile, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void setAlive(boolean alive) {
        // commit writes at once, so the flag is in place before SettingsManager reads it.
        app.getSharedPreferences("ZaprPreferences", Context.MODE_PRIVATE).edit().putBoolean("isAlive", alive).commit();
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        app = RuntimeEnvironment.getApplication();
        stored = app.getSharedPreferences("SettingsManager", Context.MODE_PRIVATE);
        // A fixed ANDROID_ID gives the query a known deviceId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Query and log records start empty so each test counts only its own.
        backend.getSettingsQueries().clear();
        ShadowLog.clear();
    }

    @Test
    public void downloadsFromStoredUrlStoresAndParses() throws Exception {
        setAlive(true);
        // Stored settings hold only the URL, so the download goes to the stub and there is no
        // logLevel yet.
        stored.edit().putString("settings_data", "{\"settingsUrl\":\"" + backend.getBaseUrl() + "settings\"}").commit();
        // 30 days: the expiry in ms is past the int range.
        String body = settingsJson(2_592_000, "debug");
        serve(body);

        // Lower bound for the expiry check further down.
        long start = System.currentTimeMillis();
        SettingsManager manager = SettingsManager.getInstance(app);
        // getSettings returns before the download finishes, so this still reflects the URL-only
        // settings.
        assertNull(manager.getSettings().logLevel);
        // Polls until the served body has been stored word for word.
        await(() -> body.equals(stored.getString("settings_data", null)));

        String query = backend.getSettingsQueries().get(0);
        // Fixed query parameters that must appear; "model=" checks only that the key is present.
        for (String param : new String[]{"bundle=v.free.unlimited.call", "deviceId=device-1", "osVer=35",
                "appVer=1.0", "sdkVer=5.3.0", "country=US", "model="}) {
            assertTrue(query, query.contains(param));
        }
        // No advertising id is sent.
        assertFalse(query.contains("ifa="));
        long ttl = stored.getLong("ttl", 0);
        // The stored expiry is request time plus 30 days in ms, so it must lie between start and
        // now, each plus 2,592,000,000.
        assertTrue(ttl >= start + 2_592_000_000L && ttl <= System.currentTimeMillis() + 2_592_000_000L);

        RemoteSettings settings = manager.getSettings();
        // Still one query: the expiry is in the future, so the second getSettings does not fetch
        // again.
        assertEquals(1, backend.getSettingsQueries().size());
        assertEquals(ttl, settings.expiryTime);
        assertEquals("debug", settings.logLevel);
        assertEquals(3000, settings.connectionTimeoutInMs);
        assertEquals("http://ads.example/serve", settings.adServerUrl);
        // The header with an empty key was dropped, leaving only X-Sdk.
        assertEquals(1, settings.extraHeaders.size());
        assertEquals("1", settings.extraHeaders.get("X-Sdk"));
        assertEquals(2, settings.adUnitList.size());
        assertEquals("banner", settings.adUnitList.get(0).adUnitId);
        assertEquals(1, settings.adUnitList.get(0).requestStatus);
        assertEquals("b", settings.adUnitList.get(0).extraHeaders.get("X-Unit"));
        assertEquals(7000, settings.adUnitList.get(1).readTimeoutInMs);
        assertTrue(settings.adUnitList.get(1).extraHeaders.isEmpty());
        assertTrue(settings.debugEnabled);
        assertEquals("http://debug.example", settings.debugUrl);
        assertEquals(5, settings.debugBatchSize);
        assertFalse(settings.crashEnabled);
        assertEquals(9, settings.maxCrashRecords);
    }

    @Test
    public void newProcessParsesStoredSettingsWithoutRequest() throws Exception {
        setAlive(true);
        // The expiry is a minute ahead, so the stored settings count as current.
        stored.edit().putString("settings_data", settingsJson(3600, "info"))
                .putLong("ttl", System.currentTimeMillis() + 60_000).commit();

        RemoteSettings settings = SettingsManager.getInstance(app).getSettings();
        // Gives any background request time to start, then runs pending main-thread work before
        // checking.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("info", settings.logLevel);
        assertEquals(2, settings.adUnitList.size());
        // No query reached the stub, so parsing came from the stored JSON.
        assertTrue(backend.getSettingsQueries().isEmpty());
    }

    @Test
    public void httpErrorsCountFailuresAndFailOverToDefaultUrl() throws Exception {
        setAlive(true);
        // No expiry is stored, so each getSettings sets off a fetch.
        stored.edit().putString("settings_data", settingsJson(0, "kept")).commit();
        serve(null);
        SettingsManager manager = SettingsManager.getInstance(app);

        manager.getSettings();
        // The first failed fetch raises the count to 1.
        await(() -> stored.getInt("failed_request_count", 0) == 1);
        // Stored settings are still returned after a failure, and this call starts the second
        // fetch.
        assertEquals("kept", manager.getSettings().logLevel);
        await(() -> stored.getInt("failed_request_count", 0) == 2);

        // 10 failures in a row: the next request goes to the built-in address, not the stored one.
        stored.edit().putInt("failed_request_count", 10).commit();
        // Stub query count before the switch, to show the next request does not reach it.
        int served = backend.getSettingsQueries().size();
        // Keeps calling getSettings until a request to the built-in address is logged.
        await(() -> {
            manager.getSettings();
            return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("GET https://sdk.settings-host.example/settings?"));
        });
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Error in fetching adSettings")));
        // The stub saw no new query, so the request went to the built-in address only.
        assertEquals(served, backend.getSettingsQueries().size());
        // The count stays at 10 after the failure there.
        assertEquals(10, stored.getInt("failed_request_count", 0));
    }

    @Test
    public void nonJsonBodyKeepsSettingsAndResetsFailures() throws Exception {
        setAlive(true);
        // Three earlier failures are preset so the reset to zero shows.
        stored.edit().putString("settings_data", settingsJson(0, "kept")).putInt("failed_request_count", 3).commit();
        serve("this is not json");
        SettingsManager manager = SettingsManager.getInstance(app);

        manager.getSettings();
        // Default -1 so a missing key does not pass as 0.
        await(() -> stored.getInt("failed_request_count", -1) == 0);
        assertEquals(1, backend.getSettingsQueries().size());
        assertEquals("kept", manager.getSettings().logLevel);
        // The bad body is not stored; the previous JSON is kept as it was.
        assertEquals(settingsJson(0, "kept"), stored.getString("settings_data", null));
    }

    @Test
    public void notAliveReturnsCachedSettingsWithoutRequest() throws Exception {
        // Not alive, so no request should be made even though fresh settings are served.
        setAlive(false);
        stored.edit().putString("settings_data", settingsJson(3600, "cached")).commit();
        serve(settingsJson(3600, "fresh"));

        RemoteSettings settings = SettingsManager.getInstance(app).getSettings();
        // Time for any background request, then pending main-thread work runs before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cached", settings.logLevel);
        // The stub got no query, so only the cached settings were used.
        assertTrue(backend.getSettingsQueries().isEmpty());
    }
}
