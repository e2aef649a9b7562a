/*
 * Adds bounds updates with a duration and a ViewFlow setter.
 */
package com.um.ui;

public interface ViewFlowListener extends BaseFlowListener 
{
	void updateBounds(int left, int top, int right, int bottom, int duration);
	void setViewFlow(ViewFlow viewFlow);
}
