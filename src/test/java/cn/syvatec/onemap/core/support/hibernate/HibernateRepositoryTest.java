/*
 * Exercises HibernateRepository on Layer and Map against the PersistenceConfig context. It covers
 * lookups by id and by property, lists with Sort and Querydsl predicates, paging with totals,
 * merge and delete, and bulk update and delete clauses. It also checks the exception types for
 * missing or clashing ids and the JSON storage of layer attributes and extent. The public layer
 * helper builds unsaved layers for the event and cache tests as well.
 */
package cn.syvatec.onemap.core.support.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syvatec.onemap.core.ex.EntityException;
import cn.syvatec.onemap.core.ex.EntityNotFoundException;
import cn.syvatec.onemap.core.gis.Bound;
import cn.syvatec.onemap.model.Layer;
import cn.syvatec.onemap.model.Map;
import cn.syvatec.onemap.model.QLayer;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate4.SessionFactoryUtils;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = PersistenceConfig.class)
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_EACH_TEST_METHOD)
public class HibernateRepositoryTest {
    /**
     * Querydsl metamodel for Layer, used to build predicates and orderings.
     */
    private static final QLayer LAYER = QLayer.layer;

    @Autowired
    private HibernateRepository<Layer, String> layers;
    @Autowired
    private HibernateRepository<Map, String> maps;
    @Autowired
    private PlatformTransactionManager transactionManager;
    @Autowired
    private SessionFactory sessionFactory;

    /**
     * Set by saveMapWithThreeLayers; each test that uses them calls it first.
     */
    private Layer a, b, c;

    /**
     * The map is saved first so the layers reference a persisted map, and the layers go in as a,
     * c, b so that ordering checks cannot pass on insertion order alone.
     */
    private void saveMapWithThreeLayers() {
        Map map = new Map();
        map.setName("base");
        maps.save(map);
        a = layer(map, "a", 1, null);
        c = layer(map, "c", 3, null);
        b = layer(map, "b", 2, "roads_*");
        layers.save(Arrays.asList(a, c, b));
    }

    /**
     * Builds an unsaved layer; map and wildcard may be null.
     */
    public static Layer layer(Map map, String name, int index, String wildcard) {
        Layer layer = new Layer();
        layer.setMap(map);
        layer.setName(name);
        layer.setIndex(index);
        layer.setWildcard(wildcard);
        return layer;
    }

    /**
     * Keeps iteration order so tests can assert sorting.
     */
    static List<String> names(Iterable<Layer> layers) {
        List<String> names = new ArrayList<String>();
        for (Layer layer : layers) {
            names.add(layer.getName());
        }
        return names;
    }

    @Test
    public void savesFindsPagesMergesAndDeletes() {
        saveMapWithThreeLayers();
        // get and load both fetch by id; their two-argument forms look up by a property name and
        // value.
        assertEquals("a", layers.get(a.getId()).getName());
        assertEquals("c", layers.load(c.getId()).getName());
        assertTrue(layers.exists(b.getId()));
        assertEquals(b.getId(), layers.get("name", "b").getId());
        assertEquals("roads_*", layers.load("name", "b").getWildcard());
        assertFalse(layers.exists("name", "z"));

        assertEquals(3, layers.list().size());
        // Sort.Order defaults to ascending, so indexes 1, 2, 3 give a, b, c.
        assertEquals(Arrays.asList("a", "b", "c"), names(layers.list(new Sort.Order("index"))));
        // index > 1 keeps b and c, in ascending order.
        assertEquals(Arrays.asList("b", "c"), names(layers.list(LAYER.index.gt(1), LAYER.index.asc())));
        // The predicate follows the map association to its name.
        assertEquals(3, layers.list(LAYER.map.name.eq("base")).size());
        assertEquals(3, layers.count());
        // Lists by a collection of ids, here two of the three.
        assertEquals(2, layers.list(Arrays.asList(a.getId(), c.getId())).size());

        Sort byIndexDesc = new Sort(Sort.Direction.DESC, "index");
        // Page 0 of size 2 by descending index holds c (3) and b (2), and the total still counts
        // all three rows; page 1 holds only a.
        Page<Layer> first = layers.find(new PageRequest(0, 2, byIndexDesc));
        assertEquals(Arrays.asList("c", "b"), names(first));
        assertEquals(3, first.getTotalElements());
        assertEquals(Arrays.asList("a"), names(layers.find(new PageRequest(1, 2, byIndexDesc))));
        // The predicate form pages the same way.
        Page<Layer> dslFirst = layers.find(LAYER.map.name.eq("base"), new PageRequest(0, 2, byIndexDesc));
        assertEquals(Arrays.asList("c", "b"), names(dslFirst));
        assertEquals(3, dslFirst.getTotalElements());
        assertEquals(Arrays.asList("a"), names(layers.find(LAYER.map.name.eq("base"), new PageRequest(1, 2, byIndexDesc))));

        a.setAlias("first");
        // merge writes the changed detached a to the database.
        layers.merge(a);
        assertEquals("first", layers.get(a.getId()).getAlias());
        layers.delete(layers.get(b.getId()));
        // Deleting by entity and deleting by primary key both work.
        layers.deleteByPK(c.getId());
        assertEquals(Arrays.asList("a"), names(layers.list()));
    }

