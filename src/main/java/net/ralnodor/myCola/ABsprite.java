/*
 * Base for positioned, sized game objects with alive and hit flags and a tick counter. Subclasses
 * supply placement, movement, drawing and frame selection, and the base adds overlap testing.
 */
package net.ralnodor.myCola;

import android.graphics.Canvas;

abstract class ABsprite {

	protected boolean isAlive = true;
	protected boolean isHit = false;

	protected int x, y;
	protected int width, height;
	protected int tickCount = 0;

	abstract void setPosition(int x, int y);

	void setX(int x){
		this.x = x;
	}
	int getX() {
		return this.x;
	}
	void setY(int y){
		this.y = y;
	}
	int getY() {
		return this.y;
	}
	int getWidth() {
		return this.width;
	}
	
	int getHeight() {
		return this.height;
	}

	abstract void doMove();

	abstract void paint(Canvas c);

	abstract void doDraw(Canvas c);

	abstract void setFrame(int f);

	void setAlive(boolean alive) {
		this.isAlive = alive;
	}

	boolean isAlive() {
		return isAlive;
	}

	/**
	 * Setting the flag either way restarts tickCount at zero.
	 */
	void setHit(boolean hit) {
		this.isHit = hit;
		this.tickCount = 0;
	}

	boolean isHit() {
		return isHit;
	}

	/**
	 * Both axes are tested as closed ranges, so touching edges count as overlap; for example, x=0
	 * with width 10 and s.x=10 overlap horizontally, and the y axis is tested the same way.
	 */
	boolean isOverlaps(ABsprite s) {

		return (((s.getX() <= this.x) && (s.getX() + s.getWidth()) >= this.x) || ((s
				.getX() >= this.x) && (s.getX() <= (this.x + this.width))))
				&& (((s.getY() <= this.y) 
						&& ((s.getY() + s.getHeight()) >= this.y)) || ((s.getY() >= this.y) 
						&& (s.getY() <= (this.y + this.height))));
						

	}

}
