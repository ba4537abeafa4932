/*
 * Collects integer points in insertion order in a public vector; get throws for an index out of
 * range.
 */
package com.evtavex.anynwfi.common;

import android.graphics.Point;

import java.util.Vector;

public class PathCreator {
    public Vector<Point> pts;

    public PathCreator()
    {
        pts = new Vector<Point>();

    }

    public void add(int x, int y)
    {
        pts.add(new Point(x, y));
    }

    public Point get(int i)
    {
        return pts.get(i);
    }
}
