/*
 * Base for models holding a back-reference to their SecurityImage, set through setView.
 */
package com.tencent.mm.sdk.uikit.applet;

public abstract class SecurityImageModel {     
	
	protected SecurityImage view = null;

	public void setView(SecurityImage view) {
		this.view = view;
	}
}
