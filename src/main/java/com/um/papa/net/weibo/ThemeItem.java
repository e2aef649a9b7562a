/*
 * Holds one theme's id and three flags, as parsed by `GetThemeTask`.
 */
package com.um.papa.net.weibo;

public class ThemeItem
{
	public int themeId;
	public boolean isFollow;
	public boolean isShow;
	public boolean isBind;
	final GetThemeTask owner;

	public ThemeItem(GetThemeTask owner) {
		this.owner = owner;
	}
}
