/*
 * Immutable float point; add returns a shifted copy, leaving the original reusable as a base.
 */
package com.veltemex.bpressure;

public class ViewPoint {
		public final float x, y;
		public ViewPoint(float x, float y){
				this.x = x;	this.y = y;
		}
		public ViewPoint(ViewPoint p){
				this.x = p.x; this.y = p.y;
		}
		public ViewPoint add(float x, float y){
				return new ViewPoint(this.x + x, this.y + y);
		}
}
