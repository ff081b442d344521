/*
 * Rectangle given by min and max x and y. Map stores it through JSONType as JSON text, which uses
 * the getter names as keys.
 */
package cn.syvatec.onemap.core.gis;

import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * 范围, 以JSON文本保存。
 */
public class Bound implements Serializable {
    private static final long serialVersionUID = -7262101340586409217L;

    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof Bound)) {
            return false;
        }
        Bound other = (Bound) obj;
        // Exact comparison with no tolerance: 1.0 and 1.0000001 make unequal bounds.
        return xmin == other.xmin && ymin == other.ymin && xmax == other.xmax && ymax == other.ymax;
    }

    @Override
    public int hashCode() {
        // Hash built from the same four values that equals compares.
        return Objects.hashCode(xmin, ymin, xmax, ymax);
    }
}
