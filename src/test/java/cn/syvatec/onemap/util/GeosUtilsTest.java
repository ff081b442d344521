/*
 * Checks GeosUtils on JTS geometries read from WKT, covering validation results and when simplify
 * returns its input.
 */
package cn.syvatec.onemap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.operation.valid.TopologyValidationError;

import org.junit.Test;

public class GeosUtilsTest {

    @Test
    public void validatesAndSimplifiesGeometries() throws Exception {
        Geometry square = new WKTReader().read("POLYGON ((0 0, 0 2, 2 2, 2 0, 0 0))");
        Geometry bowTie = new WKTReader().read("POLYGON ((0 0, 2 2, 2 0, 0 2, 0 0))");
        // A valid geometry gives null instead of an error report.
        assertNull(GeosUtils.validGeometry(square));
        // For an invalid geometry, the report is JSON that holds the JTS error code under "type"
        // and the text under "msg".
        JSONObject error = JSON.parseObject(GeosUtils.validGeometry(bowTie));
        assertEquals(TopologyValidationError.SELF_INTERSECTION, (int) error.getInteger("type"));
        assertTrue(error.getString("msg"), error.getString("msg").contains("Self-intersection"));

        // A valid input is returned as the very same object, not as a copy.
        assertSame(square, GeosUtils.simplify(square, 0.1));
        Geometry simplified = GeosUtils.simplify(bowTie, 0.1);
        assertNotSame(bowTie, simplified);
        assertTrue(simplified.isValid());
    }
}
