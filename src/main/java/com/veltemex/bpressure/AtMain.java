/*
 * Lets the user pick systolic, diastolic and pulse values on three number pickers, confirm them
 * with a date in a dialog, and store each reading as four SharedPreferences entries in PREF. A
 * switch shows or hides a chart inside the llgroup layout: the layout's size is measured once,
 * when the switch is first turned on or the activity first pauses, and saved to "size_pref", and
 * initOtherTime turns it into startPoint and endPoint. showPressureChart draws either record paths
 * for the period chosen in the spinner or an empty sketch, and every call to it comes right after
 * removePressureChart drops the previous chart found by CHARTID. onPause writes the switch state
 * and period index back, and onCreate and onResume read them.
 */
package com.veltemex.bpressure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Class AtMain shows buttons and switch, and building linearlayout for chart.
 */
public class AtMain extends Activity {

	/** The Constant CHARTID. */
	private static final int CHARTID = 10293;
	
	/** The adView. */
	private AdView adView;
	
	/** The context. */
	private AtMain context;

	/** The endPoint. */
	private ViewPoint startPoint = null, endPoint;
	
	/** The on off switch. */
	private Switch onOffSwitch;
	
	/** The period spinner. */
	private Spinner periodSpinner;
	
	/** The switch state. */
	private static boolean switchState = false;
	
	/** The first launch. */
	private boolean firstLaunch;
	
	/** The Constant PREF. */
	public static final String PREF = "mweight_pref";
	
	/** The record arrayList. */
	public static ArrayList<Record> recordArrayList;
	
	/** The debug mode. */
	public static final boolean debugM = false;
	
	/** The Constant unitNameW. */
	public static final String[] unitNameW = {"kg","lb"};
	
	/** The Constant paramsP. */
	public static final int[] paramsP = {7, 14, 30, 60, 90, 180, 360, 720};
	
	/** The height Idx. */
	private static int heightIdx = 0;
	
	/** The weight Idx. */
	public static int weightIdx = 0;

	/** The period Idx. */
	public static int periodIdx = 0;
	
	/** The params Idc. */
	public static final int[] paramsIdc = { 20, 10, 5, 2, 2, 2, 2, 2};

	/** The screen h. */
	private int screenW, screenH;
	
	/** The density. */
	public static float density;
	
