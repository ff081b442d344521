package cn.syvatec.onemap.service;

import cn.syvatec.onemap.model.BMarkGeometry;
import cn.syvatec.onemap.model.GeoBoundingBox;
import cn.syvatec.onemap.model.GeoFile;

import com.vividsolutions.jts.geom.Geometry;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 几何服务类方法
 *
 *
 */
public interface GeoService {

    /**
     * 根据where语句查询结果，返回一个list
     *
     * @param layer  图层名
     * @param where  查询条件
     * @param fields 字段名
     * @return 返回符合条件的编号集合
     * @throws Exception
     */
    List query(String workspace, String layer, final String where,boolean includeAttr, String fields) throws Exception;

    /**
     * Same as the query above, but without the includeAttr flag.
     */
    List query(String workspace, String layer, final String where, String fields) throws Exception;
    /**
     * Only this insert takes an includeNullSr flag; geojson is still the last argument.
     */
    String insert(String workspace, String layer,boolean includeNullSr, boolean includeAttr,String geojson) throws Exception;
    /**
     * 将geojson插入到图层中
     *
     * @param layer   图层名称
     * @param geojson 几何元素，geojson格式
     * @return 影响项的编号，用逗号隔开
     * @throws Exception
     */
    String insert(String workspace, String layer,boolean includeAttr,String geojson) throws Exception;

    /**
     * Here the layer comes last, not second as in the geojson overloads.
     */
    String insert(String workspace, List<BMarkGeometry> gl,boolean includeAttr,String layer) throws Exception;

    String insert(String workspace, GeoFile gf,boolean includeAttr,String layer) throws Exception;

    /**
     * 更新数据
     *
     * @param layer   图层名称
     * @param geojson 几何元素，geojson格式
     * @param where   查询条件
     * @return true成功|false 失败
     * @throws Exception
     */
    boolean update(String workspace, String layer, final String geojson, final String where) throws Exception;
    /**
     * Same parameter list as the update above it. geojson and where are both strings, so swapping
     * them still compiles.
     */
    boolean update2(String workspace, String layer, final String geojson, final String where) throws Exception;
    boolean update(String workspace, String layer, BMarkGeometry sg, final String where) throws Exception;

    boolean update(String workspace, String layer, GeoFile gf, final String where) throws Exception;

    /**
     * 删除
     *
     * @param layer 图层名
     * @param where 查询条件
     * @return true成功|false 失败
     * @throws Exception
     */
    boolean delete(String workspace, String layer, final String where) throws Exception;

    /**
     * 相交几何查询操作
     *
     * @param layer      图层名称
     * @param geojson    几何元素Feature/FeatureCollection
     * @param returnWhat 返回空间查询结果图层，PROPERTY返回客户端如图层属性
     * @return 返回空间查询结果图层，PROPERTY返回客户端如图层属性
     * @throws Exception
     */
    String intersect(String workspace, String layer, final String geojson, final String returnWhat) throws Exception;
    /**
     * Same parameters as intersect above.
     */
    String difference(String workspace, String layer, final String geojson, final String returnWhat) throws Exception;
    /**
     * Takes WKT, while tdlyxz takes GeoJSON. Both are strings, so the compiler will not catch a
     * mix-up.
     */
    Map tdghsc(String workspace, String layer, final String wkt, final String srid) throws Exception ;
    List<?> intersect2(String workspace, String layer, final String geojson, final String returnWhat) throws Exception;

    /**
     * The layer comes after the geometries here, not before them as in the string overload.
     */
    List intersect(String workspace, List<BMarkGeometry> gl, String layer, final String returnWhat) throws Exception;

    List intersect(String workspace, GeoFile gf, String layer, final String returnWhat) throws Exception;
    Map tdlyxz(String workspace, String layer, final String geojson, final String srid) throws Exception ;


    /**
     * Declares no checked exception, unlike most methods here.
     */
    LinkedHashMap<String,Object> multiAnalyze(List<Map> list,final String srid);

