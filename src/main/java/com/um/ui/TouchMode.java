/*
 * Interaction state that a HighlightView stores; setMode repaints only on a change.
 */
package com.um.ui;

public enum TouchMode 
{
	/** 当前模式 */
    None, Move, Grow;
}
