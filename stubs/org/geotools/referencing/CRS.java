/*
 * Stand-in for the GeoTools CRS facade, which is not on Maven Central: each call hands the work to
 * Apache SIS and its embedded EPSG database.
 */
package org.geotools.referencing;

import java.util.Set;
import java.util.TreeSet;

import org.apache.sis.metadata.iso.citation.Citations;
import org.apache.sis.referencing.IdentifiedObjects;
import org.apache.sis.referencing.crs.AbstractCRS;
import org.apache.sis.referencing.cs.AxesConvention;
import org.apache.sis.referencing.factory.IdentifiedObjectFinder;
import org.opengis.metadata.Identifier;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.IdentifiedObject;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

public final class CRS {
    private CRS() {
    }

    public static CoordinateReferenceSystem parseWKT(String wkt) throws FactoryException {
        try {
            return org.apache.sis.referencing.CRS.fromWKT(wkt);
        } catch (org.opengis.util.FactoryException e) {
            throw new FactoryException(e.getMessage(), e);
        }
    }

    /**
     * Decodes a code such as "EPSG:4326"; longitudeFirst puts the east axis first.
     */
    public static CoordinateReferenceSystem decode(String code, boolean longitudeFirst) throws FactoryException {
        try {
            CoordinateReferenceSystem crs = org.apache.sis.referencing.CRS.forCode(code);
            return longitudeFirst ? AbstractCRS.castOrCopy(crs).forConvention(AxesConvention.RIGHT_HANDED) : crs;
        } catch (org.opengis.util.FactoryException e) {
            throw new FactoryException(e.getMessage(), e);
        }
    }

    /**
     * Finds the EPSG code of a system whatever its axis order; without fullScan only the codes the
     * system declares are looked at. When the finder finds nothing (SIS compares datum names), the
     * EPSG code the system itself declares; null when it declares none.
     */
    public static Integer lookupEpsgCode(CoordinateReferenceSystem crs, boolean fullScan) throws FactoryException {
        try {
            IdentifiedObjectFinder finder = IdentifiedObjects.newFinder("EPSG");
            finder.setIgnoringAxes(true);
            if (!fullScan) {
                finder.setSearchDomain(IdentifiedObjectFinder.Domain.DECLARATION);
            }
            IdentifiedObject found = finder.findSingleton(crs);
            Identifier id = IdentifiedObjects.getIdentifier(found == null ? crs : found, Citations.EPSG);
            return id == null ? null : Integer.valueOf(id.getCode());
        } catch (org.opengis.util.FactoryException e) {
            throw new FactoryException(e.getMessage(), e);
        }
    }

    /**
     * The codes of the authority's coordinate systems, as bare numbers.
     */
    public static Set<String> getSupportedCodes(String authority) {
        try {
            Set<String> codes = new TreeSet<String>();
            for (String code : org.apache.sis.referencing.CRS.getAuthorityFactory(authority)
                    .getAuthorityCodes(CoordinateReferenceSystem.class)) {
                codes.add(code.substring(code.indexOf(':') + 1));
            }
            return codes;
        } catch (org.opengis.util.FactoryException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MathTransform findMathTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target,
                                                  boolean lenient) throws FactoryException {
        try {
            return org.apache.sis.referencing.CRS.findOperation(source, target, null).getMathTransform();
        } catch (org.opengis.util.FactoryException e) {
            throw new FactoryException(e.getMessage(), e);
        }
    }
}
