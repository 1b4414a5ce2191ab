/*
 * Implements every touch callback as an empty body, so subclasses override only the actions they
 * need.
 */
package pl.garmedex.wallpaperlibv2.touchevents;

public class PlaceholderTouchEvents extends AbstractTouchEvents {

	@Override
	public void onActionDown() {

	}

	@Override
	public void onActionUp() {

	}

	@Override
	public void onActionMove() {
		
	}

}
