package cn.syvatec.onemap.core.gis;

import java.util.Collection;

import org.geotools.geometry.jts.GeometryCoordinateSequenceTransformer;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

/**
 * 坐标系管理, 在坐标系、WKID与WKT之间转换并提供坐标转换。
 */
public interface SpatialReferenceManager {

    /**
     * WKT转为坐标系。
     */
    CoordinateReferenceSystem toCRS(String wkt) throws GisException;

    /**
     * WKID转为坐标系, 经度在前。
     */
    CoordinateReferenceSystem toCRS(int wkid) throws GisException;

    /**
     * 坐标系转为WKID。
     */
    int toWkid(CoordinateReferenceSystem crs) throws GisException;

    /**
     * WKT转为WKID。
     */
    int toWkid(String wkt) throws GisException;

    /**
     * 坐标系转为WKT。
     */
    String toWkt(CoordinateReferenceSystem crs);

    /**
     * 返回所有支持的WKID。
     */
    Collection<Integer> getWkids();

    /**
     * 以指定WKID注册WKT定义的坐标系。
     */
    void registerWkt(int wkid, String wkt);

    /**
     * 返回两个坐标系之间的坐标转换。
     */
    MathTransform getMathTransform(int fromWkid, int toWkid);

    /**
     * 返回两个坐标系之间的几何转换器。
     */
    GeometryCoordinateSequenceTransformer getGeometryTransformer(int fromWkid, int toWkid);
}
