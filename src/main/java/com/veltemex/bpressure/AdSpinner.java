package com.veltemex.bpressure;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Class AdSpinner used to show unit images in spinner.
 */
public class AdSpinner extends BaseAdapter {
	
	/** The context. */
	private Context context = null;
	
	/** The drawable i ds. */
	private int[] drawableIDs = null;
	
	/** The color name. */
	private String[] colorName = null;
	
	/** The counts. */
	private int counts;

	/**
	 * Instantiates a new ad spinner.
	 *
	 * @param context the context
	 * @param DrawableIDs the drawable i ds
	 * @param colorName the color name
	 */
	public AdSpinner(Context context, int[] DrawableIDs, String[] colorName) {

		this.context = context;
		this.drawableIDs = DrawableIDs;

		this.colorName = colorName;

		// When both arrays are given, the count comes from colorName, yet getView reads both at
		// each position, so the two need equal lengths.
		if (drawableIDs != null)
			this.counts = drawableIDs.length;
		if (colorName != null)
			this.counts = colorName.length;
	}

	/**
	 * Instantiates a new ad spinner.
	 *
	 * @param context the context
	 * @param DrawableIDs the drawable i ds
	 */
	public AdSpinner(Context context, int[] DrawableIDs) {
		this(context, DrawableIDs, null);
	}

	/**
	 * Instantiates a new ad spinner.
	 *
	 * @param context the context
	 * @param colorName the color name
	 */
	public AdSpinner(Context context, String[] colorName) {
		this(context, null, colorName);

	}

	@Override
	public int getCount() {
		return this.counts;

	}

	@Override
	public Object getItem(int position) {
		// The drawable ID is returned whenever drawableIDs is present, even if colorName is also
		// set.
		return drawableIDs != null ? drawableIDs[position] : colorName[position];

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call; convertView is never reused.
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);

		if (drawableIDs != null) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(drawableIDs[position]);
			LayoutParams iParams = new LayoutParams(AsPixels(48), AsPixels(48));
			iv.setLayoutParams(iParams);
			ll.addView(iv);
		}

		if (colorName != null) {
			TextView tv = new TextView(context);
			LayoutParams lParams = new LayoutParams(AsPixels(48), AsPixels(48));
			tv.setLayoutParams(lParams);
			tv.setText(colorName[position]);
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.DKGRAY);
			tv.setTag(colorName[position]);
			ll.addView(tv);
		}

		return ll;
	}

	/**
	 * As pixels.
	 *
	 * @param dp the dp
	 * @return the int
	 */
	public int AsPixels(float dp) {

		// AtMain.density is set in AtMain.detectSize; until then it is 0 and every size comes out
		// 0. With density 2.0, 48 dp gives 96 px.
		return Math.round(AtMain.density * dp);
	}
}
