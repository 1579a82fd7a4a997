/*
 * Holds an integer rectangle for hit tests, plus a next reference to another HitRect.
 */
package com.android.dazhihui.ui.widget;

public class HitRect {
	/** 以x坐标为横轴的显示器坐标为参照系 **/
	public int x;
	/** 以y坐标为纵轴的显示器坐标为参照系 **/
	public int y;
	/** 该矩形的宽 **/
	public int width;
	/** 该矩的高度 **/
	public int height;

	public HitRect next = null;

	public HitRect() {
		this(0, 0, 0, 0);
	}

	public HitRect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean contains(int x2, int y2) {
		return containsPoint(x2, y2);
	}

	/**
	 * The right and bottom edges are exclusive: for x=10 and width=5, x2 from 10 to 14 hits and 15
	 * misses. A zero or negative size hits nothing, and an edge that overflows int wraps below its
	 * origin and counts as unbounded.
	 */
	public boolean containsPoint(int x2, int y2) {
		int width = this.width;
		int height = this.height;
		if ((width | height) < 0) {
			// At least one of the dimensions is negative...
			return false;
		}
		int x1 = x;
		int y1 = y;
		if (x2 < x1 || y2 < y1) {
			return false;
		}
		width += x1;
		height += y1;
		return (width < x1 || width > x2) && (height < y1 || height > y2);
	}

	public void copyFrom(HitRect bounds) {
		width = bounds.getWidth();
		height = bounds.getHeight();
		x = bounds.getX();
		y = bounds.getY();
	}
}
