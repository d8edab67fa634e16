package app.touch;

import android.view.View;
import android.view.ViewGroup;

/**
 * <P>
 * 	Object can track the down events
 * </P>
 * 
 */
public interface DownEventTracker extends ViewGroup.OnHierarchyChangeListener, View.OnFocusChangeListener {

	/**
	 * Records an existing down event object with its target type and pointer id. The other
	 * overload takes the down time and a range instead.
	 */
	public void addTargetEvent(ActivityTracker.DownEvent event, EventTypes.TargetEventType type, int pointerId);

	/**
	 * record an event and type, as well as pointer Id and range.
	 */
	public void addTargetEvent(long downTime, EventTypes.TargetEventType type, int pointerId, double range);
	
	
	public ActivityTracker.DownEvent getDownEvent();
	public ActivityTracker.DownEvent peekDownEvent();
	public int getDownEventCount();
}
