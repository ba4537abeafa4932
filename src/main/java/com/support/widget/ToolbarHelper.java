/*
 * Declares an empty helper class with no members.
 */
package com.support.widget;

public class ToolbarHelper {
}
