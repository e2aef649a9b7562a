/*
 * Hands out ids 0, 1, 2 and so on from one AtomicInteger, so concurrent tasks get distinct ids
 * until the counter wraps.
 */
package com.open.share.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * ID生成器，为每个任务分配唯一的ID
 */
public final class IdGenerator {

    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * 生成ID
     */
    public static int nextId() {
        return counter.getAndIncrement();
    }

}
