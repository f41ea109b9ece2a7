/*
 * Robolectric tests that drive FotoAnalysis.logEvent end to end against a local StatsServer, which
 * is reached through the JVM's http proxy settings. Before each test the library is built and a
 * fresh server started, and the server is stopped afterwards. The device goes offline through
 * shadowed NetworkInfo, offline events are counted in the library's preferences, and waitFor pumps
 * the main looper until the answers arrive. The static helpers are reused by the widget tests.
 */
package com.brinedor.analysist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brinedor.stubs.StatsServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Events logged online, offline and after a failed send reach the stats server. The
 * library's classes read Robolectric's clock, which stands still, so events logged back to back
 * share a millisecond.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brinedor.analysist")
public class FotoAnalysisTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StatsServer server;

    @Before
    public void setUp() throws Exception {
        // build runs before each test, so logged events carry the package and version that the
        // tests check.
        FotoAnswers.getInstance().build(context);
        server = new StatsServer();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper, where Volley answers, until the condition holds; 10 seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each idle, so a condition that already holds returns at
        // once without idling.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Lets other threads, such as the ones making the HTTP calls, run between idles.
            Thread.yield();
        }
    }

    public static void setOnline(Context context, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network gets the same state, whichever one the library asks about.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    private int storedEvents() {
        return AnalysistSP.getSysSharedPreferences(context).getAll().size();
    }

    private Set<String> namesOnServer() {
        Set<String> names = new HashSet<>();
        for (JsonObject event : server.events()) {
            names.add(event.getAsJsonObject("custom").get("name").getAsString());
        }
        return names;
    }

    @Test
    public void onlineEventsArePostedWithTheAppAndTheirAttributes() {
        FotoAnalysis.logEvent("share", "city", "Oslo");
        FotoAnalysis.logEvent("open");
        waitFor(() -> server.events().size() == 2);

        for (JsonObject event : server.events()) {
            assertEquals("com.brinedor.weather.widget", event.get("packageName").getAsString());
            assertEquals("1", event.get("versionCode").getAsString());
            assertEquals("1.0", event.get("versionName").getAsString());
            assertTrue(event.get("timestamp").getAsLong() > 0);
            JsonObject custom = event.getAsJsonObject("custom");
            // Only the share event was logged with an attribute; the bare open event is expected
            // to carry an empty key.
            String key = custom.get("name").getAsString().equals("share") ? "city" : "";
            assertEquals(key, custom.getAsJsonObject("attributes").get("key").getAsString());
        }
        assertEquals(Set.of("share", "open"), namesOnServer());
        assertEquals(0, storedEvents());
    }

    @Test
    public void offlineEventsAreStoredEachAndFlushedWithTheNextOnlineEvent() {
        setOnline(context, false);
        FotoAnalysis.logEvent("点击主天气推荐");
        FotoAnalysis.logEvent("跳到googleplay");
        assertEquals(2, storedEvents());
        assertEquals(0, server.events().size());

        setOnline(context, true);
        FotoAnalysis.logEvent("open");
        // The online event sends itself and the two stored ones; the store must also be empty, not
        // just the server full.
        waitFor(() -> server.events().size() == 3 && storedEvents() == 0);
        assertEquals(Set.of("点击主天气推荐", "跳到googleplay", "open"), namesOnServer());
    }

    @Test
    public void aFailedSendIsKeptAndGoesOutWithTheNextFlush() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the send fails with a refused connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        FotoAnalysis.logEvent("lost", "k", "v");
        // The failed send puts the event back in storage asynchronously, hence the wait.
        waitFor(() -> storedEvents() == 1);
        JsonObject stored = JsonParser.parseString(AnalysistSP.getCustomEventJsonString(context))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("lost", stored.getAsJsonObject("custom").get("name").getAsString());

        // Pointing the proxy back at the live server makes the next log flush the kept event along
        // with its own.
        server.useAsProxy();
        FotoAnalysis.logEvent("open");
        waitFor(() -> server.events().size() == 2 && storedEvents() == 0);
        assertEquals(Set.of("lost", "open"), namesOnServer());
    }
}
