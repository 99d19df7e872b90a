/*
 * Robolectric tests for the calendar plugin, backed by the Android calendar provider. They add
 * calendars with a chosen VISIBLE flag and grant permissions through the shadow application.
 * Events are added through IndexKt, and the tests read the event and reminder rows back by id.
 * Adding needs both read and write permission and a visible calendar; otherwise it fails with a
 * UTSError.
 */
package uts.sdk.modules.calendarPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;

import io.dcloud.uts.UTSError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarPluginTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The provider is registered under the calendar authority, so CalendarContract URIs reach
        // it through the content resolver.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    private void addCalendar(int visible) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.VISIBLE, visible);
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    private Cursor query(android.net.Uri uri, String column, Number id) {
        // The id is passed as a string argument for the single "column=?" selection.
        return app.getContentResolver().query(uri, null, column + "=?", new String[]{id.toString()}, null);
    }

    @Test
    public void addsEventWithReminder() {
        addCalendar(1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The arguments are title, description, location, start and end in epoch milliseconds, and
        // reminder minutes. 1700000000000 to 1700000900000 is 900000 ms, a 15-minute event.
        Number id = IndexKt.CalendarContractAddEventByJs("Standup", "daily", "Room 4", 1700000000000L, 1700000900000L, 15);

        Cursor event = query(CalendarContract.Events.CONTENT_URI, CalendarContract.Events._ID, id);
        assertTrue(event.moveToFirst());
        assertEquals("Standup", event.getString(event.getColumnIndex(CalendarContract.Events.TITLE)));
        assertEquals(1700000000000L, event.getLong(event.getColumnIndex(CalendarContract.Events.DTSTART)));
        assertEquals(1700000900000L, event.getLong(event.getColumnIndex(CalendarContract.Events.DTEND)));
        // The event is stored in the device's default time zone.
        assertEquals(TimeZone.getDefault().getID(), event.getString(event.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)));
        Cursor reminder = query(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID, id);
        assertTrue(reminder.moveToFirst());
        assertEquals(15, reminder.getInt(reminder.getColumnIndex(CalendarContract.Reminders.MINUTES)));

        // A reminder of -1 adds the event with no reminder row, as the count of 0 below shows.
        Number second = IndexKt.CalendarContractAddEventByJs("Review", "", "", 1700003600000L, 1700007200000L, -1);
        assertNotEquals(id, second);
        assertEquals(0, query(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID, second).getCount());
    }

    @Test
    public void permissionAndCalendarErrors() {
        addCalendar(0);
        // No permission has been granted yet, so adding fails with CALENDAR_PERMISSION_DENIED.
        assertFalse(IndexKt.hasCalendarPermissionByJs(app));
        assertAddFails("CALENDAR_PERMISSION_DENIED");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // READ_CALENDAR alone is not enough; both permissions are needed.
        assertFalse(IndexKt.hasCalendarPermissionByJs(app));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        assertTrue(IndexKt.hasCalendarPermissionByJs(app));
        // The only calendar has VISIBLE 0, so even with both permissions no calendar is available.
        assertAddFails("No available calendar");
    }

    /**
     * The helper passes only if adding throws UTSError with exactly this message.
     */
    private void assertAddFails(String message) {
        try {
            IndexKt.CalendarContractAddEventByJs("Standup", "daily", "Room 4", 0, 1, 15);
            fail();
        } catch (UTSError e) {
            assertEquals(message, e.getMessage());
        }
    }
}
