/*
 * Checks GeometryOperatorUtils on GeoJSON strings by measuring each result with areaOrLength:
 * buffering, intersecting, simplifying, and measuring by geometry type or through a Feature
 * wrapper.
 */
package cn.syvatec.onemap.util;

import static cn.syvatec.onemap.util.GeometryOperatorUtils.areaOrLength;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GeometryOperatorUtilsTest {
    /**
     * SQUARE spans 2 by 2 for an area of 4, and SHIFTED is the same square moved by 1 on both
     * axes, so the two overlap only in the unit square from (1,1) to (2,2).
     */
    private static final String SQUARE = "{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[0,2],[2,2],[2,0],[0,0]]]}";
    private static final String SHIFTED = "{\"type\":\"Polygon\",\"coordinates\":[[[1,1],[1,3],[3,3],[3,1],[1,1]]]}";
    /**
     * The edges (0,0)-(2,2) and (2,0)-(0,2) cross at (1,1), so this ring intersects itself.
     */
    private static final String BOW_TIE = "{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[2,2],[2,0],[0,2],[0,0]]]}";

    @Test
    public void buffersIntersectsAndSimplifiesGeoJson() {
        String circle = GeometryOperatorUtils.buffer("{\"type\":\"Point\",\"coordinates\":[100,200]}", "3857", 10);
        // A radius of 10 gives π·10² ≈ 314.16, and the 1.0 tolerance allows for a polygon that
        // only approximates the circle.
        assertEquals(Math.PI * 100, areaOrLength(circle), 1.0);
        assertEquals(1.0, areaOrLength(GeometryOperatorUtils.intersect(SQUARE, SHIFTED, "3857")), 1e-9);

        // A simple square must come back as exactly the same string.
        assertEquals(SQUARE, GeometryOperatorUtils.simplify(SQUARE, "4326"));
        String simple = GeometryOperatorUtils.simplify(BOW_TIE, "4326");
        assertNotEquals(BOW_TIE, simple);
        // Simplifying the already simplified output must change nothing more.
        assertEquals(simple, GeometryOperatorUtils.simplify(simple, "4326"));
    }

    @Test
    public void measuresByGeometryTypeAndReadsFeatures() {
        assertEquals(4.0, areaOrLength(SQUARE), 1e-9);
        // The segment from (0,0) to (3,4) is 5 long, because 3² + 4² = 25.
        assertEquals(5.0, areaOrLength("{\"type\":\"LineString\",\"coordinates\":[[0,0],[3,4]]}"), 1e-9);
        assertEquals(0.0, areaOrLength("{\"type\":\"Point\",\"coordinates\":[1,1]}"), 0);
        // A Feature is measured through its geometry member.
        assertEquals(4.0, areaOrLength("{\"type\":\"Feature\",\"properties\":{},\"geometry\":" + SQUARE + "}"), 1e-9);
        // Cut-off JSON must raise a RuntimeException, and fail() is reached only if none is
        // raised; its AssertionError is not a RuntimeException, so it passes through the catch.
        try {
            areaOrLength("{\"type\":");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
