/*
 * Runs Esri geometry engine operations (buffer, intersect, simplify, and area or length) on
 * GeoJSON strings, and returns GeoJSON or a number. Every public method parses its input through
 * geometryFromGeoJson. That method accepts a Feature, using its geometry member, or a bare
 * geometry object, and yields null for a FeatureCollection. Spatial reference text is read as a
 * numeric well-known ID when it parses as an integer, and is otherwise passed to
 * SpatialReference.create as text. buffer, intersect and simplify rethrow any failure as a
 * RuntimeException that keeps only the message.
 */
package cn.syvatec.onemap.util;

import com.esri.core.geometry.GeoJsonImportFlags;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.Operator;
import com.esri.core.geometry.OperatorFactoryLocal;
import com.esri.core.geometry.OperatorSimplify;
import com.esri.core.geometry.SpatialReference;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GeometryOperatorUtils {
	private static final Logger logger = LoggerFactory.getLogger(GeometryOperatorUtils.class);
	
	/**
	 * Shared factory instance, used here to look up the simplify operator.
	 */
	private static OperatorFactoryLocal operatorFactory = OperatorFactoryLocal.getInstance();
	
	@Nullable
	public static String buffer(String geojson, String sr, double distance) {
		try {
			Geometry bufferGeo= geometryFromGeoJson(geojson);
			SpatialReference spatialReference;
			try {
				// For example, "4326" is created as wkid 4326, while a string that fails integer
				// parsing falls through to the text form of create.
				int wkid=Integer.valueOf(sr);
				spatialReference=SpatialReference.create(wkid);
			}catch (NumberFormatException ex){
				spatialReference=SpatialReference.create(sr);
			}
			// The distance is taken in the units of the given spatial reference. An empty result
			// is mapped to null below.
			Geometry result=GeometryEngine.buffer(bufferGeo,spatialReference,distance);
			if(result==null||result.isEmpty())
				return null;
			else
				return GeometryEngine.geometryToGeoJson(result);
		} catch (Exception e) {
			// Only the message is kept, so the original exception type and stack trace are lost to
			// callers.
			throw new RuntimeException(e.getLocalizedMessage());
		}
	}

	@Nullable
	public static String intersect(String geojson, String intersector, String sr){
		try{
			Geometry geometry = geometryFromGeoJson(geojson);
			Geometry intersectorGeo = geometryFromGeoJson(intersector);
			// An empty intersection is still serialised to GeoJSON, unlike buffer, which returns
			// null for an empty result.
			Geometry resultGeometry = GeometryEngine.intersect(geometry, intersectorGeo, getSrFromText(sr));
			return GeometryEngine.geometryToGeoJson(resultGeometry);
		}catch (Exception e){
			throw new RuntimeException(e.getLocalizedMessage());
		}
	}
	
	public static String simplify(String geojson, String sr){
		try {
			Geometry geometry = geometryFromGeoJson(geojson);
			OperatorSimplify operatorSimplify  = (OperatorSimplify) operatorFactory.getOperator(Operator.Type.Simplify);
			// Input that is already simple is returned as the original string, with no
			// re-serialisation.
			if (operatorSimplify.isSimpleAsFeature(geometry,getSrFromText(sr), null)) return geojson;
			Geometry result	 = GeometryEngine.simplify(geometry,getSrFromText(sr));
			return GeometryEngine.geometryToGeoJson(result);
		} catch (Exception e) {
			throw new RuntimeException(e.getLocalizedMessage());
		}
	}
	

	
	/**
	 * Polygons give their planar area, and polylines and lines their planar length, in coordinate
	 * units. Null input, empty input and any other type give 0.
	 */
	public static double areaOrLength(final String geojson){
		Geometry geo =geometryFromGeoJson(geojson);
		if (geo != null && !geo.isEmpty()) {
			if (Geometry.Type.Polygon.equals(geo.getType())) {
				return geo.calculateArea2D();
			}else if ((Geometry.Type.Polyline.equals(geo.getType()))||(Geometry.Type.Line.equals(geo.getType()))) {
				return geo.calculateLength2D();
			}
			else{
				// For example, a point geometry logs this warning and then falls through to return
				// 0.
				logger.warn("Esri Geometry type of {} has no area or length.", geo.getType().name());
			}
		}
		return 0D;
	}

	/**
	 * Uses the same integer-first parsing rule as buffer.
	 */
	private static SpatialReference getSrFromText(String sr) {
		SpatialReference spatialReference;
		try {
			int wkid=Integer.valueOf(sr);
			spatialReference=SpatialReference.create(wkid);
		}catch (NumberFormatException ex){
			spatialReference=SpatialReference.create(sr);
		}
		return spatialReference;
	}

	private static Geometry geometryFromGeoJson(String featureJson) {
		try {
			JSONObject geoWrapper = new JSONObject(featureJson);
			String type = geoWrapper.getString("type");
			MapGeometry mapGeometry = null;
			if ("Feature".equals(type)) {
				// For a Feature only the geometry member is converted, so its properties are
				// dropped.
				mapGeometry = GeometryEngine.geometryFromGeoJson(geoWrapper.getString("geometry"), GeoJsonImportFlags.geoJsonImportDefaults, Geometry.Type.Unknown);
			} else if ("FeatureCollection".equals(type)) {
				logger.warn("Type of FeatureCollection is unsupported yet.");
			} else {
				mapGeometry = GeometryEngine.geometryFromGeoJson(featureJson, GeoJsonImportFlags.geoJsonImportDefaults, Geometry.Type.Unknown);
			}
			// A FeatureCollection leaves mapGeometry null, so the method returns null to its
			// caller.
			if(mapGeometry == null) return null;
			return mapGeometry.getGeometry();
		} catch (JSONException e) {
			// Malformed JSON or a missing type member surfaces here as an unchecked exception.
			throw new RuntimeException(e.getLocalizedMessage());
		}
	}
}
