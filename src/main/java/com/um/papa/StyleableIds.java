/*
 * Groups fixed integer arrays with index constants that name positions inside them, one array per
 * component such as AbsPullView or ViewFlow. Each X_y constant is an index into array X. It must
 * stay below that array's length and agree with the order of its entries.
 */
package com.um.papa;

public final class StyleableIds {

	public static final int[] AbsPullView = { 2130771995 };

	public static final int AbsPullView_mode = 0;

	public static final int[] CameraPreference = { 2130771968 };

	public static final int CameraPreference_title = 0;

	/**
	 * Seven entries, so indices run 0 to 6; for example, CircleFlowIndicator_activeType = 6
	 * selects the last one.
	 */
	public static final int[] CircleFlowIndicator = new int[] {
			2130771988, 2130771989, 2130771990,
			2130771991, 2130771992, 2130771993,
			2130771994 };

	public static final int CircleFlowIndicator_activeColor = 0;

	public static final int CircleFlowIndicator_activeType = 6;

	public static final int CircleFlowIndicator_centered = 3;

	public static final int CircleFlowIndicator_fadeOut = 4;

	public static final int CircleFlowIndicator_inactiveColor = 1;

	public static final int CircleFlowIndicator_inactiveType = 5;

	public static final int CircleFlowIndicator_radius = 2;

	public static final int[] IconListPreference = new int[] { 2130771973 };

	public static final int IconListPreference_icons = 0;

	/**
	 * The index constants below are not declared in array order: key is 0, defaultValue 1,
	 * entryValues 2 and entries 3.
	 */
	public static final int[] PreferenceElement = new int[] { 2130771969, 2130771970,
			2130771971, 2130771972 };

	public static final int PreferenceElement_defaultValue = 1;

	public static final int PreferenceElement_entries = 3;

	public static final int PreferenceElement_entryValues = 2;

	public static final int PreferenceElement_key = 0;

	/**
	 * The trailing comma adds no element: the array has eleven entries, so valid indices run 0 to
	 * 10, as TitleFlowIndicator_customTypeface = 10 uses.
	 */
	public static final int[] TitleFlowIndicator = new int[] { 2130771977,
			2130771978, 2130771979, 2130771980,
			2130771981, 2130771982, 2130771983,
			2130771984, 2130771985,
			2130771986, 2130771987, };

	public static final int TitleFlowIndicator_clipPadding = 1;

	public static final int TitleFlowIndicator_customTypeface = 10;

	public static final int TitleFlowIndicator_footerColor = 8;

	public static final int TitleFlowIndicator_footerLineHeight = 7;

	public static final int TitleFlowIndicator_footerTriangleHeight = 9;

	public static final int TitleFlowIndicator_selectedBold = 3;

	public static final int TitleFlowIndicator_selectedColor = 2;

	public static final int TitleFlowIndicator_selectedSize = 4;

	public static final int TitleFlowIndicator_textColor = 5;

	public static final int TitleFlowIndicator_textSize = 6;

	public static final int TitleFlowIndicator_titlePadding = 0;

	/**
	 * ViewFlow_sidebuffer is index 0, childEachScreen is 1 and equalSide is 2.
	 */
	public static final int[] ViewFlow = new int[] {
			2130771974, 2130771975, 2130771976 };

	public static final int ViewFlow_childEachScreen = 1;

	public static final int ViewFlow_equalSide = 2;

	public static final int ViewFlow_sidebuffer = 0;
}
