package com.veltemex.bpressure;

import android.app.ListActivity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AtRecord lists the pressure records of the period given in the extra "period".
 */
public class AtRecord extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int period = getIntent().getIntExtra("period", AtMain.paramsP[0]);

		// Days with no reading hold no systolic value and are left out, as the chart leaves them.
		List<Record> rList = new ArrayList<Record>();
		for (Record record : UtChart.getRecordList(this, period)) {
			if (record.getSys() != 0) {
				rList.add(record);
			}
		}
		setListAdapter(new AdRecord(this, rList));
	}
}
