/*
 * Stand-in for the GeoTools geometry transformer, which is not on Maven Central: it puts every
 * coordinate of a JTS geometry through a GeoAPI MathTransform and keeps the geometry's kind.
 */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.util.GeometryTransformer;

import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class GeometryCoordinateSequenceTransformer {
    private MathTransform transform;

    private final GeometryTransformer transformer = new GeometryTransformer() {
        @Override
        protected CoordinateSequence transformCoordinates(CoordinateSequence coords, Geometry parent) {
            Coordinate[] result = new Coordinate[coords.size()];
            double[] point = new double[2];
            for (int i = 0; i < result.length; i++) {
                point[0] = coords.getX(i);
                point[1] = coords.getY(i);
                try {
                    transform.transform(point, 0, point, 0, 1);
                } catch (TransformException e) {
                    throw new Failure(e);
                }
                result[i] = new Coordinate(point[0], point[1]);
            }
            return factory.getCoordinateSequenceFactory().create(result);
        }
    };

    public void setMathTransform(MathTransform transform) {
        this.transform = transform;
    }

    public Geometry transform(Geometry geometry) throws TransformException {
        try {
            return transformer.transform(geometry);
        } catch (Failure e) {
            throw (TransformException) e.getCause();
        }
    }

    /**
     * Carries a TransformException out of the JTS transformer, whose methods throw no checked
     * exception.
     */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Failure(TransformException cause) {
            super(cause);
        }
    }
}
