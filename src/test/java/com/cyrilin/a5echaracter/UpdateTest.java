/*
 * Tests, under Robolectric, the one-time suggestion to download more content and the daily
 * content-version check. Before each test a local HTTP server on a free port serves a temporary
 * folder, and the JVM's HTTP proxy settings send the app's request to it. versions writes the
 * served version_check.json and seeds dbVersion and lastChecked in preferences before start().
 * waitForAnswer then lets the reply be handled, and each test checks the posted notifications and
 * stored preferences.
 */
package com.cyrilin.a5echaracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Util.Fun;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import contentserver.ContentServer;

/**
 * The download suggestion, and the daily content-update check against the stand-in server.
 */
public class UpdateTest extends AppTest {

    /**
     * Milliseconds in 24 hours: 24 × 60 × 60 × 1000 = 86400000.
     */
    static final long DAY = 86400000L;

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    /** Lets the server's answer reach the main thread, for two seconds at most. */
    static void waitForAnswer(int notifications) throws InterruptedException {
        // Stops early once the expected count is posted; idle runs queued main-thread work so a
        // finished reply gets handled. A test expecting no notification always waits the full 40
        // rounds.
        for (int i = 0; i < 40 && notifications().size() < notifications; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void srdAloneSuggestsDownloadsOnce() {
        MainActivity activity = start();
        // Clears intents from launch so getNextStartedActivity returns the one fired by the dialog
        // button.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity, R.id.backsButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Looks like you only have the SRD available"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Fun.CONTENT_URL, intent.getDataString());

        // After going back, a second tap must not show the dialog again, so the shown-dialog count
        // stays 1.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        tap(activity, R.id.backsButton);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void firstStartOnlyRecordsTheTime() throws InterruptedException {
        long before = System.currentTimeMillis();
        start();
        waitForAnswer(1);
        // Nothing was seeded before this start, yet the check stores the current time and posts no
        // notice.
        assertTrue(prefs().getLong("lastChecked", 0) >= before);
        assertEquals(0, notifications().size());
    }

    Path folder;
    HttpServer server;

    @Before
    public void startContentServer() throws Exception {
        folder = Files.createTempDirectory("content");
        server = ContentServer.start(0, folder);
        // Plain http connections now go through the local server, which picks the file by the
        // request path alone.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopContentServer() {
        // Cleared so the proxy does not outlive this test's server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The server's version, and the stored one with the time of the last check. */
    void versions(int server, int stored, long lastChecked) throws Exception {
        // For example, versions(7, 3, t) serves [{"5ec": 7}] and stores dbVersion 3.
        Files.write(folder.resolve("version_check.json"), ("[{\"5ec\": " + server + "}]").getBytes());
        prefs().edit().putInt("dbVersion", stored).putLong("lastChecked", lastChecked).apply();
    }

    @Test
    public void aNewerVersionADayLaterNotifiesOnce() throws Exception {
        // Served 7 is above stored 3, and the last check was two days ago, so one notice is posted
        // and 7 is stored.
        versions(7, 3, System.currentTimeMillis() - 2 * DAY);
        start();
        waitForAnswer(1);
        assertEquals("Updated content available!", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(7, prefs().getInt("dbVersion", 0));

        notificationManager().cancelAll();
        // The check is due again, but served 7 now equals stored 7, so no notice follows.
        prefs().edit().putLong("lastChecked", System.currentTimeMillis() - 2 * DAY).apply();
        start();
        waitForAnswer(1);
        assertEquals(0, notifications().size());
    }

    @Test
    public void noNoticeWithinADayNorForVersionOne() throws Exception {
        // DAY / 24 = 3600000 ms, one hour back.
        long anHourAgo = System.currentTimeMillis() - DAY / 24;
        versions(7, 3, anHourAgo);
        start();
        waitForAnswer(1);
        assertEquals(0, notifications().size());
        // The unchanged time shows the check was skipped within the day.
        assertEquals(anHourAgo, prefs().getLong("lastChecked", 0));

        // Served version 1 over stored 0, with the check due, still posts no notice.
        versions(1, 0, System.currentTimeMillis() - 2 * DAY);
        start();
        waitForAnswer(1);
        assertEquals(0, notifications().size());
    }
}
