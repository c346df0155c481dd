/*
 * Starts the app under Robolectric as the host would, calls GAnalyticsHandler's static tracking
 * methods, and checks the hits the analytics SDK logs in dry run under the tag GAv4. start()
 * grants permissions and turns dry run on before launching AppActivity, whose onCreate sets up the
 * tracker. startApp runs it before each test, and restoreHandler afterwards puts back the default
 * uncaught-exception handler that starting replaces. Hits are logged on the SDK's own thread, so
 * hits() polls the log and parses each hit line into a map of its fields.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.util.Log;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads the hits that the real SDK logs in dry run. */
@RunWith(RobolectricTestRunner.class)
public class GAnalyticsHandlerTest {

    /**
     * Only log lines containing this marker count as hits; the text after it holds the hit's
     * fields.
     */
    private static final String HIT_PREFIX = "Would have sent hit: ";

    /**
     * Saved before the app starts, because each start installs an ExceptionReporter as the default
     * handler, and without restoring it that reporter would stay in place for later tests.
     */
    private Thread.UncaughtExceptionHandler handlerBefore;
    private AppActivity activity;

    @Before
    public void startApp() {
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        // Without debug logging on this tag, the dispatch-period line that
        // startTracksThisBuildsProperty looks for would not be captured.
        ShadowLog.setLoggable("GAv4", Log.DEBUG); // the SDK logs the dispatch period at debug level
        activity = start();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    /** What the host does before the game's native code runs: grant the manifest's permissions, dry run, launch. */
    static AppActivity start() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Dry run is set before launch, so every hit is logged as "Would have sent hit" instead of
        // being sent.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        return Robolectric.setupActivity(AppActivity.class);
    }

    /** Waits until the SDK has logged at least {@code count} hits and returns them, each as its fields. */
    private static List<Map<String, String>> hits(int count) throws InterruptedException {
        List<Map<String, String>> hits = new ArrayList<>();
        // Polls up to 200 times at 50 ms, about 10 seconds in all. Each pass rebuilds the list
        // from the whole log, which keeps growing, and the clear stops earlier hits from being
        // counted twice.
        for (int i = 0; i < 200 && hits.size() < count; i++) {
            Thread.sleep(50);
            hits.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                int at = item.msg.indexOf(HIT_PREFIX);
                if (at < 0) continue;
                Map<String, String> hit = new HashMap<>();
                // Fields are split on ", " and then on the first "=", so a value keeps any later
                // "=". A field with no "=" maps to an empty string. For example, "t=event,
                // ec=Accents" becomes {t=event, ec=Accents}.
                for (String field : item.msg.substring(at + HIT_PREFIX.length()).split(", ")) {
                    String[] pair = field.split("=", 2);
                    hit.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                hits.add(hit);
            }
        }
        // Fails and lists the hits seen if the count was not reached within the polling window.
        assertTrue("hits logged: " + hits, hits.size() >= count);
        return hits;
    }

    /**
     * A null label asserts that the hit has no el field.
     */
    private static void assertEvent(Map<String, String> hit, String category, String action, String label) {
        assertEquals("event", hit.get("t"));
        assertEquals(category, hit.get("ec"));
        assertEquals(action, hit.get("ea"));
        assertEquals(label, hit.get("el"));
    }

