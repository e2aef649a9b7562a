/*
 * Declares an empty final class that has no members.
 */
package com.um.papa;

public final class Placeholder {
}
