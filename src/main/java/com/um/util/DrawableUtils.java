/*
 * Builds a StateListDrawable from up to four drawable resources, where -1 means no drawable for
 * that slot.
 */
package com.um.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 *@ClassName: DrawableUtils
 *@Description: 资源创建工具
 */
public final class DrawableUtils {
	/**
	 * 创建一个状态选择列表
	 * @param context 应用上下文
	 * @param resourceIdOfEnable 正常状态时的背景资源ID，为-1表示不需要
	 * @param resourceIdOfPressed 按下状态时的背景资源ID，为-1表示不需要
	 * @param resourceIdOfFocused 焦点状态时的背景资源ID，为-1表示不需要
	 * @param resourceIdOfUnable 选中状态时的背景资源ID，为-1表示不需要
	 * @return  状态选择列表
	 */
	public static StateListDrawable createStateListDrawable(Context context,int resourceIdOfEnable,
			int resourceIdOfPressed,int resourceIdOfFocused,int resourceIdOfUnable){
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable drawableOfEnable = resourceIdOfEnable == -1 ? null : context.getResources().getDrawable(resourceIdOfEnable);
		Drawable drawableOfPressed = resourceIdOfPressed == -1 ? null : context.getResources().getDrawable(resourceIdOfPressed);
		Drawable drawableOfFocused = resourceIdOfFocused == -1 ? null : context.getResources().getDrawable(resourceIdOfFocused);
		Drawable drawableOfUnable = resourceIdOfUnable == -1 ? null : context.getResources().getDrawable(resourceIdOfUnable);
		// StateListDrawable picks the first entry whose states all match. The combined pressed and
		// focused entries must therefore come before the plain enabled one, or they would never be
		// reached.
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, drawableOfPressed);
		stateListDrawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_focused}, drawableOfFocused);
		stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawableOfEnable);
		stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawableOfFocused);
		// An enabled view matches the enabled entry first, so this entry is reached only for a
		// checked view that is not enabled.
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawableOfUnable);
		// The empty state set matches any state, so the enable drawable also serves as the
		// fallback when no earlier entry applies.
		stateListDrawable.addState(new int[]{}, drawableOfEnable);
		return stateListDrawable;
	}
}
