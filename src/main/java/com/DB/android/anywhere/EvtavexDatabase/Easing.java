/*
 * Declares ease-in, ease-out and ease-in-out functions over the same four double arguments.
 */
package com.DB.android.anywhere.EvtavexDatabase;

interface Easing {
	double easeIn(double t,double b , double c, double d);

	double easeOut(double t,double b , double c, double d);

	double easeInOut(double t,double b , double c, double d);
}
