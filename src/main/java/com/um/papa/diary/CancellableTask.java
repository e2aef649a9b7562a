/*
 * Runnable base holding an int token and a volatile cancel flag that other threads may set.
 */
package com.um.papa.diary;

public abstract class CancellableTask implements Runnable {

	protected int token;

	protected volatile boolean cancelled = false;

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public int getToken() {
		return token;
	}
}
