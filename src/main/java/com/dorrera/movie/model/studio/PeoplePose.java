/*
 * Stores a working spot as grid cell i, j plus a facing string, and serves as the key of a bench's
 * seat map. Equality and hash use only i and j, so two poses on the same cell with different
 * facings are equal, and i and j must not change while a pose is a map key.
 */
package com.dorrera.movie.model.studio;

import com.dorrera.movie.ConstValue;
import com.dorrera.movie.model.Point2;

//工作时的姿态
public class PeoplePose {
    @Override
    public String toString() {
        return "PeoplePose [i=" + i + ", j=" + j + ", towards=" + towards + "]";
    }

    int i, j;
    String towards;
    /**
     * Reused Point2 that getPoint2 refreshes from i and j on each call, so every caller shares one
     * mutable object. The no-argument constructor leaves it null, so getPoint2 needs a pose built
     * by one of the other constructors.
     */
    private transient Point2 point2;

    public PeoplePose(PeoplePose peoplePose) {
        this.i = peoplePose.i;
        this.j = peoplePose.j;
        this.towards = peoplePose.towards;
        this.point2 = new Point2(i, j);
    }

    public PeoplePose(int i, int j, String towards) {
        this.i = i;
        this.j = j;
        this.towards = towards;
        this.point2 = new Point2(i, j);
    }

    public PeoplePose(int i, int j) {
        this(i, j, ConstValue.DEFAUT_POSE_TOWARDS.toString());
    }

    public PeoplePose() {
        super();
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getJ() {
        return j;
    }

    public void setJ(int j) {
        this.j = j;
    }

    public String getTowards() {
        return towards;
    }

    public void setTowards(String towards) {
        this.towards = towards;
    }

    public Point2 getPoint2() {
        point2.set(i, j);
        return point2;
    }

    public PeoplePose setPose(Point2 point, ConstValue.Towards towards) {
        i = point.i;
        j = point.j;
        this.towards = towards.toString();
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PeoplePose) {
            PeoplePose tmp = (PeoplePose) obj;
            return tmp.i==i && tmp.j==j;
        }
        return false;
    }

    public void setPose(PeoplePose lastJobPose) {
        this.i=lastJobPose.getPoint2().i;
        this.j=lastJobPose.getPoint2().j;
        this.towards=lastJobPose.getTowards();
    }

    @Override
    public int hashCode() {
        // Cell (2,5), for example, hashes to 2*31+5 = 67.
        return i * 31 + j;
    }
}
