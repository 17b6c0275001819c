package com.evtetec.na.itsasmallworld;

/**
 * A position in scene units; x and y are floats so that sprites can move by fractions of a unit.
 */
public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		set(x, y);
	}

	public Point(Point point) {
		set(point);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Point point) {
		set(point.x, point.y);
	}
}
