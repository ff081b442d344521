package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.entity.QAbstractEntity;
import cn.syvatec.onemap.core.gis.Bound;
import cn.syvatec.onemap.core.gis.EsriUnits;

import com.alibaba.fastjson.JSONObject;
import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.EnumPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.SetPath;
import com.mysema.query.types.path.SimplePath;
import com.mysema.query.types.path.StringPath;

import java.util.Date;

import javax.annotation.Generated;

/**
 * QMap is a Querydsl query type for Map
 */
@Generated("com.mysema.query.codegen.EntitySerializer")
public class QMap extends EntityPathBase<Map> {

    private static final long serialVersionUID = 765976033L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QMap map = new QMap("map");

    public final QAbstractEntity _super = new QAbstractEntity(this);

    public final SetPath<MapAcl, QMapAcl> acls = this.<MapAcl, QMapAcl>createSet("acls", MapAcl.class, QMapAcl.class, PathInits.DIRECT2);

    public final StringPath alias = createString("alias");

    //inherited
    public final SimplePath<JSONObject> attr = _super.attr;

    //inherited
    public final DateTimePath<Date> createAt = _super.createAt;

    public final StringPath dataSourceId = createString("dataSourceId");

    //inherited
    public final StringPath description = _super.description;

    //inherited
    public final BooleanPath enabled = _super.enabled;

    public final SimplePath<Bound> extent = createSimple("extent", Bound.class);

    public final QMapGroup group;

    public final StringPath groupPath = createString("groupPath");

    //inherited
    public final StringPath id = _super.id;

    public final NumberPath<Double> maxScale = createNumber("maxScale", Double.class);

    public final NumberPath<Double> minScale = createNumber("minScale", Double.class);

    //inherited
    public final StringPath name = _super.name;

    public final StringPath regionCode = createString("regionCode");

    public final EnumPath<MapStatus> status = createEnum("status", MapStatus.class);

    public final EnumPath<EsriUnits> units = createEnum("units", EsriUnits.class);

    public final NumberPath<Integer> weight = createNumber("weight", Integer.class);

    public final NumberPath<Integer> wkid = createNumber("wkid", Integer.class);

    public final StringPath year = createString("year");

    public QMap(String variable) {
        this(Map.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QMap(Path<? extends Map> path) {
        this(path.getType(), path.getMetadata(), path.getMetadata().isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QMap(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QMap(PathMetadata<?> metadata, PathInits inits) {
        this(Map.class, metadata, inits);
    }

    public QMap(Class<? extends Map> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.group = inits.isInitialized("group") ? new QMapGroup(forProperty("group"), inits.get("group")) : null;
    }

}