    @Test
    public void missingAndDetachedLayersThrow() {
        try {
            // load on an unknown id throws, and the message names both the entity class and the
            // id.
            layers.load("no-such-id");
            fail();
        } catch (EntityNotFoundException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(Layer.class.getName()));
            assertTrue(e.getMessage(), e.getMessage().contains("no-such-id"));
        }
        saveMapWithThreeLayers();
        Layer detached = new Layer();
        detached.setId(a.getId());
        try {
            // A new Layer object carrying an existing id cannot be saved; the exception is exactly
            // EntityException, not a subclass.
            layers.save(detached);
            fail();
        } catch (EntityException e) {
            assertEquals(EntityException.class, e.getClass());
            assertTrue(e.getMessage(), e.getMessage().contains(Layer.class.getName()));
        }
    }

    @Test
    public void updateAndDeleteClausesTouchOnlyMatchingRows() {
        saveMapWithThreeLayers();
        TransactionTemplate tx = new TransactionTemplate(transactionManager);
        // Bulk clauses run inside a transaction and return the affected row count: only a has
        // index 1, so one row changes and b and c keep null aliases.
        assertEquals(1L, (long) tx.execute(s -> layers.update(LAYER.index.eq(1)).set(LAYER.alias, "one").execute()));
        assertEquals("one", layers.get(a.getId()).getAlias());
        assertNull(layers.get(b.getId()).getAlias());
        assertNull(layers.get(c.getId()).getAlias());

        // Indexes 2 and 3 match, which deletes b and c.
        assertEquals(2L, (long) tx.execute(s -> layers.delete(LAYER.index.gt(1)).execute()));
        assertEquals(Arrays.asList("a"), names(layers.list()));
    }

    @Test
    public void attributesAndExtentAreStoredAsJson() {
        Layer layer = layer(null, "a", 1, null);
        layer.setAttribute("color", "red");
        layer.setAttribute("tags", Arrays.asList("x", "y"));
        Bound extent = new Bound();
        extent.setXmin(73.5);
        extent.setYmin(18.2);
        extent.setXmax(135.1);
        extent.setYmax(53.6);
        layer.setExtent(extent);
        layers.save(layer);

        // Reads the raw attr column to show that the attributes are stored as one JSON object,
        // with the list value stored as its JSON text.
        String column = new JdbcTemplate(SessionFactoryUtils.getDataSource(sessionFactory))
                .queryForObject("select attr from om_layer where id = ?", String.class, layer.getId());
        assertEquals(ImmutableMap.of("color", "red", "tags", "[\"x\",\"y\"]"), JSON.parseObject(column));

        Layer read = layers.get(layer.getId());
        assertEquals("red", read.getAttribute("color"));
        // getAttribute returns that text, which is parsed back here.
        assertEquals(Arrays.asList("x", "y"), JSON.parseArray(read.getAttribute("tags"), String.class));
        assertEquals(extent, read.getExtent());
        // An empty name list returns all attributes; named lookups return only names that exist,
        // so "size" is absent.
        assertEquals(2, read.getAttributes(Collections.<String>emptyList()).size());
        assertEquals(ImmutableMap.of("color", "red"), read.getAttributes(Arrays.asList("color", "size")));

        // a change inside the map is seen by dirty checking and written at commit
        new TransactionTemplate(transactionManager).execute(s -> {
            layers.get(layer.getId()).setAttribute("color", "blue");
            return null;
        });
        assertEquals("blue", layers.get(layer.getId()).getAttribute("color"));
    }
}
