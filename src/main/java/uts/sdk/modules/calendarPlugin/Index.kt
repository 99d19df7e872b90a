/*
 * Adds a timed event, with an optional alert reminder, to the first visible device calendar
 * through the CalendarContract content provider. CalendarContractAddEvent gets the app context,
 * checks both calendar permissions, finds a calendar id, inserts the event row, reads the new id
 * from the returned URI, then inserts a reminder row that points at that id. Failures are thrown
 * as UTSError, not returned, and the ByJs functions pass straight through to the plain ones.
 */
package uts.sdk.modules.calendarPlugin

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract

import androidx.core.app.ActivityCompat

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import io.dcloud.uts.compareTo
import io.dcloud.uts.parseInt

import java.util.TimeZone

fun getContext(): Context {
	val context = UTSAndroid.getAppContext()
	if (context != null) {
		return context
	}
	// Callers get an exception instead of a null, so none of them check the context.
	throw UTSError("Application Context is null")
}

fun getCalendarId(context: Context): Long {
	// Only calendars with VISIBLE=1 qualify, and no sort order is given, so the provider's row
	// order decides which calendar is first.
	val selection = "${CalendarContract.Calendars.VISIBLE}=1"

	val cursor = context.getContentResolver().query(
		CalendarContract.Calendars.CONTENT_URI,
		null,
		selection,
		null,
		null
	)

	// use closes the cursor even on the early return; a null cursor or no rows falls through to
	// -1.
	cursor.use { c ->
		if (c != null && c.moveToFirst()) {
			return c.getLong(c.getColumnIndex(CalendarContract.Calendars._ID))
		}
	}
	// -1 is the sentinel that CalendarContractAddEvent checks before inserting.
	return -1
}

// 1. 日历权限
fun hasCalendarPermission(context: Context): Boolean {
	// Both permissions must already be granted; this only checks them and never requests them.
	val write = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
	val read = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
	return write && read
}

// 2. 添加日程
fun CalendarContractAddEvent(
	title: String,
	description: String,
	location: String,
	startTime: Number,
	endTime: Number,
	remindMinutes: Number
): Number {
	val context = getContext()
	if (!hasCalendarPermission(context)) throw UTSError("CALENDAR_PERMISSION_DENIED")
	val calendarId = getCalendarId(context)
	if (calendarId == -1L) throw UTSError("No available calendar")
	val values = ContentValues()

	values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
	values.put(CalendarContract.Events.TITLE, title)
	values.put(CalendarContract.Events.DESCRIPTION, description)
	values.put(CalendarContract.Events.EVENT_LOCATION, location)
	// DTSTART and DTEND take epoch milliseconds; toLong drops any fraction.
	values.put(CalendarContract.Events.DTSTART, startTime.toLong())
	values.put(CalendarContract.Events.DTEND, endTime.toLong())
	// The times are tied to the device's current default zone.
	values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
	values.put(CalendarContract.Events.ALL_DAY, 0)
	val uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values)
	if (uri == null) throw UTSError("Insert event failed")
	// The inserted row's URI ends in its numeric id, for example a path ending in /42 gives 42.
	val eventId = parseInt(uri.getLastPathSegment()!!)

	// 添加提醒
	if (remindMinutes >= 0) {
		val reminderValues = ContentValues()
		reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId.toLong())
		reminderValues.put(CalendarContract.Reminders.MINUTES, remindMinutes.toInt())
		reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
		context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
	}

	return eventId
}
	fun hasCalendarPermissionByJs(context: Context): Boolean {
		return hasCalendarPermission(context)
	}
	fun CalendarContractAddEventByJs(
		title: String,
		description: String,
		location: String,
		startTime: Number,
		endTime: Number,
		remindMinutes: Number
	): Number {
		return CalendarContractAddEvent(title, description, location, startTime, endTime, remindMinutes)
	}
