package com.ixvavel.sixninexiu.bean;

/**
 * One point of a gift group pattern, in the 720 x 540 design space of the pattern files.
 */
public class Position {
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
