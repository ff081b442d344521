/*
 * Maps integer EPSG codes (wkids) to GeoTools coordinate reference systems and back, and builds
 * transforms between pairs of codes. A synchronized bidirectional map holds code-to-CRS pairs. It
 * is filled lazily by EPSG decoding or lookup, and at startup from resource files whose base name
 * is the code and whose content is WKT. Math transforms and geometry transformers are cached in
 * concurrent maps keyed by the (from, to) pair, and each geometry transformer wraps the cached
 * math transform for its pair. afterPropertiesSet needs crsLocations set beforehand, because its
 * loop reads that array directly.
 */
package cn.syvatec.onemap.core.gis;

import cn.syvatec.onemap.core.util.Pair;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.InputStream;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.geotools.geometry.jts.GeometryCoordinateSequenceTransformer;
import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

public class SpatialReferenceManagerImpl implements SpatialReferenceManager, InitializingBean, ResourceLoaderAware {
    private static final Logger LOG = LoggerFactory.getLogger(SpatialReferenceManagerImpl.class);
    /**
     * Used when Spring injects no loader; this resolver accepts wildcard patterns, so
     * afterPropertiesSet takes its pattern branch.
     */
    ResourceLoader resourceLoader = new PathMatchingResourcePatternResolver();
    /**
     * Each entry is a resource path or pattern; every matching file is registered as one CRS.
     */
    private String[] crsLocations;
    //crs <-> wkid 之间转换的缓存
    private BiMap<Integer, CoordinateReferenceSystem> crsMap = Maps.synchronizedBiMap(HashBiMap.<Integer, CoordinateReferenceSystem>create());
    /**
     * The key is ordered, so (4326, 3857) and (3857, 4326) are separate entries.
     */
    private ConcurrentMap<Pair<Integer, Integer>, MathTransform> mathTransformsCache = Maps.newConcurrentMap();
    private ConcurrentMap<Pair<Integer, Integer>, GeometryCoordinateSequenceTransformer> geometryTransformerCache = Maps.newConcurrentMap();

    public void setCrsLocations(String[] crsLocations) {
        this.crsLocations = crsLocations;
    }

    @Override
    public CoordinateReferenceSystem toCRS(String wkt) throws GisException {
        try {
            if (StringUtils.isEmpty(wkt)) {
                // A null or empty WKT surfaces as NullPointerException rather than GisException,
                // because only FactoryException is wrapped below.
                throw new NullPointerException("Wkt is Required");
            }

            return CRS.parseWKT(wkt);
        } catch (FactoryException e) {
            throw new GisException(e);
        }
    }

    @Override
    public CoordinateReferenceSystem toCRS(int wkid) throws GisException {
        return toCRS(wkid, true);
    }

    /**
     * With useCache false the code is decoded fresh from the EPSG factory. If that fails, for
     * example for a code known only from registered WKT, the method falls through to the cached
     * lookup.
     */
    private CoordinateReferenceSystem toCRS(int wkid, boolean useCache) throws GisException {
        if (wkid <= 0) {
            throw new GisException("Wkid must > 0");
        }

        if (!useCache) {
            try {
                return internalToCRS(wkid);
            } catch (GisException e) {
            }
        }
        CoordinateReferenceSystem crs = crsMap.get(wkid);
        if (crs == null) {
            try {
                synchronized (this) {
                    // The assignment inside the call also sets the returned crs. A decoding
                    // failure is wrapped again in a new GisException.
                    crsMap.forcePut(wkid, crs = internalToCRS(wkid));
                }
            } catch (Exception e) {
                throw new GisException(e);
            }
        }
        return crs;
    }

    private CoordinateReferenceSystem internalToCRS(int wkid) {
        try {
            // The true flag forces longitude-first axis order on the decoded CRS.
            return CRS.decode("EPSG:" + wkid, true);
        } catch (FactoryException e) {
            throw new GisException("Crs for " + wkid + " not found");
        }
    }

