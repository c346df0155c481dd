package org.cocos2dx.cpp;

import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * This class handles all analytics events and analytics tracking.
 */
public class GAnalyticsHandler {

    /**
     * Stays null until initializeTrackerWithID runs. Every tracking method below dereferences it,
     * so calling any of them first throws a NullPointerException.
     */
    static Tracker tracker = null;


    /**
     * This functions initializes the tracker with a google analytics property id
     * unique to each game
     */
    public static void initializeTrackerWithID() {

        // If the package name matches none of the checks below, this empty string is what gets
        // passed to newTracker.
        String propertyID = "";

        String name = AppActivity.getInstance().getPackageNameForCurrentBuild();

        // Each check compares the whole name, ignoring case. The free variants therefore never
        // match their paid counterparts, so at most one of these branches assigns.
        if ( name.equalsIgnoreCase("com.elteria.readingrace1a") ) {
            Log.d("GOOGLE_ANALYTICS", "Found " + name);
            propertyID = "<GA_PROPERTY_ID_1A>";
        }

        if ( name.equalsIgnoreCase("com.elteria.readingrace1b") ) {
            Log.d("GOOGLE_ANALYTICS", "Found " + name);
            propertyID = "<GA_PROPERTY_ID_1B>";
        }

        if ( name.equalsIgnoreCase("com.elteria.readingrace1c") ) {
            Log.d("GOOGLE_ANALYTICS", "Found " + name);
            propertyID = "<GA_PROPERTY_ID_1C>";
        }

        if ( name.equalsIgnoreCase("com.elteria.readingrace1d") ) {
            Log.d("GOOGLE_ANALYTICS", "Found " + name);
            propertyID = "<GA_PROPERTY_ID_1D>";
        }

        if ( name.equalsIgnoreCase("com.elteria.readingrace1afree") ) {
            Log.d("GOOGLE_ANALYTICS", "Found " + name);
            propertyID = "<GA_PROPERTY_ID_1A_FREE>";
        }

        if ( name.equalsIgnoreCase("com.elteria.readingrace1bfree") ) {
            Log.d("GOOGLE_ANALYTICS", "Found " + name);
            propertyID = "<GA_PROPERTY_ID_1B_FREE>";
        }

        if ( name.equalsIgnoreCase("com.elteria.readingrace1cfree") ) {
            Log.d("GOOGLE_ANALYTICS", "Found " + name);
            propertyID = "<GA_PROPERTY_ID_1C_FREE>";
        }

        if ( name.equalsIgnoreCase("com.elteria.readingrace1dfree") ) {
            Log.d("GOOGLE_ANALYTICS", "Found " + name);
            propertyID = "<GA_PROPERTY_ID_1D_FREE>";
        }

        Log.d("GOOGLE_ANALYTICS", "Initializing for " + name);

        // Each call builds a fresh tracker and replaces the previous one, so later hits go to
        // whichever tracker was created last.
        tracker = GoogleAnalytics.getInstance(AppActivity.getInstance()).newTracker(propertyID);

        // Sets up dispatcher for every 60 seconds
        GoogleAnalytics.getInstance(AppActivity.getInstance()).setLocalDispatchPeriod(60);

        // Sets these handlers to primary handlers
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                tracker, // Currently used Tracker.
                Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
                AppActivity.getInstance()); // Context of the application.

