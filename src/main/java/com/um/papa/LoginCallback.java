/*
 * Pair fixed at construction and read by PaPaApp.dispatchPendingTarget: an activity class name to
 * unwind to, and a class to start.
 */
package com.um.papa;

public class LoginCallback {
	private String className;
	private Class targetClass;
	public LoginCallback(String className, Class targetClass) {
		this.className = className;
		this.targetClass = targetClass;
	}
	public String getClassName() {
		return className;
	}
	public Class getTargetClass() {
		return targetClass;
	}
}
