/*
 * Runs SpatialReferenceManagerImpl in a minimal Spring context. The tests check conversions
 * between WKIDs, CoordinateReferenceSystem objects and WKT, failures on unknown input, and extra
 * CRSs read from .prj files. They also check cached coordinate transforms applied to raw points
 * and JTS geometries, with projected values checked to 0.1 m.
 */
package cn.syvatec.onemap.core.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTReader;

import java.util.Collection;

import org.geotools.geometry.jts.GeometryCoordinateSequenceTransformer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.operation.MathTransform;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = SpatialReferenceManagerImplTest.Config.class)
public class SpatialReferenceManagerImplTest {

    /**
     * classpath*: searches every classpath root, so any .prj files under crs/ are loaded alongside
     * the built-in codes.
     */
    @Configuration
    static class Config {
        @Bean
        public SpatialReferenceManagerImpl spatialReferenceManager() {
            SpatialReferenceManagerImpl manager = new SpatialReferenceManagerImpl();
            manager.setCrsLocations(new String[] {"classpath*:crs/*.prj"});
            return manager;
        }
    }

    @Autowired
    private SpatialReferenceManager manager;

    @Test
    public void convertsBetweenWkidsCrsAndWkt() {
        // Both geographic codes must put the east axis first, so the (longitude, latitude) order
        // used in the transforms below matches the manager's CRSs.
        for (int wkid : new int[] {4490, 4326}) {
            CoordinateReferenceSystem crs = manager.toCRS(wkid);
            assertEquals(AxisDirection.EAST, crs.getCoordinateSystem().getAxis(0).getDirection());
        }
        CoordinateReferenceSystem crs = manager.toCRS(4547);
        // The code survives the round trips CRS to WKID and CRS to WKT to WKID.
        assertEquals(4547, manager.toWkid(crs));
        assertEquals(4547, manager.toWkid(manager.toWkt(crs)));
        assertEquals(4490, manager.toWkid(manager.toWkt(manager.toCRS(4490))));
        // WKT carrying an EPSG authority code resolves back to 4326.
        assertEquals(4326, manager.toWkid("GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,"
                + "298.257223563,AUTHORITY[\"EPSG\",\"7030\"]],AUTHORITY[\"EPSG\",\"6326\"]],PRIMEM[\"Greenwich\",0,"
                + "AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\",0.0174532925199433,AUTHORITY[\"EPSG\",\"9122\"]],"
                + "AUTHORITY[\"EPSG\",\"4326\"]]"));
    }

    @Test
    public void badWkidsAndWktFail() {
        // Unknown codes fail with GisException; an empty WKT string is expected to surface as
        // NullPointerException.
        for (int wkid : new int[] {0, 99999}) {
            try {
                manager.toCRS(wkid);
                fail();
            } catch (GisException expected) {
            }
        }
        try {
            manager.toCRS("");
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void loadsNumberedPrjFilesAndSkipsTheOthers() {
        assertEquals("Local TM 117.5", manager.toCRS(990001).getName().getCode());
        // getWkids lists codes loaded from .prj files together with built-in ones, and 990002 is
        // not among them.
        Collection<Integer> wkids = manager.getWkids();
        assertTrue(wkids.contains(990001));
        assertTrue(wkids.contains(4326));
        assertFalse(wkids.contains(990002));
    }

    @Test
    public void transformsPointsAndGeometries() throws Exception {
        MathTransform transform = manager.getMathTransform(4326, 3857);
        double[] point = {116.4, 39.9};
        transform.transform(point, 0, point, 0, 1);
        // Web Mercator x is the earth radius times the longitude in radians: 6378137 × 116.4 ×
        // π/180 ≈ 12957588.7. The transform reads from and writes to the same array.
        assertEquals(12957588.7, point[0], 0.1);
        assertEquals(4851421.2, point[1], 0.1);
        // The transform for a code pair is cached and handed out again.
        assertSame(transform, manager.getMathTransform(4326, 3857));

        GeometryCoordinateSequenceTransformer transformer = manager.getGeometryTransformer(4326, 3857);
        Geometry polygon = transformer.transform(new WKTReader().read("POLYGON ((116 39, 117 39, 117 40, 116 39))"));
        assertEquals("Polygon", polygon.getGeometryType());
        // The first vertex (116, 39) gives x = 6378137 × 116 × π/180 ≈ 12913060.9.
        assertEquals(12913060.9, polygon.getCoordinates()[0].x, 0.1);
        assertEquals(4721671.6, polygon.getCoordinates()[0].y, 0.1);
        Geometry moved = transformer.transform(new GeometryFactory().createPoint(new Coordinate(116.4, 39.9)));
        assertEquals(12957588.7, moved.getCoordinate().x, 0.1);

        // Transforms also work from a CRS loaded from a .prj file to a built-in one.
        Geometry local = manager.getGeometryTransformer(990001, 4490)
                .transform(new GeometryFactory().createPoint(new Coordinate(500000, 4000000)));
        assertEquals(117.5, local.getCoordinate().x, 1e-6);
        assertEquals(36.13, local.getCoordinate().y, 0.01);
    }
}
