/*
 * Stand-in for the checked exception of the GeoTools referencing API (GeoAPI 3 keeps it in
 * org.opengis.util); the CRS stand-in throws it in place of Apache SIS's exception.
 */
package org.opengis.referencing;

public class FactoryException extends Exception {
    private static final long serialVersionUID = 4367429781542378411L;

    public FactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
