/*
 * Atomic counter handing out request tokens 0, 1, 2 and so on, across threads.
 */
package com.um.papa.diary;

import java.util.concurrent.atomic.AtomicInteger;

public final class TokenGenerator {

	private static final AtomicInteger counter = new AtomicInteger();

	public static int next() {
		return counter.getAndIncrement();
	}

}
