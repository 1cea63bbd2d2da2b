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
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Util.Fun;
import com.sun.net.httpserver.HttpServer;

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

    static final long DAY = 86400000L;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    /** Lets the server's answer reach the main thread, for two seconds at most. */
    static void waitForAnswer(int notifications) throws InterruptedException {
        for (int i = 0; i < 40 && notifications().size() < notifications; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void srdAloneSuggestsDownloadsOnce() {
        MainActivity activity = start();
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
        assertTrue(prefs().getLong("lastChecked", 0) >= before);
        assertEquals(0, notifications().size());
    }

    @Test
    public void aNewerVersionADayLaterNotifiesOnce() throws Exception {
        Path folder = Files.createTempDirectory("content");
        Files.write(folder.resolve("version_check.json"), "[{\"5ec\": 7}]".getBytes());
        HttpServer server = ContentServer.start(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            prefs().edit().putLong("lastChecked", System.currentTimeMillis() - 2 * DAY).putInt("dbVersion", 3).apply();
            start();
            waitForAnswer(1);
            assertEquals("Updated content available!", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
            assertEquals(7, prefs().getInt("dbVersion", 0));

            notificationManager().cancelAll();
            prefs().edit().putLong("lastChecked", System.currentTimeMillis() - 2 * DAY).apply();
            start();
            waitForAnswer(1);
            assertEquals(0, notifications().size());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