        // The reporter wraps whatever default handler is in place at this moment. Calling this
        // method again would wrap the earlier reporter too, so call it once.
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }

    /** DESCRIPTION : TO TAKE CARE FOR USER PLAYING THE GAME
     */
    public static void userPlayedGame() {
        Log.d("GOOGLE_ANALYTICS", "Game played");

        tracker.send(new HitBuilders.EventBuilder().setCategory("Number of times played").setAction("Game Played").build());
    }

    /** DESCRIPTION : TO TAKE CARE FOR USER PLAYING THE GAME, TELLS THE DURATION USER PLAYED THE GAME
     *  @param duration unit : seconds
     */
    public static void durationOfGame(int duration) {
        Log.d("GOOGLE_ANALYTICS", "Game Played for " + String.valueOf(duration));

        // The duration arrives in seconds and is sent in milliseconds, e.g. 90 becomes 90000. The
        // product is computed as an int, so it stays exact only up to 2147483 seconds.
        tracker.send(new HitBuilders.TimingBuilder().setCategory("Game Duration").setValue(duration*1000).build());
    }

    /** DESCRIPTION : TO TRACK WHEN SOUND IS SWITCHED OFF AND SWITCHED ON
     *  @param on <br/>
     *  off = 0 <br/>
     *  on = any value
     */
    public static void soundSwitched(int on) {
        Log.d("GOOGLE_ANALYTICS", "Sound Switched");

        // Only 0 counts as off. Any other value, including negatives, is reported as on.
        if(on == 0) {
            Log.d("GOOGLE_ANALYTICS", "Sound Switched Off");
            tracker.send(new HitBuilders.EventBuilder().setCategory("Sound Switched").setAction("Sound Turned Off").build());
        } else {
            Log.d("GOOGLE_ANALYTICS", "Sound Switched On");
            tracker.send(new HitBuilders.EventBuilder().setCategory("Sound Switched").setAction("Sound Turned On").build());
        }

    }

    /** DESCRIPTION : TO TAKE CARE FOR SKILL LEVEL SELECTED BY USER, DEVELOPING UNIQUE CUSTOM NAMES FOR EACH SKILL LEVEL
     *  @param level skill level selected by user
     *    1 = slow
     *    2 = Medium
     *    3 = fast
     */
    public static void skillLevelSelected(int level)
    {
        Log.d("GOOGLE_ANALYTICS", "Speed Selected = "  + Integer.toString(level));

        // Values other than 1, 2 and 3 are logged but send no event.
        if (level == 1)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Selecting Speed levels").setAction("Speed Selected").setLabel("Slow").build());
        }
        if(level == 2)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Selecting Speed levels").setAction("Speed Selected").setLabel("Medium").build());


        }
        if (level == 3)
        {
            tracker.send(new HitBuilders.EventBuilder().setCategory("Selecting Speed levels").setAction("Speed Selected").setLabel("Fast").build());

        }
    }

    /** DESCRIPTION : TO TAKE CARE FOR ACCENT SELECTED BY USER, DEVELOPING UNIQUE CUSTOM NAMES FOR EACH ACCENT
     *  @param accent by user
     *    0 = AUS,
     *    1 = UK
     *    2 = USA
     */

    public static void accentSelected(int accent)
        {
        Log.d("GOOGLE_ANALYTICS", "Accent Selected "  + Integer.toString(accent));

            // Values other than 0, 1 and 2 are logged but send no event.
            if(accent == 0)
            {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Accents").setAction("Accent selected").setLabel("AUS").build());
            }
            if(accent == 1)
            {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Accents").setAction("Accent selected").setLabel("UK").build());
            }
            if(accent == 2)
            {
                tracker.send(new HitBuilders.EventBuilder().setCategory("Accents").setAction("Accent selected").setLabel("USA").build());
            }
        }

    /** DESCRIPTION : FOR GUIDE SCREEN
     */
    public static void guideViewed()
    {
        Log.d("GOOGLE_ANALYTICS", "Guide Viewed");
        // The screen name is set on the tracker itself, so it also applies to every later hit from
        // this tracker, events included, until another screen view changes it.
        tracker.setScreenName("Guide Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /** DESCRIPTION : FOR SETTING SCREEN
     */
    public static void settingViewed()
    {
        Log.d("GOOGLE_ANALYTICS", "Setting Viewed");
        tracker.setScreenName("Setting Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /** DESCRIPTION : FOR ABOUT US SCREEN
     */
    public static void aboutUsViewed() {
        Log.d("GOOGLE_ANALYTICS", "About Us Viewed");
        tracker.setScreenName("AboutUs Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** DESCRIPTION : FOR CHARACTER SCREEN
     *  @param character selected
     *
     */
    public static void characterSelected(String character) {
        Log.d("GOOGLE_ANALYTICS", "Character Selected " + character);
        // The label is sent exactly as the caller passes it, so the same character spelled
        // differently shows up as separate labels.
        tracker.send(new HitBuilders.EventBuilder().setCategory("Character selection").setAction("Character selected").setLabel(character).build());
    }

    /** DESCRIPTION : FOR SCENE SCREEN
     *  @param scene selected
     *
     */
    public static void sceneSelected(String scene) {
        Log.d("GOOGLE_ANALYTICS", "Scene Selected " + scene);
        tracker.send(new HitBuilders.EventBuilder().setCategory("Scene selection").setAction("Scene selected").setLabel(scene).build());
    }

    /** DESCRIPTION : FOR LEVEL SELECTION SCREEN
     *  @param level selected
     *
     */
    public static void levelSelected(String level) {
        Log.d("GOOGLE_ANALYTICS", "Level Selected " + level);
        tracker.send(new HitBuilders.EventBuilder().setCategory("Level selection").setAction("Level selected").setLabel(level).build());
    }

    /** DESCRIPTION : FOR LEVEL DURATION : LEVELS PLAYED FOR HOW MUCH TIME
     *   @param duration for which the level is played
     */
    public static void levelDuration(String level, int duration){
        Log.d("GOOGLE_ANALYTICS", "Level played " + level + " For duration " + String.valueOf(duration));
        // The level string becomes the timing variable, and the duration is converted from seconds
        // to milliseconds, e.g. 45 becomes 45000. The same int limit as durationOfGame applies.
        tracker.send(new HitBuilders.TimingBuilder().setCategory("Level Duration").setValue(duration*1000).setVariable(level).build());

    }

    /** DESCRIPTION : TEST DEBUG JNI CONNECTION
     */
    public static void testJniMethod() {
        // Only writes a log line and sends nothing to analytics.
        Log.d("Jni Tester", "Method called jni test");
    }

    /** DESCRIPTION : Track Home Screen View
     */
    public static void homeViewed() {
        Log.d("GOOGLE_ANALYTICS", "Home Viewed");
        tracker.setScreenName("Home Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** DESCRIPTION : Track Pick a character screen view
     */
    public static void pickACharacterViewed() {
        Log.d("GOOGLE_ANALYTICS", "Pick a Character Viewed");
        tracker.setScreenName("Pick a Character Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** DESCRIPTION : Track Pick a scene screen view
     */
    public static void pickASceneViewed() {
        Log.d("GOOGLE_ANALYTICS", "Pick a Scene Viewed");
        tracker.setScreenName("Pick a Scene Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** DESCRIPTION : Track Pick a level screen view
     */
    public static void pickALevelViewed() {
        Log.d("GOOGLE_ANALYTICS", "Pick a Level Viewed");
        tracker.setScreenName("Pick a Level Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** DESCRIPTION : Track Game Play screen view
     */
    public static void gamePlayViewed() {
        Log.d("GOOGLE_ANALYTICS", "Game Play Viewed");
        tracker.setScreenName("Game Play Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** DESCRIPTION : Track Credits view initiated
     */
    public static void creditsViewed() {
        Log.d("GOOGLE_ANALYTICS", "Credits Viewed");
        tracker.setScreenName("Credits Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