    @Override
    public int toWkid(CoordinateReferenceSystem crs) throws GisException {
        // The inverse view matches by CRS equality, so equal CRS objects share one code.
        Integer wkid = crsMap.inverse().get(crs);
        if (wkid == null) {
            try {
                synchronized (this) {
                    // The true flag asks GeoTools for a full scan of the EPSG database, which is
                    // slower than an identifier match but finds CRS built from WKT.
                    wkid = CRS.lookupEpsgCode(crs, true);
                    if (wkid == null) {
                        throw new GisException("Wkid for " + crs + " not found");
                    }

                    crsMap.forcePut(wkid, crs);
                }

            } catch (FactoryException e) {
                throw new GisException(e);
            }
        }
        return wkid;
    }

    @Override
    public int toWkid(String wkt) throws GisException {
        return toWkid(toCRS(wkt));
    }

    @Override
    public String toWkt(CoordinateReferenceSystem crs) {
        return crs.toWKT();
    }

    @Override
    public Collection<Integer> getWkids() {
        // Returns the union of factory-supported EPSG codes and registered codes; the set drops
        // duplicates.
        final Set<String> codes = CRS.getSupportedCodes("EPSG");
        final Set<Integer> result = Sets.newHashSetWithExpectedSize(codes.size());

        for (String s : codes) {
            result.add(Integer.parseInt(s));
        }

        result.addAll(crsMap.keySet());

        return result;
    }

    @Override
    public void registerWkt(int wkid, String wkt) {
        // Guava's put, unlike forcePut, throws IllegalArgumentException when an equal CRS is
        // already bound to another code; loadCrs catches that.
        crsMap.put(wkid, toCRS(wkt));
        LOG.info("Register new crs [{}={}] ", wkid, wkt);
    }

    /**
     * 这里要保证线程安全
     */
    @Override
    public MathTransform getMathTransform(int fromWkid, int toWkid) {
        Pair<Integer, Integer> key = new Pair<>(fromWkid, toWkid);
        MathTransform tf = mathTransformsCache.get(key);
        if (tf == null) {
            try {
                // Both systems are decoded without the cache. The lenient flag lets GeoTools
                // return a transform even when datum-shift data is missing.
                tf = CRS.findMathTransform(toCRS(fromWkid, false), toCRS(toWkid, false), true);
                if (tf == null) {
                    throw new GisException("Error to get mathTransform from " + fromWkid + " to " + toWkid);
                }

                // putIfAbsent makes concurrent callers share one instance; a transform computed by
                // a losing thread is discarded.
                MathTransform oldTf = mathTransformsCache.putIfAbsent(key, tf);
                if (oldTf == null) {
                    return tf;
                } else {
                    return oldTf;
                }

            } catch (FactoryException e) {
                throw new GisException("Error to get mathTransform from " + fromWkid + " to " + toWkid, e);
            }
        }

        return tf;
    }

    @Override
    public GeometryCoordinateSequenceTransformer getGeometryTransformer(int fromWkid, int toWkid) {
        Pair<Integer, Integer> key = new Pair<>(fromWkid, toWkid);
        GeometryCoordinateSequenceTransformer gf = geometryTransformerCache.get(key);
        if (gf == null) {
            // Built before caching, so when two threads race, the loser's transformer is dropped
            // and the cached one is returned.
            gf = new GeometryCoordinateSequenceTransformer();
            gf.setMathTransform(getMathTransform(fromWkid, toWkid));

            GeometryCoordinateSequenceTransformer oldGf = geometryTransformerCache.putIfAbsent(key, gf);
            if (oldGf != null) {
                return oldGf;
            }
        }

        return gf;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        for (String path : crsLocations) {
            // A pattern resolver may expand one path into many resources; a plain loader yields
            // exactly one.
            if (resourceLoader instanceof ResourcePatternResolver) {
                for (Resource res : ((ResourcePatternResolver) resourceLoader).getResources(path)) {
                    loadCrs(res);
                }
            } else {
                loadCrs(resourceLoader.getResource(path));
            }
        }
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    private void loadCrs(Resource res) {
        // For a file named 4490.wkt the base name is "4490", which is registered as wkid 4490. A
        // non-numeric name throws NumberFormatException, which is caught below.
        String name = FilenameUtils.getBaseName(res.getFilename());
        try (InputStream in = res.getInputStream()) {
            registerWkt(Integer.parseInt(name), IOUtils.toString(in, "UTF-8"));
        } catch (Throwable e) {
            // Catching Throwable lets startup continue past a bad file, and only the resource
            // description is logged.
            LOG.warn("Error to load crs:{}", res.getDescription());
        }
    }
}