	/** The np_sys. */
	public static NumberPicker np_sys, np_dia, np_pulse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_at_main);

		initAd();

		context = this;
		// detectSize sets the static density that AdSpinner.AsPixels reads when it builds spinner
		// rows, so it must run before initSpinner.
		detectSize();

		// firstLaunch stays true (the default) until the switch is turned on or the activity
		// pauses once; until then startPoint stays null and no chart is drawn.
		firstLaunch = getSharedPreferences(PREF, MODE_PRIVATE).getBoolean(
				"firstLaunch", true);

		if (!firstLaunch) {
			// On later starts, the chart corners are rebuilt from the layout size saved earlier.
			initOtherTime();
		}
		
		onOffSwitch = (Switch)findViewById(R.id.on_off_switch);
		periodSpinner = (Spinner)findViewById(R.id.atmain_period_spinner);
		
		
		// initSpinner needs periodSpinner, and initSwitch needs both views, so the two lookups
		// above must come first.
		initSpinner();
		initSwitch();
		// onPause writes periodIdx to "size_pref"; the default 0 selects paramsP[0], which is 7.
		periodIdx = getSharedPreferences("size_pref", MODE_PRIVATE).getInt(
				"periodIdx", 0);
		periodSpinner.setSelection(periodIdx, true);
		// The pickers are stored in static fields that showAddDlg reads when the dialog opens.
		initNp();
	}

	/**
	 * Inits numberPicker.
	 */
	private void initNp() {

		// Ranges and start values: systolic 100 to 200 starting at 120, diastolic 60 to 150
		// starting at 80, pulse 40 to 150 starting at 70. With wrapping off, each wheel stops at
		// its ends instead of rolling over.
		np_sys = (NumberPicker)findViewById(R.id.np_sys);
		np_sys.setMaxValue(200);
		np_sys.setMinValue(100);
		np_sys.setValue(120);
		np_sys.setWrapSelectorWheel(false);
		
		np_dia = (NumberPicker)findViewById(R.id.np_dia);
		np_dia.setMaxValue(150);
		np_dia.setMinValue(60);
		np_dia.setValue(80);
		np_dia.setWrapSelectorWheel(false);

		np_pulse = (NumberPicker)findViewById(R.id.np_pulse);
		np_pulse.setMaxValue(150);
		np_pulse.setMinValue(40);
		np_pulse.setValue(70);
		np_pulse.setWrapSelectorWheel(false);
		
	}

	/**
	 * Inits AdMob.
	 */
	private void initAd() {

		adView = (AdView) this.findViewById(R.id.adView);
		// The emulator and the named device are registered as test devices, so they are served
		// test ads.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID") // Test on real device.
				.build();
		adView.loadAd(adRequest);
	}

	/**
	 * Inits spinner.
	 */
	private void initSpinner() {

		// The names are shown as text-only 48dp cells. A selected position is used directly as an
		// index into paramsP, so each name lines up with paramsP by position.
		String[] periodNames = getResources().getStringArray(R.array.period);
		AdSpinner periodAd = new AdSpinner(context,
				periodNames);
		periodSpinner.setAdapter(periodAd);
		periodSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// periodIdx is static and is read by showPressureChart, drawPath and both menu
				// actions.
				periodIdx = pos;

				// The chart is rebuilt only when its corners are known and the switch is on;
				// otherwise only the index changes and is saved later in onPause.
				if (startPoint != null && switchState) {
					removePressureChart();
					showPressureChart();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Inits the switch.
	 */
	private void initSwitch() {
		// The saved state is applied before the listener is attached at the end of this method, so
		// restoring the checked state does not run the listener.
		switchState = getSharedPreferences(PREF, MODE_PRIVATE).getBoolean(
				"switchstate", false);

		if (!switchState) {
			onOffSwitch.setChecked(false);
			periodSpinner.setEnabled(false);
		}

		else {
			onOffSwitch.setChecked(true);
			periodSpinner.setEnabled(true);
		}
		onOffSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					switchState = true;

					periodSpinner.setEnabled(true);
					// On first launch, llgroup's current on-screen size is saved before
					// initOtherTime reads it back. apply updates the in-memory preferences at
					// once, so the read sees the new values.
					if (firstLaunch) {
						LinearLayout ll = (LinearLayout) findViewById(R.id.llgroup);
						int h = ll.getHeight();
						int w = ll.getWidth();

						getSharedPreferences("size_pref", MODE_PRIVATE).edit()
								.putInt("viewHeight", h).apply();
						getSharedPreferences("size_pref", MODE_PRIVATE)
								.edit()
								.putInt("viewWidth", w).apply();
						getSharedPreferences(PREF, MODE_PRIVATE).edit()
								.putBoolean("firstLaunch", false).apply();

						// Both branches call initOtherTime, so the corners are recomputed from the
						// saved size each time the switch turns on.
						initOtherTime();
					} else
						initOtherTime();

					removePressureChart();
					showPressureChart();

				} else {
					// Turning the switch off only removes the chart; the false state is persisted
					// in onPause.
					switchState = false;
					periodSpinner.setEnabled(false);
					removePressureChart();
				}
			}

		});

	}

	/**
	 * Shows pressure chart.
	 */
	private void showPressureChart() {

		ViewPoint startP = new ViewPoint(startPoint);
		ViewPoint endP = new ViewPoint(endPoint);
		// The record count depends on paramsP[periodIdx]. For example, periodIdx 2 passes 30.
		List<Record> rList = UtChart.getRecordList(AtMain.this,
						paramsP[periodIdx]);

		// Three or more records are needed for paths. With 0, 1 or 2 records, the placeholder
		// sketch is drawn instead.
		if (!rList.isEmpty() && rList.size() > 2) {
			drawPath(startP, endP, rList);

		} else {
			drawSketch(startP, endP);
		}
	}

	/**
	 * Removes the pressure chart.
	 */
	private void removePressureChart() {

		// The chart is looked up by the id set in drawPath or drawSketch; when no chart has been
		// added, the lookup returns null and nothing is removed.
		PressureChart lineChart = (PressureChart) findViewById(CHARTID);
		if (lineChart != null) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.llgroup);
			ll.removeView(lineChart);
		}
	}

	/**
	 * Draw pressure chart pathes and points.
	 *
	 * @param startPoint the start point
	 * @param endPoint the end point
	 * @param rList the list of records
	 */
	private void drawPath(ViewPoint startPoint, ViewPoint endPoint,
			List<Record> rList) {
		ViewPoint startP = new ViewPoint(startPoint);
		ViewPoint endP = new ViewPoint(endPoint);
		// The margins depend only on endP.y; see getMargin.
		float[] margin = getMargin(endP);
		
		// recordArrayList is public and static and is replaced on every draw, so it holds the
		// records of the chart most recently drawn.
		recordArrayList = new ArrayList<Record>();
		for (int i = 0; i < rList.size(); i++)
			recordArrayList.add(rList.get(i));
		
		// 7 column labels for the chosen period, and 3 row labels taken from the records' values.
		String[] colLabel = UtChart.getColumnLabel(this, paramsP[periodIdx], 7);
		String[] rowLabel = UtChart.getRowLabel(recordArrayList, 3);
		

		
		// Both paths use the same margin and rowLabel as the chart, so the plotted points line up
		// with the row labels.
		List<ViewPoint> listSysP = UtChart.getSysPathList(recordArrayList,
				startP, endP, margin, rowLabel, paramsP[periodIdx]);
		List<ViewPoint> listDiaP = UtChart.getDiaPathList(recordArrayList,
				startP, endP, margin, rowLabel, paramsP[periodIdx]);

		PressureChart chart = new PressureChart.Builder(this, startP, endP, margin)
				.columnLabel(colLabel).rowLabel(rowLabel)
				.listSysPoint(listSysP).listDiaPoint(listDiaP).build();

		// The chart's size is endP minus startP, which equals the saved width and height because
		// endPoint = startPoint + (w, h). For example, w = 1000 and h = 600 give a 1000 by 600
		// chart.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (endP.x - startP.x), (int) (endP.y - startP.y));
		params.leftMargin = 0;
		params.topMargin = 0;
		// The fixed id is how removePressureChart finds this view later.
		chart.setId(CHARTID);
		LinearLayout ll = (LinearLayout) findViewById(R.id.llgroup);
		ll.addView(chart, params);

	}

	/**
	 * Get margin for the pressure chart.
	 *
	 * @param endP the surface viewPoint for pressure chart
	 * @return the margin[]
	 */
	private float[] getMargin(ViewPoint endP) {
		float[] margin = new float[4];

		// The first two margins are 3/20 of endP.y; for example, endP.y = 605 gives 90.75. The
		// other two are fixed at 10.
		margin[0] = margin[1] = 3 * endP.y / 20;
		margin[2] = 10;
		margin[3] = 10;

		return margin;
	}

	/**
	 * Draw surface of pressure chart if no data available.
	 *
	 * @param startPoint the start point
	 * @param endPoint the end point
	 */
	private void drawSketch(ViewPoint startPoint, ViewPoint endPoint) {

		ViewPoint startP = new ViewPoint(startPoint);
		ViewPoint endP = new ViewPoint(endPoint);
		float[] margin = getMargin(endP);

		// Fixed labels stand in for real data. No point lists are passed, so only the chart
		// surface is drawn.
		String[] rowLabel = { "45.00", "65.00", "85.00"};
		String[] colLabel = { "1", "2", "3", "4", "5", "6", "7"};
		
		PressureChart chart = new PressureChart.Builder(this, startP, endP, margin)
				.columnLabel(colLabel).rowLabel(rowLabel).build();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (endP.x - startP.x), (int) (endP.y - startP.y));
		params.leftMargin = 0;
		params.topMargin = 0;
		chart.setId(CHARTID);
		LinearLayout ll = (LinearLayout) findViewById(R.id.llgroup);
		ll.addView(chart, params);

	}

	/**
	 * Detect screen size and return if the screen is wider than 580dp.
	 *
	 * @return true, if successful
	 */
	private boolean detectSize() {

		// Screen size is converted to dp. For example, 1080 px wide at density 2.625 gives 411 dp,
		// so the method returns false.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// get screen density
		density = getResources().getDisplayMetrics().density;

		// calculate the screen height and width in dp
		screenW = (int) (metrics.widthPixels / density);
		screenH = (int) (metrics.heightPixels / density);

		return screenW > 580;
	}

	/**
	 * Inits the chart start and end points from the saved view size.
	 */
	private void initOtherTime() {

		// The start corner sits 2dp in from the left and top; at density 3 it is (6, 6).
		startPoint = this.calStartPoint();

		// If no size was ever saved, both values default to 0, and endPoint equals startPoint,
		// giving a zero-sized chart.
		int w = getSharedPreferences("size_pref", MODE_PRIVATE).getInt(
				"viewWidth", 0);
		int h = getSharedPreferences("size_pref", MODE_PRIVATE).getInt(
				"viewHeight", 0);

		endPoint = startPoint.add(w, h);

	}

	/**
	 * Cal start point for drawing pressure chart.
	 *
	 * @return the viewPoint
	 */
	private ViewPoint calStartPoint() {
		// Only density is used to scale the 2dp offsets.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = getResources().getDisplayMetrics().density;
		int startX_dp = 2;
		int startY_dp = 2;
		float startX = startX_dp * density;
		float startY = startY_dp * density;

		return new ViewPoint(startX, startY);
	}

	
	@Override
	protected void onDestroy() {
		// The ad view is torn down before the activity's own teardown.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (adView != null) {
			adView.resume();
		}

		// The switch state is re-read from PREF, where onPause writes it, so the chart matches the
		// last saved state.
		switchState = getSharedPreferences(PREF, MODE_PRIVATE).getBoolean(
				"switchstate", false);

		// The chart is rebuilt from the stored records on each resume; otherwise any old chart is
		// removed.
		if ((startPoint != null) && switchState) {

			removePressureChart();
			showPressureChart();

		}

		else {

			removePressureChart();
		}

		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (adView != null) {
			adView.pause();
		}

		// for chart params saving
		if (firstLaunch) {
			// If the user leaves before ever turning on the switch, the layout size is captured
			// here, so the next start can compute startPoint and endPoint.
			LinearLayout ll = (LinearLayout) findViewById(R.id.llgroup);
			int h = ll.getHeight();
			int w = ll.getWidth();

			getSharedPreferences("size_pref", MODE_PRIVATE).edit()
					.putInt("viewHeight", h).apply();
			getSharedPreferences("size_pref", MODE_PRIVATE).edit()
					.putInt("viewWidth", w).apply();
			getSharedPreferences(PREF, MODE_PRIVATE).edit()
					.putBoolean("firstLaunch", false).apply();
		}
		
		// The indexes are saved to "size_pref"; onCreate reads periodIdx back from there.
		getSharedPreferences("size_pref", MODE_PRIVATE).edit().putInt("weightIdx", weightIdx).apply();
		getSharedPreferences("size_pref", MODE_PRIVATE).edit().putInt("heightIdx", heightIdx).apply();
		getSharedPreferences("size_pref", MODE_PRIVATE).edit().putInt("periodIdx", periodIdx).apply();
		// initSwitch and onResume read this value back.
		getSharedPreferences(PREF, MODE_PRIVATE).edit().putBoolean("switchstate", switchState).apply();
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.at_main, menu);

		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// text backup now
		if (id == R.id.action_settings) {

			// Records for the current period are written to text and shared only if saving
			// returned true.
			List<Record> rList = UtChart.getRecordList(this, paramsP[periodIdx]);
			if( UtBackup.saveTxt(this, rList) ) UtBackup.shareTxt(this, paramsP[periodIdx]);
			return true;
		}

		else if (id == R.id.action_record) {
			// The chosen period value, for example 7 at index 0, is passed to AtRecord under the
			// key "period".
			Intent intent = new Intent(this, AtRecord.class);
			intent.putExtra("period", paramsP[periodIdx]);
		
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * On click, start dialog to show
	 *
	 * @param v the view
	 */
	public void addPressure(View v) {

		showAddDlg();

	}

	/**
	 * Show AddDlg, get 3 parameters, save them to shared preferences.
	 */
	public void showAddDlg() {

		// The dialog uses the activity context and can be closed with back as well as with Cancel.
		final Dialog dAddPressure = new Dialog(context);
		dAddPressure.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dAddPressure.setContentView(R.layout.dialog_addpressure);
		dAddPressure.setCancelable(true);

		TextView tv = (TextView) dAddPressure.findViewById(R.id.add_title);
		Button btnCancel = (Button) dAddPressure
				.findViewById(R.id.button_cancel_rename);
		Button btnOK = (Button) dAddPressure.findViewById(R.id.button_ok_rename);

		// get resources text
		String addRemind = context.getResources().getString(R.string.add_remind);
		String sysS = context.getResources().getString(R.string.np_sys);
		String diaS = context.getResources().getString(R.string.np_dia);
		String pulseS = context.getResources().getString(R.string.np_pulse);
		
		// The picker values are captured once, when the dialog opens, and are final for use in the
		// listener; turning a wheel while the dialog is showing does not change the saved reading.
		final int sys = np_sys.getValue();
		final int dia = np_dia.getValue();
		final int pulse = np_pulse.getValue();
		
		String value = sysS + sys + " " + diaS + dia + " " + pulseS + pulse;
		tv.setText(addRemind + ": " + value);

		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DatePicker datepicker = (DatePicker) dAddPressure
						.findViewById(R.id.datepicker);
				// DatePicker months are zero-based, so 1 is added; for example, getMonth() 2
				// becomes "3" in the text parsed below.
				int dd = datepicker.getDayOfMonth();
				int mm = datepicker.getMonth() + 1;
				int yy = datepicker.getYear();

				
				// Every reading gets a fixed time of 02:45 on the picked day. Non-lenient parsing
				// rejects out-of-range fields instead of rolling them over.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd.MM.yyyy, HH:mm", Locale.US);
				formatter.setLenient(false);
				String oldTime = dd + "." + mm + "." + yy + ", " + "02:45";
				// If parsing fails, oldMillis stays 0, and the record falls back to the current
				// time below.
				long oldMillis = 0;
				try {
					Date oldDate = formatter.parse(oldTime);
					oldMillis = oldDate.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (sys != 0) {

					Record record;
					if (oldMillis != 0) {
						record = new Record(oldMillis, sys, dia, pulse);
					} else {
						record = new Record(System
								.currentTimeMillis(), sys, dia, pulse);

					}

					// record to sp
					getSharedPreferences(PREF, MODE_PRIVATE)
							.edit()
							.putLong(record.getPrefDateKey(context),
									record.getMillis()).apply();
					// Each reading is stored as four separate entries under keys built by Record.
					// AdRecord also shows the date key as a row's date text.
					getSharedPreferences(PREF, MODE_PRIVATE)
							.edit()
							.putFloat(record.getPrefSysKey(context),
									record.getSys()).apply();
					getSharedPreferences(PREF, MODE_PRIVATE)
							.edit()
							.putFloat(record.getPrefDiaKey(context),
									record.getDia()).apply();
					getSharedPreferences(PREF, MODE_PRIVATE)
							.edit()
							.putFloat(record.getPrefPulseKey(context),
									record.getPulse()).apply();

					dAddPressure.dismiss();
					String toast_remind = getResources()
							.getString(R.string.toast_success);
					Toast.makeText(context, toast_remind, Toast.LENGTH_LONG)
							.show();

					// The chart is refreshed right away only if it is currently shown.
					if ((startPoint != null) && switchState) {
						removePressureChart();
						showPressureChart();
					}

				}

				else {

					dAddPressure.dismiss();
				}

			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dAddPressure.dismiss();

			}
		});

		// The soft keyboard is asked to stay visible while the dialog is open.
		dAddPressure.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dAddPressure.show();

	}
}
