/*
 * Draws a blood pressure chart as a custom view: a shaded plot area with a 5 by 5 grid, y labels,
 * filled systolic and diastolic areas, and, for some periods, lines and dots through the points. A
 * Builder collects size, margins, labels and point lists. The constructor filters the points
 * against AtMain.recordArrayList, then init sets up the paints and initAxis computes the plot
 * corners and builds both paths, all before any drawing. onDraw paints the layers in a fixed
 * order, each over the last. Dragging sets movePointX, and drawIndicatorLine then draws a vertical
 * line, averages the nearby records and writes the averages into AtMain.np_sys, np_dia and
 * np_pulse.
 */
package com.veltemex.bpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PressureChart extends View{
	/**
	 * Margins in pixels; initAxis insets the plot area from startP and endP by these four values.
	 */
	private float[] margin = new float[4];		// UP,DOWN,LEFT,RIGHT
	
	/**
	 * Outer corners of the view; endP also fixes the measured size and the date text size.
	 */
	private ViewPoint endP;
	private ViewPoint startP;
	/**
	 * Top-left and bottom-right corners of the plot area, derived in initAxis and used by every
	 * draw method.
	 */
	private ViewPoint lUP;
	private ViewPoint rBP;
	
	private String[] row;		// row labels
		
	private Paint mAxisPMajor;
	private Paint mAxisPMinor;
	private Paint mXLabelP;
	private Paint mYLabelP;
	private Paint mPathP;
	private Paint mBackP;
	private Paint mDotSysP;
	private Paint mDotDiaP;
	private Paint mLineSysP;
	private Paint mLineDiaP;
	private Paint mTextP;
	
	private Path sysPath;
	private Path diaPath;
	/**
	 * Unfiltered points as given to the Builder; the code pairs point i with record i-1 of
	 * AtMain.recordArrayList, so the first and last entries have no record of their own.
	 */
	private List<ViewPoint> listSysP = new ArrayList<ViewPoint>();
	private List<ViewPoint> listDiaP = new ArrayList<ViewPoint>();
	/**
	 * Filtered copies made by getList; the paths, lines and dots are drawn from these.
	 */
	private List<ViewPoint> lineListSysP = new ArrayList<ViewPoint>();
	private List<ViewPoint> lineListDiaP = new ArrayList<ViewPoint>();
	/**
	 * Last x reached while dragging; 0 means no indicator, and the value is kept after the finger
	 * lifts.
	 */
	private float movePointX = 0;
	private Context mContext;
	
	private PressureChart(Builder builder) {
		super(builder.context);
		this.mContext = builder.context;
		this.endP = builder.endP;
		this.row = builder.row;
		this.startP = builder.startP;
		this.margin = builder.margin;
		this.listSysP = builder.listSysP;
		this.listDiaP = builder.listDiaP;
		// Must run before init(), because initAxis builds sysPath and diaPath from these lists.
		this.lineListSysP = getList(listSysP);
		this.lineListDiaP = getList(listDiaP);
		this.init();
	}
	
	// Drops the first and last points and those whose record has no systolic value
	private List<ViewPoint> getList(List<ViewPoint> points) {
		// Point i is checked against record i-1, so recordArrayList must hold at least size-2
		// records; for example 5 points check records 0 to 2, and two or fewer points give an
		// empty list.
		List<ViewPoint> tempL = new ArrayList<ViewPoint>();
		for( int i=1; i<points.size()-1; i++ ) {
			if( AtMain.recordArrayList.get(i-1).getSys() == 0) continue;
			tempL.add(points.get(i));
		}
		return tempL;
	}
	
	private void init() {
		mAxisPMajor = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAxisPMajor.setStyle(Paint.Style.FILL);
		mAxisPMajor.setTextSize(10);
		mAxisPMajor.setStrokeWidth(2);
		mAxisPMajor.setColor(Color.DKGRAY);
		mAxisPMajor.setAlpha(100);
		
		mAxisPMinor = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAxisPMinor.setStyle(Paint.Style.FILL);
		mAxisPMinor.setTextSize(10);
		mAxisPMinor.setStrokeWidth(1);
		mAxisPMinor.setColor(Color.DKGRAY);
		mAxisPMinor.setAlpha(100);

		mXLabelP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mXLabelP.setStyle(Paint.Style.FILL);
		mXLabelP.setTextSize(15);
		mXLabelP.setStrokeWidth(3);
		mXLabelP.setColor(Color.DKGRAY);

		mYLabelP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mYLabelP.setStyle(Paint.Style.FILL);
		mYLabelP.setTextSize(15);
		mYLabelP.setStrokeWidth(3);
		mYLabelP.setColor(Color.DKGRAY);

		mPathP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPathP.setStyle(Paint.Style.FILL);
		mPathP.setTextSize(15);
		mPathP.setStrokeWidth(1);
		mPathP.setColor(0xE1485A);
		mPathP.setAlpha(100);

		mBackP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackP.setStyle(Paint.Style.FILL);
		mBackP.setTextSize(15);
		mBackP.setStrokeWidth(3);
		mBackP.setColor(0xC5EAF8);
		mBackP.setAlpha(200);

		mDotSysP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotSysP.setStyle(Paint.Style.FILL);
		mDotSysP.setTextSize(15);
		mDotSysP.setStrokeWidth(3);
		mDotSysP.setColor(0xFFCC0000);

		mDotDiaP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotDiaP.setStyle(Paint.Style.FILL);
		mDotDiaP.setTextSize(15);
		mDotDiaP.setStrokeWidth(3);
		mDotDiaP.setColor(0xFF669900);

		mLineSysP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLineSysP.setStyle(Paint.Style.FILL);
		mLineSysP.setTextSize(25);
		mLineSysP.setStrokeWidth(3);
		mLineSysP.setColor(0xFFE1485A);
		mLineSysP.setAlpha(200);

		mLineDiaP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLineDiaP.setStyle(Paint.Style.FILL);
		mLineDiaP.setTextSize(25);
		mLineDiaP.setStrokeWidth(3);
		mLineDiaP.setColor(0xFF669900);
		mLineDiaP.setAlpha(200);

		mTextP = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextP.setStyle(Paint.Style.FILL);
		// Date text scales with view width, e.g. a 650 px wide view gives 50 px text.
		mTextP.setTextSize(endP.x/13);
		mTextP.setStrokeWidth(3);
		mTextP.setColor(0xFFE1485A);
		mTextP.setAlpha(200);
		
		this.initAxis();
	}
	
	private void initAxis() {
		// Example: startP (0,0), endP (600,400) and margins {20,30,40,10} give lUP (40,20) and rBP
		// (590,370).
		lUP = new ViewPoint(startP.x+margin[2], startP.y+margin[0]);
		rBP = new ViewPoint(endP.x-margin[3], endP.y-margin[1]);
		
		sysPath = getPath(lineListSysP);
		diaPath = getPath(lineListDiaP);
	}
	
	/**
	 * Returns null when no filtered systolic points exist. Otherwise the outline starts at the
	 * first point's x with the y of listSysP's first entry, runs through every point, goes to
	 * listSysP's last entry, and close() joins back to the start, so drawing it fills an area
	 * rather than a line.
	 */
	private Path getPath(List<ViewPoint> points) {
		Path path = new Path();
		if( lineListSysP == null || lineListSysP.size() == 0 ) return null;
		
		path.moveTo(points.get(0).x, listSysP.get(0).y);
		for( int i=0; i<points.size(); i++ ) {
			path.lineTo(points.get(i).x, points.get(i).y);
		}
		path.lineTo(listSysP.get(listSysP.size()-1).x, listSysP.get(listSysP.size()-1).y);

		path.close();
		
		return path;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and sizes the view to endP; label sizes follow the height,
		// e.g. a 340 px tall view gives 20 px x labels and about 16.2 px y labels.
		setMeasuredDimension((int)this.endP.x, (int)this.endP.y);

		mXLabelP.setTextSize((endP.y-startP.y)/17);
		mYLabelP.setTextSize((endP.y-startP.y)/21);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The grid fills the plot background, so anything drawn before it would be covered; the
		// indicator comes last so it sits on top.
		this.drawAxisXY(canvas);
		this.drawGrid(canvas);
		this.drawLabel(canvas);
		this.drawData(canvas);
		this.drawIndicatorLine(canvas);
	}
	
	private void drawIndicatorLine(Canvas canvas) {
		// Nothing is drawn until the first drag, since movePointX starts at 0.
		if( movePointX == 0 ) return;
		
		canvas.drawLine(movePointX, rBP.y, movePointX, lUP.y, mLineSysP);

		// Average the records whose points lie near the touched x position
		float sumSys = 0;
		float sumDia = 0;
		float sumPulse = 0;
		int aveCount = 0;
		long sumDate = 0;
		// Skips the first and last points and the records with no systolic value to match getList,
		// where point i is record i-1. A point counts when it lies within paramsIdc of the current
		// period on either side of the touch.
		for( int i=1; i<listSysP.size()-1; i++ ) {
			if( AtMain.recordArrayList.get(i-1).getSys() != 0
					&& Math.abs(movePointX-listSysP.get(i).x) < AtMain.paramsIdc[AtMain.periodIdx] ) {
				sumSys += AtMain.recordArrayList.get(i-1).getSys();
				sumDia += AtMain.recordArrayList.get(i-1).getDia();
				sumPulse += AtMain.recordArrayList.get(i-1).getPulse();
				aveCount += 1;
				sumDate += AtMain.recordArrayList.get(i-1).getMillis();
			}
		}
		
		// When no record is in range, no text is drawn and the AtMain values are left as they
		// were.
		if(aveCount != 0)
		{
			// The shown date is the mean timestamp of the matched records, formatted in the
			// device's date style.
			String dateTime = DateFormat.getDateFormat(mContext).format(sumDate/aveCount);
			// Rounds to one decimal, then integer division drops it: a mean of 125.46 gives
			// 1255/10 = 125, and 125.96 gives 1260/10 = 126.
			int aveSys = Math.round(10.0f * sumSys / aveCount) / 10;
			int aveDia = Math.round(10.0f * sumDia / aveCount) / 10;
			int avePulse = Math.round(10.0f * sumPulse / aveCount) / 10;
	
			if( movePointX < 300 ) {
				canvas.drawText(dateTime, (lUP.x+rBP.x)/2.0f, lUP.y - 10, mTextP);
			}
			else {
				canvas.drawText(dateTime, (lUP.x+rBP.x)/2.0f, lUP.y - 10, mTextP);
			}
	
			// These are static fields of AtMain, so they must be set before the user drags on this
			// view.
			AtMain.np_sys.setValue(aveSys);
			AtMain.np_dia.setValue(aveDia);
			AtMain.np_pulse.setValue(avePulse);
		}
	}
	
	private void drawData(Canvas canvas) {
		// sysPath is null when the filtered list is empty, so the same test guards drawPath.
		if( lineListSysP != null && lineListSysP.size() != 0 ) {
			canvas.drawPath(sysPath, mPathP);
		}
		
		// Lines and dots are only drawn for short periods
		if( lineListSysP != null && lineListSysP.size() != 0 && AtMain.paramsP[AtMain.periodIdx] < 70) {
			// Joins each pair of neighbouring points, n-1 segments for n points, then puts a 5 px
			// dot on each point.
			for( int i=0; i<lineListSysP.size()-1; i++ ) {
				canvas.drawLine(lineListSysP.get(i).x, lineListSysP.get(i).y,
						lineListSysP.get(i+1).x, lineListSysP.get(i+1).y, mLineSysP);
			}
			for( int i=0; i<lineListSysP.size(); i++ ) {
				canvas.drawCircle(lineListSysP.get(i).x, lineListSysP.get(i).y, 5, mDotSysP);
			}
		}
		
		if( lineListDiaP != null && lineListDiaP.size() != 0 ) {
			canvas.drawPath(diaPath, mPathP);
		}
		
		if( lineListDiaP != null && lineListDiaP.size() != 0 && AtMain.paramsP[AtMain.periodIdx] < 70) {
			for( int i=0; i<lineListDiaP.size()-1; i++ ) {
				canvas.drawLine(lineListDiaP.get(i).x, lineListDiaP.get(i).y,
						lineListDiaP.get(i+1).x, lineListDiaP.get(i+1).y, mLineDiaP);
			}
			for( int i=0; i<lineListDiaP.size(); i++ ) {
				canvas.drawCircle(lineListDiaP.get(i).x, lineListDiaP.get(i).y, 5, mDotDiaP);
			}
		}
	}

	private void drawAxisXY(Canvas canvas) {
	}

	private void drawGrid(Canvas canvas) {
		// Fills the plot area, then draws six lines each way at fifths of its height and width, so
		// both edges get a line; e.g. a 350 px tall area gets a horizontal line every 70 px.
		canvas.drawRect(lUP.x, lUP.y, rBP.x, rBP.y, mBackP);
		
		for( int i=0; i<6; i++ ) {
			canvas.drawLine(lUP.x, rBP.y-i*(rBP.y-lUP.y)/5.0f, rBP.x, rBP.y-i*(rBP.y-lUP.y)/5.0f, mAxisPMinor);
		}
		for( int i=0; i<6; i++ ) {
			canvas.drawLine(lUP.x + i*(rBP.x-lUP.x)/5.0f, lUP.y, lUP.x + i*(rBP.x-lUP.x)/5.0f, rBP.y, mAxisPMajor);
		}
	}

	private void drawLabel(Canvas canvas) {
		// y labels, rounded to integers
		for( int i=0; i<row.length; i++ ) {
			// Each label must parse as a number or Float.valueOf throws; label i sits i
			// half-heights above the bottom, so three labels land at bottom, middle and top, 5 px
			// above each line.
			int value = Math.round(Float.valueOf(row[i]));
			String str = value + "";
			canvas.drawText(str, lUP.x, rBP.y-i*(rBP.y-lUP.y)/2 - 5, mYLabelP);
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float x;
        // Masking removes the pointer index bits, so move events with several fingers still match.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
            	x = ev.getX();
                movePointX = x;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            	invalidate();
            	break;
        }
        // Returning true claims the gesture, which Android needs before it sends later MOVE
        // events; ACTION_UP only redraws, so the line stays in place.
        return true;
    }

	/**
	 * Collects the settings for PressureChart; rowLabel must be called before build, since
	 * drawLabel reads row.length on every draw.
	 */
	public static class Builder {
		private float[] margin = new float[4];		// UP,DOWN,LEFT,RIGHT
		
		private Context context;
		private ViewPoint startP;
		private ViewPoint endP;
		private String[] row;		// row labels
		private List<ViewPoint> listSysP = new ArrayList<ViewPoint>();
		private List<ViewPoint> listDiaP = new ArrayList<ViewPoint>();
		
		public Builder(Context context, ViewPoint startP, ViewPoint endP, float[] margin) {
			this.context = context;
			this.startP = new ViewPoint(startP);
			this.endP = new ViewPoint(endP);
			// Copies exactly four values, so the caller's array needs at least four entries and
			// later changes to it do not reach the chart.
			for( int i=0; i<4; i++ ) this.margin[i] = margin[i];
		}
		
		public Builder columnLabel(String[] columnName) {return this;}
		public Builder rowLabel(String[] rowName) {
			// Stored as given; the chart keeps this same array.
			this.row = rowName;
			return this;
		}
		public Builder path(Path path) {
			new Path(path);
			return this;
		}
		public Builder listSysPoint(List<ViewPoint> listPoint) {
			// Adds to the Builder's own list, so calling twice appends both lists in order.
			for( int i=0; i<listPoint.size(); i++ ) this.listSysP.add(listPoint.get(i));
			return this;
		}
		public Builder listDiaPoint(List<ViewPoint> listPoint) {
			for( int i=0; i<listPoint.size(); i++ ) this.listDiaP.add(listPoint.get(i));
			return this;
		}
		
		public PressureChart build() {
			return new PressureChart(this);
		}
	}
}
