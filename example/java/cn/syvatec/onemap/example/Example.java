/*
 * Starts a Spring context from example-context.xml and drives the library through it. It saves two
 * Layer rows under the map loaded by id "world", reads them back with a Querydsl predicate,
 * describes one through a cached service, changes it with merge, then transforms a coordinate and
 * renders a template fragment. The two repositories are fetched by bean name and the other beans
 * by type, so the XML needs a single bean of each type fetched by type. LayerCatalog is taken from
 * the context rather than constructed, so its caching annotations act through the Spring proxy.
 */
package cn.syvatec.onemap.example;

import cn.syvatec.onemap.core.cache.entity.EntityEvict;
import cn.syvatec.onemap.core.event.EntityEvent;
import cn.syvatec.onemap.core.gis.SpatialReferenceManager;
import cn.syvatec.onemap.core.support.hibernate.HibernateRepository;
import cn.syvatec.onemap.core.template.TemplateRenderer;
import cn.syvatec.onemap.model.Entity;
import cn.syvatec.onemap.model.Layer;
import cn.syvatec.onemap.model.Map;
import cn.syvatec.onemap.model.QLayer;

import com.google.common.collect.ImmutableMap;

import java.util.List;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.ApplicationListener;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * One short run of the library as an application wires it (example-context.xml): saves two layers
 * on the seeded map, lists them, updates one, transforms a point and renders a fragment.
 */
public final class Example {
    /**
     * Not instantiable; only the static main is used.
     */
    private Example() {
    }

    /**
     * Prints each EntityEvent.
     */
    public static class EventPrinter implements ApplicationListener<EntityEvent> {
        @Override
        public void onApplicationEvent(EntityEvent event) {
            // Casts the event source to Entity to print its name, so this listener expects events
            // built with an entity as their source.
            System.out.println("event: " + event.getType() + " " + ((Entity) event.getSource()).getName());
        }
    }

    /**
     * A service whose cached descriptions are evicted when their layer changes.
     */
    @EntityEvict(value = "layers", entityClass = Layer.class)
    public static class LayerCatalog {
        /**
         * Repository used for every lookup that describe performs.
         */
        private final HibernateRepository<Layer, String> layers;

        public LayerCatalog(HibernateRepository<Layer, String> layers) {
            this.layers = layers;
        }

        /**
         * With one parameter, the default cache key is the layer id, which is why main can probe
         * the cache with cache.get(roads.getId()).
         */
        @Cacheable("layers")
        public String describe(String id) {
            // load throws EntityNotFoundException for an unknown id, as the Repository declaration
            // states.
            Layer layer = layers.load(id);
            return layer.getName() + " #" + layer.getIndex();
        }
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // try-with-resources closes the context, and with it its beans, when main ends or throws.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml")) {
            // getBean with the raw HibernateRepository class returns an unparameterized type,
            // which is the reason for the unchecked suppression.
            HibernateRepository<Layer, String> layers = context.getBean("layerRepository", HibernateRepository.class);
            HibernateRepository<Map, String> maps = context.getBean("mapRepository", HibernateRepository.class);
            // Fails with EntityNotFoundException if no map has the id "world".
            Map world = maps.load("world");
            Layer roads = new Layer();
            roads.setMap(world);
            roads.setName("roads");
            roads.setIndex(1);
            // The id is generated on save, so the later roads.getId() calls depend on this save
            // having run first.
            layers.save(roads);
            Layer rivers = new Layer();
            rivers.setMap(world);
            rivers.setName("rivers");
            rivers.setIndex(2);
            layers.save(rivers);

            // Filters on the map's name equal to "World", not on the id "world" used above, and
            // sorts by index ascending, so roads (index 1) comes before rivers (index 2) when both
            // match.
            List<Layer> listed = layers.list(QLayer.layer.map.name.eq("World"), QLayer.layer.index.asc());
            System.out.println("listed: " + listed.size() + " layers of World");

            LayerCatalog catalog = context.getBean(LayerCatalog.class);
            // Same cache name as the @Cacheable value on describe.
            Cache cache = context.getBean(CacheManager.class).getCache("layers");
            // The first describe call fills the cache, so the printout is true when caching is
            // active.
            System.out.println("described: " + catalog.describe(roads.getId()) + ", cached: "
                    + (cache.get(roads.getId()) != null));
            // After the alias change and merge, the second printout shows whether the @EntityEvict
            // on LayerCatalog removed the entry for this id.
            roads.setAlias("Main roads");
            layers.merge(roads);
            System.out.println("cached after the update: " + (cache.get(roads.getId()) != null));

            // Order is x then y, that is longitude then latitude, matching the longitude-first
            // axis order documented for toCRS(int).
            double[] point = {116.4, 39.9};
            // Source and destination are the same array, offset 0, one point, so the projected
            // values overwrite the input in place.
            context.getBean(SpatialReferenceManager.class).getMathTransform(4326, 3857).transform(point, 0, point, 0, 1);
            System.out.printf("EPSG:4326 (116.4, 39.9) -> EPSG:3857 (%.1f, %.1f)%n", point[0], point[1]);

            // FreeMarker fragment: <#sep> emits the separator only between items, so the two
            // layers render as "roads, rivers". An empty list renders only the "Layers of" prefix.
            System.out.println(context.getBean(TemplateRenderer.class).renderFragment(
                    "Layers of ${map}: <#list layers as layer>${layer.name}<#sep>, </#list>",
                    ImmutableMap.<String, Object>of("map", world.getName(), "layers", listed)));
        }
    }
}