    @Test
    public void startTracksThisBuildsProperty() throws Exception {
        assertSame(activity, AppActivity.getInstance());
        assertEquals("com.elteria.readingrace1bfree", activity.getPackageNameForCurrentBuild());
        // Starting the app installs the SDK's ExceptionReporter as the default uncaught-exception
        // handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);
        // The tracker's local dispatch period is 60 seconds, as the SDK logs it at start.
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.equals("setLocalDispatchPeriod (sec): 60")));
        GAnalyticsHandler.userPlayedGame();
        assertEquals("<GA_PROPERTY_ID_1B_FREE>", hits(1).get(0).get("tid"));
    }

    @Test
    public void crashIsReportedThenHandedToTheEarlierHandler() throws Exception {
        List<Throwable> handed = new ArrayList<>();
        // This handler is set before a second start, so the reporter installed by that start wraps
        // it. The test then checks that the crash is reported as fatal (exf=1) and that the same
        // throwable is handed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handed.add(error));
        start();
        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Map<String, String> hit = hits(1).get(0);
        assertEquals("exception", hit.get("t"));
        assertEquals("1", hit.get("exf"));
        assertEquals(List.of(crash), handed);
    }

    @Test
    public void gamePlayedAndTimed() throws Exception {
        GAnalyticsHandler.userPlayedGame();
        GAnalyticsHandler.durationOfGame(90);
        List<Map<String, String>> hits = hits(2);
        assertEvent(hits.get(0), "Number of times played", "Game Played", null);
        assertEquals("timing", hits.get(1).get("t"));
        assertEquals("Game Duration", hits.get(1).get("utc"));
        // A duration of 90 is reported as utt 90000, so the value is sent in thousandths of a
        // unit.
        assertEquals("90000", hits.get(1).get("utt"));
    }

    @Test
    public void soundOffOnlyForZero() throws Exception {
        // Only 0 gives "Sound Turned Off"; -1 gives "Turned On", like any other value.
        GAnalyticsHandler.soundSwitched(0);
        GAnalyticsHandler.soundSwitched(-1);
        List<Map<String, String>> hits = hits(2);
        assertEvent(hits.get(0), "Sound Switched", "Sound Turned Off", null);
        assertEvent(hits.get(1), "Sound Switched", "Sound Turned On", null);
    }

    @Test
    public void speedAndAccentLabels() throws Exception {
        // Levels 1 to 3 map to Slow, Medium and Fast, and accents 0 to 2 map to AUS, UK and USA,
        // in call order.
        for (int level = 1; level <= 3; level++) GAnalyticsHandler.skillLevelSelected(level);
        for (int accent = 0; accent <= 2; accent++) GAnalyticsHandler.accentSelected(accent);
        List<Map<String, String>> hits = hits(6);
        assertEvent(hits.get(0), "Selecting Speed levels", "Speed Selected", "Slow");
        assertEvent(hits.get(1), "Selecting Speed levels", "Speed Selected", "Medium");
        assertEvent(hits.get(2), "Selecting Speed levels", "Speed Selected", "Fast");
        assertEvent(hits.get(3), "Accents", "Accent selected", "AUS");
        assertEvent(hits.get(4), "Accents", "Accent selected", "UK");
        assertEvent(hits.get(5), "Accents", "Accent selected", "USA");
    }

    @Test
    public void outOfRangeChoicesAndJniCheckSendNoHit() throws Exception {
        GAnalyticsHandler.skillLevelSelected(0);
        GAnalyticsHandler.skillLevelSelected(4);
        GAnalyticsHandler.accentSelected(-1);
        GAnalyticsHandler.accentSelected(3);
        GAnalyticsHandler.testJniMethod();
        GAnalyticsHandler.userPlayedGame(); // hits go out in order: once this one is logged, any earlier one is too
        List<Map<String, String>> hits = hits(1);
        // Exactly one hit shows that none of the out-of-range choices or the JNI check produced a
        // hit.
        assertEquals(1, hits.size());
        assertEquals("Game Played", hits.get(0).get("ea"));
        // testJniMethod only writes a log line under its own tag.
        assertEquals("Method called jni test", ShadowLog.getLogsForTag("Jni Tester").get(0).msg);
    }

    @Test
    public void screensAreNamed() throws Exception {
        GAnalyticsHandler.homeViewed();
        GAnalyticsHandler.guideViewed();
        GAnalyticsHandler.settingViewed();
        GAnalyticsHandler.aboutUsViewed();
        GAnalyticsHandler.pickACharacterViewed();
        GAnalyticsHandler.pickASceneViewed();
        GAnalyticsHandler.pickALevelViewed();
        GAnalyticsHandler.gamePlayViewed();
        GAnalyticsHandler.creditsViewed();
        String[] names = {"Home Screen", "Guide Screen", "Setting Screen", "AboutUs Screen", "Pick a Character Screen",
                "Pick a Scene Screen", "Pick a Level Screen", "Game Play Screen", "Credits Screen"};
        List<Map<String, String>> hits = hits(names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals("screenview", hits.get(i).get("t"));
            // The screen name travels in the cd field of each screenview hit.
            assertEquals(names[i], hits.get(i).get("cd"));
        }
    }

    @Test
    public void selectionsKeepTheirLabelAndTheScreenName() throws Exception {
        GAnalyticsHandler.pickACharacterViewed();
        GAnalyticsHandler.characterSelected("Red Fox");
        GAnalyticsHandler.sceneSelected("forest");
        GAnalyticsHandler.levelSelected("Level 3");
        List<Map<String, String>> hits = hits(4);
        // Index 0 is the screenview hit from pickACharacterViewed, so the events start at index 1.
        assertEvent(hits.get(1), "Character selection", "Character selected", "Red Fox");
        assertEvent(hits.get(2), "Scene selection", "Scene selected", "forest");
        assertEvent(hits.get(3), "Level selection", "Level selected", "Level 3");
        // The screen name set by the last screen view stays on later event hits, even after scene
        // and level events.
        assertEquals("Pick a Character Screen", hits.get(3).get("cd"));
    }

    @Test
    public void levelIsTimedUnderItsName() throws Exception {
        GAnalyticsHandler.levelDuration("Level 3", 45);
        Map<String, String> hit = hits(1).get(0);
        assertEquals("timing", hit.get("t"));
        assertEquals("Level Duration", hit.get("utc"));
        // The level's name goes in the timing label (utv), and 45 becomes 45000 in utt.
        assertEquals("Level 3", hit.get("utv"));
        assertEquals("45000", hit.get("utt"));
    }
}
