package com.veltemex.bpressure;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The rules the chart rests on: its y labels and where a record lands on it.
 */
public class UtChartTest {

	private static final long DAY = 86400000L;
	private static final long NEWEST = 20000 * DAY + 1000;

	@Test
	public void rowLabelsSpanHighestSysToLowestDiaPadded() {
		List<Record> rList = Arrays.asList(new Record(NEWEST, 140, 70, 60),
				new Record(NEWEST - DAY, 120, 80, 60), new Record(NEWEST - 2 * DAY, 130, 75, 60));
		assertArrayEquals(new String[] { "50.00", "77.50", "105.00", "132.50", "160.00" },
				UtChart.getRowLabel(rList, 5));
		assertArrayEquals(new String[3], UtChart.getRowLabel(rList.subList(0, 2), 3));
	}

	@Test
	public void pathsMapDaysBackLeftAndValuesUp() {
		// Newest first, as getRecordList sorts them: today, one day and three days back.
		List<Record> rList = Arrays.asList(new Record(NEWEST, 120, 110, 60),
				new Record(NEWEST - DAY, 150, 100, 60), new Record(NEWEST - 3 * DAY, 100, 125, 60));
		ViewPoint start = new ViewPoint(0, 0);
		ViewPoint end = new ViewPoint(110, 120);
		// UP, DOWN, LEFT, RIGHT: a 100 x 100 plot whose bottom-right corner is (100, 110)
		float[] margin = { 10, 10, 0, 10 };
		String[] rowLabel = { "100.00", "125.00", "150.00" };

		float[][] sys = { { 100, 110 }, { 100, 70 }, { 90, 10 }, { 70, 110 }, { 70, 110 } };
		float[][] dia = { { 100, 110 }, { 100, 90 }, { 90, 110 }, { 70, 60 }, { 70, 110 } };
		assertPoints(sys, UtChart.getSysPathList(rList, start, end, margin, rowLabel, 10));
		assertPoints(dia, UtChart.getDiaPathList(rList, start, end, margin, rowLabel, 10));
	}

	private static void assertPoints(float[][] expected, List<ViewPoint> points) {
		assertEquals(expected.length, points.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals("x of point " + i, expected[i][0], points.get(i).x, 0.001);
			assertEquals("y of point " + i, expected[i][1], points.get(i).y, 0.001);
		}
	}
}
