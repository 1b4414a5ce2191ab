/*
 * Declares the touch callbacks subclasses implement for down, up and move actions.
 */
package pl.garmedex.wallpaperlibv2.touchevents;

abstract public class AbstractTouchEvents {
	abstract public void onActionDown();

	abstract public void onActionUp();
	
	abstract public void onActionMove();
}