    /**
     * 把shape 文件 转换 GeoJson
     *
     * @param file Shape文件
     * @return GeoJson字符串
     * @throws Exception
     */
    String toGeoJSON(GeoFile file) throws Exception;

    /**
     * 把BMark 转换 GeoJson
     *
     * @param body BMark
     * @return GeoJson字符串
     * @throws Exception
     */
    String toGeoJSON(BMarkGeometry body) throws Exception;

    String toGeoJSONForLine(BMarkGeometry body) throws Exception;
    /**
     * 把BMark 转换 GeoJson
     *
     * @param body BMark
     * @return GeoJson字符串
     * @throws Exception
     */
    String toGeoJSON(List<BMarkGeometry> body) throws Exception;

    /**
     * The overload is chosen by static type, so a List<BMarkGeometry> held in an Object variable
     * comes here, not to the list overload. A bare null argument does not compile, because several
     * overloads match.
     */
    String toGeoJSON(Object geojObj) throws Exception;

    /**
     * geojson为feature转bmarkgeometry
     * @param geojson
     * @return
     * @throws Exception
     */
    BMarkGeometry geoJson2BMark(String geojson) throws Exception;
    /**
     * geojson为featurecollection转bmarkgeometry ArrayList
     * @param geojson
     * @return
     * @throws Exception
     */
    List<BMarkGeometry> fc2BMark(String geojson) throws Exception;

    Object readGeoJSON(String geojson) throws Exception;

    /**
     * 添加的图形具有extend属性
     *
     * @param geojson   geojson字符串
     * @param prop      extend属性
     * @return geojson字符串
     * @throws Exception
     */
    String extendProps(String geojson, Map<String, ?> prop) throws Exception;

    /**
     * 寻找geojson拓扑错误，若有错误，返回错误信息，没错误则返回空
     * @param geojson
     * @return
     * @throws Exception
     */
    String findTopoError(String geojson) throws Exception;

    /**
     * Source reference first, target second; the BMarkGeometry overload below keeps the same
     * order.
     */
    String project(String geojson, String intablesr, String outtablesr) throws Exception;

    BMarkGeometry project(BMarkGeometry geometry, String intablesr, String outtablesr) throws Exception ;

    double getBMarkArea(BMarkGeometry body, String srid) throws Exception;


    /**
     * 在shapefile已存在的情况下，往里插入点集合
     * @param coordinate
     * @param type 0--point,1--polyline,2--polygon
     * @return
     */
    String insertShpCoordinates(String workspace, String layer, String coordinate, String type, boolean replace ) throws Exception;
    File exportToShp(String type) throws Exception;
    /**
     * Unlike the single-argument exportToShp, this one takes workspace, layer, filter, fields and
     * srid.
     */
    File exportToShp(String workspace, String layer, String filter, String[] fields, String srid) throws Exception;
    /**
     * Neither this nor the next method declares a checked exception.
     */
    String map2SimpleFeature(Map<String,Object> map, String srid, String geomName);
    String list2FeatureCollection(List<Map<String,Object>> list, String srid, String geomName);

    /**
     * 获取某图层的extent
     * @param layer 图层名称
     * @return GeoBoundingBox经纬度范围
     */
    GeoBoundingBox getLayerExtent(String workspace, String layer);
    /**
     * Same as above, but restricted by a where condition.
     */
    GeoBoundingBox getLayerExtent(String workspace, String layer, String where);
    String getdefaultProjectedCrs();

    /**
     * Declares no checked exception.
     */
    Geometry readWKT(String wkt);
    /**
     * 从shape文件中读出坐标数组（JSON格式）
     * @param file
     * @return
     * @throws Exception
     */
    String getShpCoordinates(File file, String outtablesr) throws Exception;

    boolean isLine(String wkt);

    String expandLine(String wkt, double m);
	
}
