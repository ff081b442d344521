/*
 * Describes the query-side metamodel of ServiceProvider for building typed Querydsl predicates and
 * projections. Fields that every entity shares (attr, createAt, description, enabled, id, name)
 * are taken from a QAbstractEntity parent path, while type and weight are created on this path
 * directly. Every constructor funnels into the three-argument one, which uses the PathInits to
 * decide whether the nested map path exists.
 */
package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.entity.QAbstractEntity;

import com.alibaba.fastjson.JSONObject;
import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.SimplePath;
import com.mysema.query.types.path.StringPath;

import java.util.Date;

public class QServiceProvider extends EntityPathBase<ServiceProvider> {
    private static final long serialVersionUID = -2036120373;
    /**
     * Root paths use these inits, which let the map property be created. Non-root paths get
     * PathInits.DEFAULT instead.
     */
    private static final PathInits INITS = PathInits.DIRECT2;
	/**
	 * Shared root instance with variable name serviceProvider, usable in queries without building
	 * a new path.
	 */
	public static final QServiceProvider serviceProvider = new QServiceProvider("serviceProvider");
	public final QAbstractEntity _super = new QAbstractEntity(this);
    public final com.mysema.query.types.path.SimplePath<JSONObject> attr = _super.attr;
    public final DateTimePath<Date> createAt = _super.createAt;
    public final StringPath description = _super.description;
    public final BooleanPath enabled = _super.enabled;
    public final StringPath id = _super.id;
    public final QMap map;
    public final StringPath name = _super.name;
    public final StringPath type = createString("type");
    public final NumberPath<Integer> weight = createNumber("weight", Integer.class);
    public QServiceProvider(String variable) {
        this(ServiceProvider.class, PathMetadataFactory.forVariable(variable), INITS);
    }
    public QServiceProvider(Path<? extends ServiceProvider> path) {
        this(path.getType(), path.getMetadata(), path.getMetadata().isRoot() ? INITS : PathInits.DEFAULT);
    }
    public QServiceProvider(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }
    public QServiceProvider(PathMetadata<?> metadata, PathInits inits) {
        this(ServiceProvider.class, metadata, inits);
    }
    public QServiceProvider(Class<? extends ServiceProvider> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        // map stays null unless the inits mark it initialized, so navigating through map from a
        // path built with DEFAULT finds a null field.
        this.map = inits.isInitialized("map") ? new QMap(forProperty("map"), inits.get("map")) : null;
    }
}
