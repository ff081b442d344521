/*
 * Keeps an entity's string attributes in one map that Hibernate persists through the custom json
 * type in a single column of up to 4000 characters. The lookup, listing, removal and put overrides
 * all read or change that same map, and clone gives each copy its own map.
 */
package cn.syvatec.onemap.core.attr;

import cn.syvatec.onemap.core.support.hibernate.JSONType;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

@MappedSuperclass
@TypeDef(name = "json", typeClass = JSONType.class)
public class HashMapAttributable extends AbstractJSONAttributable {
    @Type(type = "json")
    @Column(length = 4000)
    private Map<String, String> attr;

    /**
     * Starts with an empty map; the other constructor and setAttr keep whatever map they are
     * given, including null.
     */
    public HashMapAttributable() {
        attr = Maps.newHashMap();
    }

    public HashMapAttributable(Map<String, String> attr) {
        this.attr = attr;
    }

    public Map<String, String> getAttr() {
        return attr;
    }

    public void setAttr(Map<String, String> attr) {
        this.attr = attr;
    }

    @Override
    public boolean hasAttribute(String key) {
        return attr.containsKey(key);
    }

    @Override
    public String getAttribute(String key) {
        return attr.get(key);
    }

    @Override
    public Map<String, String> getAttributes(Collection<String> keys) {
        // An empty key collection means all attributes, given as a read-only view that still shows
        // later changes; other key sets go to the superclass.
        return keys.isEmpty() ? Collections.unmodifiableMap(attr) : super.getAttributes(keys);
    }

    public String[] getAttributeNames() {
        return attr.keySet().toArray(new String[attr.size()]);
    }

    public void removeAttribute(String key) {
        attr.remove(key);
    }

    @Override
    protected void setStringAttribute(String key, String value) {
        // Creates the map on first put when a null map was set.
        if (null == attr)
            attr = Maps.newHashMap();
        attr.put(key, value);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        HashMapAttributable obj = (HashMapAttributable) super.clone();
        // super.clone is shallow, so the clone gets its own copy of the map and changes to one
        // object don't show in the other. A null map stays null.
        obj.setAttr(getAttr() == null ? null : Maps.newHashMap(getAttr()));

        return obj;
    }
}
