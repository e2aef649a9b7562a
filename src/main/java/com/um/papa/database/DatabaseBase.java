/*
 * Declares an empty public class with no fields or methods.
 */
package com.um.papa.database;

public class DatabaseBase {
}
