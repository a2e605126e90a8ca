/*
 * Mutable integer pair with in-place arithmetic; add and set(Point2) return this for chaining.
 */
package com.dorrera.movie.model;

public class Point2 {
    public Point2(int x, int y) {
        set(x, y);
    }

    public Point2() {
        this(0, 0);
    }

    public Point2(Point2 set) {
        this.i = set.i;
        this.j = set.j;
    }

    public int i;
    public int j;

    public void set(int x, int y) {
        this.i = x;
        this.j = y;
    }

    public Point2 set(Point2 set) {
        this.set(set.i, set.j);
        return this;
    }

    @Override
    public String toString() {
        return "[" + this.i + "," + this.j + "]";
    }

    /**
     * Overloads rather than overrides Object.equals, and hashCode is inherited, so collections
     * compare Point2 by identity; a null argument throws.
     */
    public boolean equals(Point2 obj) {
        return (obj.i == i && obj.j == j);
    }

    public Point2 add(int i, int j) {
        this.i += i;
        this.j += j;
        return this;
    }

    public void sub(Point2 point) {
        i -= point.i;
        j -= point.j;
    }

    public void scale(int scale) {
        this.i *= scale;
        this.j *= scale;
    }
}
