/*
 * Holds one blood pressure reading, a timestamp in milliseconds with systolic, diastolic and pulse
 * values, and turns it into text. Preference keys use the device's date-only format, so readings
 * from the same day give the same keys, and each value key adds its own suffix. toString uses a
 * fixed year/month/day form, which the backup file writes line by line.
 */
package com.veltemex.bpressure;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Record {
	private long millis;
	private float sys;
	private float dia;
	private float pulse;
	/**
	 * Fixed pattern and locale, so toString output does not change with device settings; one
	 * instance is shared by all records.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	
	// コンストラクタ
	public Record( long millis, float sys, float dia, float pulse ){
		this.millis = millis;
		this.sys = sys;
		this.dia = dia;
		this.pulse = pulse;
	}
	
	public long getMillis() { return millis; }
	public float getSys() { return sys; }
	public float getDia() { return dia; }
	public float getPulse() { return pulse; }
	
	// 日付のキーを取得
	public String getPrefDateKey(Context context) {
		return DateFormat.getDateFormat(context).format(millis);
	}
	
	// 血圧（収縮期）のキーを取得
	public String getPrefSysKey(Context context) {
		return DateFormat.getDateFormat(context).format(millis) + "sys";
	}

	// 血圧（拡張期）のキーを取得
	public String getPrefDiaKey(Context context) {
		return DateFormat.getDateFormat(context).format(millis) + "dia";
	}
	
	// パルスのキーを取得
	public String getPrefPulseKey(Context context) {
		return DateFormat.getDateFormat(context).format(millis) + "pulse";
	}
	
	// 記録した日時を取得
	public String getDateTime(Context context) {
		return DateFormat.getDateFormat(context).format(millis) + " " + DateFormat.getTimeFormat(context).format(millis);
	}

	// sysの値を小数点以下2桁の文字列で取得
	public String getStringSysValue() {
		// Pads, then cuts two digits after the point, truncating rather than rounding: 120.5 gives
		// "120.500" then "120.50", and 120.567 gives "120.56".
		String temp = sys+"00";
		temp = temp.substring(0, temp.indexOf('.')+3);
		return temp;
	}
	
	// Returns a string that represents this Record. 
	@Override
	public String toString() {
		return sdf.format(new Date(this.millis)) +" "+ this.sys +" "+ this.dia +" "+ this.pulse;
	}

	
}//class
