/*
 * Map units. Map does not declare an enum type, so JPA stores them by ordinal, which means the
 * order must be kept.
 */
package cn.syvatec.onemap.core.gis;

/**
 * 地图单位
 */
public enum EsriUnits {
    esriDecimalDegrees,
    esriMeters,
    esriFeet,
    esriUnknownUnits
}
