package com.veltemex.bpressure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UtChart {
	
	
	
	// Convert an int array to a float array.
	public static float[] intToFloat(int[] array){
		float[] result = new float[array.length];
		for(int i=0; i<array.length; i++){
			result[i] = (float)array[i];
		}
		return result;
	}
	
	// This method will produce float array of y_axis info.
	// The first is the minimum, the last is the maximum, 
	// and the middle is the average of the two.
	public static float[] getYAxisInfo(float[] yData){		
		// Returns {min, mid, max}. For {120, 135, 110} that is {110, 122.5, 135}. An empty array
		// throws ArrayIndexOutOfBoundsException.
		float[] y_axis_info = new float[3];
		float[] data = new float[yData.length];
		int i;
		for (i=0; i<yData.length; i++){
			data[i] = yData[i];
		}
		
		// sort the array
		float temp;
		// Bubble sort, largest first, so the minimum ends up at the last index.
		for(int j=1; j<data.length; j++){
			for(i=0; i<data.length-j; i++){
				temp = data[i];
				if(data[i]<data[i+1]){
					data[i] = data[i+1];
					data[i+1] = temp;
				}
			}
		}
		// After sorting, the first one is maximun, the last one is minimum.
		y_axis_info[0] = data[data.length-1];
		y_axis_info[2] = data[0];
		y_axis_info[1] = (y_axis_info[0] + y_axis_info[2])/2;
		return y_axis_info;
	}
	
	// This method will produce long array of x_axis info.
	// The first is the minimum - farthest date, the last is the maximum - nearest date, 
	// and the middle is the middle date/time point in the period.
	public static long[] getXAxisInfo(long[] xData){
		// Returns {earliest, midpoint, latest}. For {1000, 4000, 2000} that is {1000, 2500, 4000}.
		// An empty array throws.
		long[] x_axis_info = new long[3];
		long[] data = new long[xData.length];
		int i;
		for (i=0; i<xData.length; i++){
			data[i] = xData[i];
		}
		
		// sort the array
		long temp;
		for(int j=1; j<data.length; j++){
			for(i=0; i<data.length-j; i++){
				temp = data[i];
				if(data[i]<data[i+1]){
					data[i] = data[i+1];
					data[i+1] = temp;
				}
			}
		}
		// After sorting, the first one is maximun, the last one is minimum.
		x_axis_info[0] = data[data.length-1];
		x_axis_info[2] = data[0];
		x_axis_info[1] = (x_axis_info[0] + x_axis_info[2])/2;
		return x_axis_info;
	}
	
	// This method will read all data - sys, dia, pulse of the period, and insert them 
	// to the Record List.
	public static List<Record> getRecordList(Context context, int period){
		List<Record> rList = new ArrayList<Record>();
		SharedPreferences sp = context.getSharedPreferences(AtMain.PREF, Context.MODE_PRIVATE);
		long cMillis = System.currentTimeMillis();
		long onedayMillis = 86400000;
		String datekey;
		String syskey;
		String diakey;
		String pulsekey;
		// Keys are the device's locale date string plus a suffix, so a change of date format finds
		// no stored values. A missing date defaults to now and missing readings to 0.
		for(int i=0; i<period; i++){
			// i is promoted to long by onedayMillis, so the offset cannot overflow int.
			datekey = DateFormat.getDateFormat(context).format(cMillis - i*onedayMillis);
			syskey = DateFormat.getDateFormat(context).format(cMillis - i*onedayMillis) + "sys";
			diakey = DateFormat.getDateFormat(context).format(cMillis - i*onedayMillis) + "dia";
			pulsekey = DateFormat.getDateFormat(context).format(cMillis - i*onedayMillis) + "pulse";

			long pMillis = sp.getLong(datekey, cMillis);
			float sys = sp.getFloat(syskey, 0);
			float dia = sp.getFloat(diakey, 0);
			float pulse = sp.getFloat(pulsekey, 0);
			Record record = new Record(pMillis, sys, dia, pulse);
			rList.add(record);
		}
		return sortList(rList, context);
	}
	
	// sort the list by millis, most recent first
	private static List<Record> sortList(List<Record> rList, Context context){
		if(!rList.isEmpty() && rList.size()>1){
			Record tempR;
			int i;
			// The strict comparison keeps equal millis in their original order. Days with no
			// stored date all carry cMillis and go to the front.
			for(int n=1; n<rList.size(); n++){
				for(i=0; i<rList.size()-n; i++){
					tempR = rList.get(i);
					if(rList.get(i).getMillis()<rList.get(i+1).getMillis()){
						rList.set(i, rList.get(i+1));
						rList.set(i+1, tempR);
					}
				}	
			}
			return rList;
		}
		else
			return rList;
	}
	
	// get column label - String array
	public static String[] getColumnLabel(Context context, int days, int labelNumber){
		String[] col = new String[labelNumber];
		long cMillis = System.currentTimeMillis();
		long onedayMillis = 86400000;
		// Integer division: 30 days gives labels 4 days apart. Fewer than 7 days gives 0, so every
		// label shows today.
		int seperateDay = days/7;
		long seperatMillis = onedayMillis*seperateDay;
		String formattedDate;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String dd;
		// col[0] is today and higher indexes go back in time.
		for(int i=labelNumber-1; i>=0; i--){
			formattedDate = format.format(cMillis - i*seperatMillis);
			// Index 8 is the tens digit of the day in yyyy-MM-dd, so "05" becomes "5".
			if(formattedDate.charAt(8)=='0')
			{
				dd = formattedDate.substring(9, 10);
			}
			else{
				dd = formattedDate.substring(8, 10);
			}
			col[i] = dd;
		}	
		return col;
	}
	
	// get row label - String array
	public static String[] getRowLabel(List<Record> rList, int labelNumber){
		String[] row = new String[labelNumber];
		// Fewer than 3 records returns an array of nulls.
		if(rList.isEmpty()||rList.size()<=2){
			return row;
		}
		else{	
			float[] sysData = new float[rList.size()];
			int i;
			String temp;
			int index;
			for(i=0; i<rList.size(); i++){
				sysData[i] = rList.get(i).getSys();
			}
			float[] sysDataSort = sortArray(sysData);

			float[] diaData = new float[rList.size()];
			for(i=0; i<rList.size(); i++){
				diaData[i] = rList.get(i).getDia();
			}
			float[] diaDataSort = sortArray(diaData);

			// The range pads the highest sys and the lowest dia by 20. With sys max 140, dia min
			// 70 and 5 labels this gives 50, 77.5, 105, 132.5, 160.
			float max = sysDataSort[0] + 20;
			float min = diaDataSort[diaDataSort.length-1] - 20;
			float y_value;
			for(i=0; i<labelNumber; i++){
				y_value = (i*(max-min)/(labelNumber-1))+min;
				// Appending "00" guarantees two decimals, so "77.5" becomes "77.500" and is cut to
				// "77.50".
				temp = (y_value + "00");
				index= temp.indexOf('.');
				row[i] = temp.substring(0, index+3);
			}	
			return row;
		}		
	}
	
	// sort the float array, biggest first
	private static float[] sortArray(float[] array){
		float[] tempData = new float[array.length];
		int i;
		for (i=0; i<tempData.length; i++){
			tempData[i] = array[i];
		}
		float temp;
		for(int j=1; j<tempData.length; j++){
			for(i=0; i<tempData.length-j; i++){
				temp = tempData[i];
				if(tempData[i]<tempData[i+1]){
					tempData[i] = tempData[i+1];
					tempData[i+1] = temp;
				}
			}
		}
		return tempData;
	}
	
	// get the x(millis value) array, in list order.
	private static long[] getXArray(List<Record> rList){
		long[] xArray = new long[rList.size()];
		for(int i=0; i<rList.size(); i++){
			xArray[i] = rList.get(i).getMillis();
		}
		return xArray;
	}
	
	// get the sys array, in list order.
	private static float[] getSysArray(List<Record> rList){
		float[] yArray = new float[rList.size()];
		for(int i=0; i<rList.size(); i++){
			yArray[i] = rList.get(i).getSys();
		}
		return yArray;
	}
	
	// get the dia array, in list order.
	private static float[] getDiaArray(List<Record> rList){
		float[] yArray = new float[rList.size()];
		for(int i=0; i<rList.size(); i++){
			yArray[i] = rList.get(i).getDia();
		}
		return yArray;
	}
	// get the chart flat dia coordinates
	public static List<ViewPoint> getDiaPathList(List<Record> rList,ViewPoint startP, ViewPoint endP, 
			float[] padding, String[] rowlabel, int period){
		float[] yArray = getDiaArray(rList);// Y arrray
		long[] xArray = getXArray(rList);// X array		
		ViewPoint start = new ViewPoint(startP);
		ViewPoint end = new ViewPoint(endP);
		float height = end.y - padding[0] - padding[1] - start.y;
		float width = end.x - padding[2] - padding[3] - start.x;
		
		ViewPoint rBP = new ViewPoint(end.x - padding[3], end.y - padding[1]);	
		
		// Labels are parsed back, with the last as the top of the scale and the first as the
		// bottom.
		float max = Float.valueOf(rowlabel[rowlabel.length - 1]);
		float min = Float.valueOf(rowlabel[0]);		
		float paramsY = height/(max - min);
		
		long onedayMillis = 86400000;
		double paramsX = width/period;
		
		List<ViewPoint> listP = new ArrayList<ViewPoint>();
		// The path starts and ends on the baseline at the bottom-right so it can be closed as a
		// filled area.
		listP.add(rBP.add(0, 0));
		float xOffCenter; // x offset from the bottom-right point
		float yOffCenter; // y offset from the bottom-right point

		for(int i=0; i<yArray.length; i++){
			// Whole-day distance from the newest record (index 0 after sortList) times pixels per
			// day. An empty list throws here.
			xOffCenter = (float)((xArray[0]/onedayMillis - xArray[i]/onedayMillis)*paramsX);
			// Screen y grows downward, so the offset is subtracted.
			yOffCenter = (yArray[i]-min)*(paramsY);
			ViewPoint p = rBP.add(-xOffCenter, -yOffCenter);
			listP.add(p);
		}
		listP.add(rBP.add((float)(-(xArray[0]/onedayMillis - xArray[yArray.length-1]/onedayMillis)*paramsX), 0));
		return listP;
	}
	// get the chart flat sys coordinates
	public static List<ViewPoint> getSysPathList(List<Record> rList,ViewPoint startP, ViewPoint endP, 
			float[] padding, String[] rowlabel, int period){
		float[] yArray = getSysArray(rList);
		long[] xArray = getXArray(rList);
		ViewPoint start = new ViewPoint(startP);
		ViewPoint end = new ViewPoint(endP);
		float height = end.y - padding[0] - padding[1] - start.y;
		float width = end.x - padding[2] - padding[3] - start.x;
		ViewPoint rBP = new ViewPoint(end.x - padding[3], end.y - padding[1]);		
		float max = Float.valueOf(rowlabel[rowlabel.length - 1]);
		float min = Float.valueOf(rowlabel[0]);
		float paramsY = height/(max - min);
		
		long onedayMillis = 86400000;
		double paramsX = width/period;		
		
		List<ViewPoint> listP = new ArrayList<ViewPoint>();
		listP.add(rBP.add(0, 0));
		float xOffCenter; // x offset from the bottom-right point
		float yOffCenter; // y offset from the bottom-right point
		for(int i=0; i<yArray.length; i++){
			// Same mapping as the dia path: whole days back from the newest record, and values
			// above min.
			xOffCenter = (float)((xArray[0]/onedayMillis - xArray[i]/onedayMillis)*paramsX);	
			yOffCenter = (yArray[i] - min) * (paramsY);			
			ViewPoint p = rBP.add(-xOffCenter, -yOffCenter);
			listP.add(p);
		}
		
		listP.add(rBP.add((float)(-(xArray[0]/onedayMillis - xArray[yArray.length-1]/onedayMillis)*paramsX), 0));
		return listP;
	}
	
}
