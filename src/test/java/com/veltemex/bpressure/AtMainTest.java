/*
 * Robolectric tests that drive AtMain the way a user would and check the app's main jobs. The
 * helpers set the three number pickers, confirm the add dialog to store a reading, flip the on/off
 * switch and pick a period in the spinner. The tests then check shared preferences, the view tree,
 * toasts, the backup file and the intents that get started. All helpers work on the one controller
 * and activity held in fields. After each change they idle the main looper, so work the activity
 * posts, such as building the chart, runs before the asserts. Readings are dated whole days back
 * from the current clock, so the tests rebuild date keys through Record instead of writing literal
 * dates.
 */
package com.veltemex.bpressure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each job of the app from AtMain started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AtMainTest {

	/**
	 * The view id under which AtMain places the chart in llgroup; finding nothing by it means the
	 * chart was taken down.
	 */
	private static final int CHARTID = 10293;
	/**
	 * Milliseconds in one day, 24 * 60 * 60 * 1000.
	 */
	private static final long DAY = 86400000L;

	/**
	 * setup() runs create, start, resume and visible, so every view exists before a test touches
	 * it.
	 */
	private ActivityController<AtMain> controller = Robolectric.buildActivity(AtMain.class).setup();
	private AtMain activity = controller.get();

	/** Sets the pickers, presses the add button and picks the day in the dialog. */
	private Dialog openAddDialog(int daysAgo, int sys, int dia, int pulse) {
		((NumberPicker) activity.findViewById(R.id.np_sys)).setValue(sys);
		((NumberPicker) activity.findViewById(R.id.np_dia)).setValue(dia);
		((NumberPicker) activity.findViewById(R.id.np_pulse)).setValue(pulse);
		// The add button shows the date dialog, which getLatestDialog then returns.
		activity.findViewById(R.id.button_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// The int daysAgo times the long DAY gives a long, so large day counts do not overflow; 5
		// days back is 432000000 ms before now.
		day.setTimeInMillis(System.currentTimeMillis() - daysAgo * DAY);
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	private void addReading(int daysAgo, int sys, int dia, int pulse) {
		// Pressing OK stores the reading; idling lets the follow-up work queued on the main thread
		// finish.
		openAddDialog(daysAgo, sys, dia, pulse).findViewById(R.id.button_ok_rename).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The three readings fall on different days inside one week. Today's reading, 130/85/72, is
	 * the one the touch test looks for.
	 */
	private void addThreeReadings() {
		addReading(0, 130, 85, 72);
		addReading(3, 140, 90, 75);
		addReading(5, 150, 95, 80);
	}

	private void setSwitch(boolean on) {
		((Switch) activity.findViewById(R.id.on_off_switch)).setChecked(on);
		// Idling lets the switch listener finish building or removing the chart.
		ShadowLooper.idleMainLooper();
	}

	private Spinner spinner() {
		return activity.findViewById(R.id.atmain_period_spinner);
	}

	@Test
	public void startsMainScreenWithAdStandIn() {
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertFalse(((Switch) activity.findViewById(R.id.on_off_switch)).isChecked());
		assertFalse(spinner().isEnabled());
		// The period spinner offers eight choices.
		assertEquals(8, spinner().getAdapter().getCount());
		// Each row holds a picker id, its minimum, its maximum and its starting value.
		int[][] pickers = { { R.id.np_sys, 100, 200, 120 }, { R.id.np_dia, 60, 150, 80 },
				{ R.id.np_pulse, 40, 150, 70 } };
		for (int[] p : pickers) {
			NumberPicker np = activity.findViewById(p[0]);
			assertEquals(p[1], np.getMinValue());
			assertEquals(p[2], np.getMaxValue());
			assertEquals(p[3], np.getValue());
		}
		assertTrue(activity.findViewById(R.id.llgroup) instanceof LinearLayout);
		activity.findViewById(R.id.button_add).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The banner's pause, resume and destroy calls
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void addsReadingThroughDialog() {
		Dialog dialog = openAddDialog(2, 135, 88, 66);
		// The dialog title joins add_remind with each picker label and its value, with a space
		// between the parts.
		assertEquals(activity.getString(R.string.add_remind) + ": " + activity.getString(R.string.np_sys)
				+ "135 " + activity.getString(R.string.np_dia) + "88 " + activity.getString(R.string.np_pulse)
				+ "66", ((TextView) dialog.findViewById(R.id.add_title)).getText().toString());
		dialog.findViewById(R.id.button_ok_rename).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());

		// This Record serves only for its key methods; the keys depend on the date, so the zero
		// values do not matter.
		Record day = new Record(System.currentTimeMillis() - 2 * DAY, 0, 0, 0);
		SharedPreferences sp = activity.getSharedPreferences(AtMain.PREF, 0);
		assertEquals(135f, sp.getFloat(day.getPrefSysKey(activity), 0), 0);
		assertEquals(88f, sp.getFloat(day.getPrefDiaKey(activity), 0), 0);
		assertEquals(66f, sp.getFloat(day.getPrefPulseKey(activity), 0), 0);
		long stored = sp.getLong(day.getPrefDateKey(activity), 0);
		// The stored time may fall at another hour of the same day, so the test compares the two
		// dates through their day keys.
		assertEquals(day.getPrefDateKey(activity), new Record(stored, 0, 0, 0).getPrefDateKey(activity));

		// Cancelling must leave the number of stored entries unchanged.
		int before = sp.getAll().size();
		dialog = openAddDialog(1, 150, 90, 70);
		dialog.findViewById(R.id.button_cancel_rename).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(before, sp.getAll().size());
	}

	@Test
	public void switchShowsAndHidesChart() {
		addThreeReadings();
		setSwitch(true);
		LinearLayout group = activity.findViewById(R.id.llgroup);
		// Turning the switch on measures llgroup and saves its width and height in the "size_pref"
		// preferences.
		SharedPreferences size = activity.getSharedPreferences("size_pref", 0);
		assertTrue(group.getWidth() > 0 && group.getHeight() > 0);
		assertEquals(group.getWidth(), size.getInt("viewWidth", 0));
		assertEquals(group.getHeight(), size.getInt("viewHeight", 0));

		View chart = activity.findViewById(CHARTID);
		assertTrue(chart instanceof PressureChart);
		assertSame(group, chart.getParent());
		assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
		int readings = 0;
		// The list holds one Record per day of the period, and days without a reading have sys 0;
		// only the three real readings are counted.
		for (Record r : AtMain.recordArrayList) {
			if (r.getSys() != 0) readings++;
		}
		assertEquals(3, readings);

		setSwitch(false);
		assertNull(activity.findViewById(CHARTID));
		assertFalse(spinner().isEnabled());
	}

	@Test
	public void periodRedrawsChart() {
		addThreeReadings();
		setSwitch(true);
		View before = activity.findViewById(CHARTID);
		spinner().setSelection(3);
		ShadowLooper.idleMainLooper();
		assertEquals(3, AtMain.periodIdx);
		// Choosing index 3 rebuilds the list with one Record per day, so its size equals
		// paramsP[3].
		assertEquals(AtMain.paramsP[3], AtMain.recordArrayList.size());
		// A period change swaps in a new chart object rather than updating the old one.
		assertNotSame(before, activity.findViewById(CHARTID));
		assertNotNull(activity.findViewById(CHARTID));
	}

	@Test
	public void touchPutsReadingIntoPickers() {
		addThreeReadings();
		setSwitch(true);
		View chart = activity.findViewById(CHARTID);
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(),
				Bitmap.Config.ARGB_8888));
		NumberPicker sys = activity.findViewById(R.id.np_sys);
		NumberPicker dia = activity.findViewById(R.id.np_dia);
		NumberPicker pulse = activity.findViewById(R.id.np_pulse);
		// Today's reading shares its place with the days that have none; only the reading counts.
		boolean found = false;
		// Moves sweep across the chart at y 10 in steps of 5 px. Sys is reset to 200 each time, so
		// a match only counts if it appears after that x was touched and drawn.
		for (int x = 1; x < chart.getWidth() && !found; x += 5) {
			sys.setValue(200);
			chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
			chart.draw(canvas);
			found = sys.getValue() == 130 && dia.getValue() == 85 && pulse.getValue() == 72;
		}
		assertTrue(found);
	}

	@Test
	public void keepsSettingsForNextStart() {
		addThreeReadings();
		setSwitch(true);
		spinner().setSelection(2);
		ShadowLooper.idleMainLooper();
		// The activity is destroyed, and a fresh one must restore the switch, the spinner position
		// and the chart from what was saved.
		controller.pause().stop().destroy();

		activity = Robolectric.buildActivity(AtMain.class).setup().get();
		assertTrue(((Switch) activity.findViewById(R.id.on_off_switch)).isChecked());
		assertEquals(2, spinner().getSelectedItemPosition());
		assertTrue(spinner().isEnabled());
		assertTrue(activity.findViewById(CHARTID).getWidth() > 0);
		assertEquals(AtMain.paramsP[2], AtMain.recordArrayList.size());
	}

	@Test
	public void backupWritesFileAndShares() throws Exception {
		addReading(1, 130, 85, 72);
		addReading(4, 140, 90, 75);
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(shadow.clickMenuItem(R.id.action_settings));

		// The settings item writes the backup into the app's external files directory under this
		// name.
		File file = new File(activity.getExternalFilesDir(null), "bloodpressure_backup.txt");
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals("Date SYS DIA PULSE", lines.get(0).trim());
		// The backup covers a 7-day period: a header line, then one Record.toString() line per day
		// in list order.
		List<Record> records = UtChart.getRecordList(activity, 7);
		assertEquals(1 + records.size(), lines.size());
		for (int i = 0; i < records.size(); i++) {
			assertEquals(records.get(i).toString(), lines.get(i + 1));
		}
		// The last line is the oldest day, four days back, and its values are written as floats.
		assertTrue(lines.get(lines.size() - 1).endsWith(" 140.0 90.0 75.0"));

		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser title ends with the period in brackets, as in "(7 day)".
		assertEquals(activity.getString(R.string.action_backup) + "(7 " + activity.getString(R.string.day) + ")",
				chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void recordListShowsPeriodReadings() {
		// With the readings 1, 10 and 20 days back, spinner index 1 selects a 14-day period, so
		// the reading from 20 days back is left out.
		addReading(1, 130, 85, 72);
		addReading(10, 140, 90, 75);
		addReading(20, 150, 95, 80);
		setSwitch(true);
		spinner().setSelection(1);
		ShadowLooper.idleMainLooper();
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(shadow.clickMenuItem(R.id.action_record));

		Intent intent = shadow.getNextStartedActivity();
		assertEquals(AtRecord.class.getName(), intent.getComponent().getClassName());
		assertEquals(14, intent.getIntExtra("period", 0));
		assertEquals(R.anim.in_from_right, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out_from_left, shadow.getPendingTransitionExitAnimationResourceId());

		AtRecord records = Robolectric.buildActivity(AtRecord.class, intent).setup().get();
		ListView list = records.getListView();
		// Two rows remain: the 20-day reading is outside the period, and AtRecord drops the days
		// that have no reading.
		assertEquals(2, list.getAdapter().getCount());
		String[][] expected = { { "130", "85", "72" }, { "140", "90", "75" } };
		for (int i = 0; i < expected.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows run newest first, so row 0 is the reading from 1 day back and row 1 the one
			// from 10 days back.
			Record day = new Record(System.currentTimeMillis() - (i == 0 ? 1 : 10) * DAY, 0, 0, 0);
			assertEquals(day.getPrefDateKey(activity), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_sys)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tv_dia)).getText().toString());
			assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.tv_pulse)).getText().toString());
		}
	}
}
