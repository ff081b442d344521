/*
 * Serializable holder that pairs a list of marks with an untyped attribute map and can render
 * itself as JSON.
 */
package cn.syvatec.onemap.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * 标注图形
 */
public class BMarkGeometry implements Serializable, Cloneable {
    private static final long serialVersionUID = -2007270576071500200L;
    private List<BMark> bMarks;
    private java.util.Map attributes;

    public BMarkGeometry(List<BMark> bMarks) {
        this.bMarks = bMarks;
    }

    /**
     * With the other constructor, attributes stays null.
     */
    public BMarkGeometry(List<BMark> bMarks, java.util.Map attributes) {
        this.attributes = attributes;
        this.bMarks = bMarks;
    }

    public List<BMark> getMarks() {
        return bMarks;
    }

    public void setMarks(List<BMark> bMarks) {
        this.bMarks = bMarks;
    }

    public java.util.Map getAttributes() {
        return attributes;
    }

    public void setAttributes(java.util.Map attributes) {
        this.attributes = attributes;
    }

    /**
     * fastjson serializes through the getters, so the list appears under "marks", not "bMarks".
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
