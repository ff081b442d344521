/*
 * Checks the keyed lists made by Keys, how TypeReference and HibernateRepository subclasses read
 * their type argument, and Layer's ordering, virtual flag and JSON form, along with the order and
 * labels of FieldType.VALUE_MAP.
 */
package cn.syvatec.onemap.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syvatec.onemap.core.attr.TypeReference;
import cn.syvatec.onemap.core.key.KeyList;
import cn.syvatec.onemap.core.key.Keys;
import cn.syvatec.onemap.core.support.hibernate.HibernateRepository;
import cn.syvatec.onemap.core.support.hibernate.HibernateRepositoryTest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Keyed lists, type references and Layer's own rules.
 */
public class ModelRulesTest {

    /**
     * Binds the type arguments in its superclass, so the constructor can read Layer from there.
     */
    static class LayerRepository extends HibernateRepository<Layer, String> {
    }

    /**
     * A raw subclass gives the constructor no type argument to read, which makes it throw
     * IllegalArgumentException.
     */
    @SuppressWarnings("rawtypes")
    static class UnboundRepository extends HibernateRepository {
    }

    private static Layer layer(String id, int index, String wildcard) {
        Layer layer = HibernateRepositoryTest.layer(new Map(), id, index, wildcard);
        // The keyed lists below look layers up by these ids, so the id is set to the same string.
        layer.setId(id);
        return layer;
    }

    @Test
    public void keyListsFindAndRemoveByKey() {
        // The empty list answers every lookup with false or null and rejects add with
        // UnsupportedOperationException.
        KeyList<String, Layer> empty = Keys.emptyList();
        assertTrue(empty.isEmpty());
        assertFalse(empty.containsKey("a"));
        assertNull(empty.getByKey("a"));
        assertNull(empty.removeByKey("a"));
        try {
            empty.add(new Layer());
            fail();
        } catch (UnsupportedOperationException expected) {
        }

        Layer a = layer("a", 1, null);
        Layer b = layer("b", 2, null);
        // The varargs form and the List form at the assertion below both build lists that are
        // indexed by key.
        KeyList<String, Layer> layers = Keys.newKeyArrayList(a, b);
        assertSame(b, layers.getByKey("b"));
        assertTrue(layers.containsKey("a"));
        assertSame(a, layers.removeByKey("a"));
        assertFalse(layers.containsKey("a"));
        assertEquals(1, layers.size());
        assertSame(a, Keys.<String, Layer>newKeyArrayList(asList(a, b)).getByKey("a"));
        // A list made with only a capacity starts empty and still indexes elements added later.
        KeyList<String, Layer> sized = Keys.newKeyArrayListWithCapacity(4);
        sized.add(b);
        assertSame(b, sized.getByKey("b"));
    }

    @Test
    public void typeReferencesAndRepositoriesReadTheirTypeArgument() {
        // getType gives the raw class List for List<String>, not the parameterized type.
        assertEquals(List.class, new TypeReference<List<String>>() {
        }.getType());
        assertEquals(Layer.class, new LayerRepository().getEntityClass());
        try {
            new UnboundRepository();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void layersSortVirtualiseAndSerialise() {
        List<Layer> layers = new ArrayList<Layer>(asList(layer("a", 1, null), layer("c", 3, ""), layer("b", 2, "x*")));
        Collections.sort(layers);
        // Sorting puts higher indexes first: 1, 3, 2 become 3, 2, 1.
        assertEquals(asList(3, 2, 1), asList(layers.get(0).getIndex(), layers.get(1).getIndex(), layers.get(2).getIndex()));
        assertFalse(layers.get(0).isVirtual());
        // Only the layer whose wildcard is "x*" is virtual; the layers with a null or "" wildcard
        // are not.
        assertTrue(layers.get(1).isVirtual());
        assertFalse(layers.get(2).isVirtual());

        Layer layer = layers.get(1);
        layer.setFeatureWkid(4490);
        layer.setDataSourceId("ds");
        // A round trip through fastjson keeps index and leaves out each property listed below.
        JSONObject json = JSON.parseObject(JSON.toJSONString(layer));
        assertEquals(2, (int) json.getInteger("index"));
        for (String hidden : asList("wildcard", "featureWkid", "dataSourceId", "indexed", "virtual", "map")) {
            assertFalse(hidden, json.containsKey(hidden));
        }

        // The key order is asserted, so VALUE_MAP must keep its insertion order.
        assertEquals(asList("OID", "TEXT", "STRING", "BOOLEAN", "INT", "LONG", "FLOAT", "DOUBLE", "DATE", "GEO"),
                new ArrayList<String>(FieldType.VALUE_MAP.keySet()));
        assertEquals("主键", FieldType.VALUE_MAP.get("OID"));
        assertEquals("多边形", FieldType.VALUE_MAP.get("GEO"));
    }
}
