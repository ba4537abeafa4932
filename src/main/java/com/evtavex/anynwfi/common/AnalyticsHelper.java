/*
 * Declares an empty class with no fields or methods.
 */
package com.evtavex.anynwfi.common;

public class AnalyticsHelper
{
}
