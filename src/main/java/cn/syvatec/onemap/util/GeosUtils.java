/*
 * Uses JTS to check and simplify geometries. validGeometry returns the first topology error as
 * JSON with type and msg keys, or null when the geometry is valid. simplify runs Douglas-Peucker
 * only on geometries that are not both valid and simple.
 */
package cn.syvatec.onemap.util;

import com.alibaba.fastjson.JSON;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jts.operation.valid.TopologyValidationError;
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具类,校验及简化geometry
 *
 *
 */
public class GeosUtils {
	
	public static enum GeoFileType{txt,xml,zip,xls,dwg}

	public static String validGeometry(Geometry geometry) {
		IsValidOp isValidOp = new IsValidOp(geometry);
		TopologyValidationError error = isValidOp.getValidationError();
		if (error == null) return null;

		Map r = new HashMap();
		r.put("type", error.getErrorType());
		r.put("msg", error.toString());
		return JSON.toJSONString(r);
	}
	
	public static Geometry simplify(Geometry geometry, double tolerance){
		// Input that passes both checks is returned as the same instance. The tolerance is a
		// distance in coordinate units.
		if (geometry.isValid()&&geometry.isSimple()) return geometry;
		return DouglasPeuckerSimplifier.simplify(geometry, tolerance);
	}
}
