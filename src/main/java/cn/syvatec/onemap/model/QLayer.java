package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.entity.QAbstractEntity;
import cn.syvatec.onemap.core.gis.Bound;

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

import javax.annotation.Generated;

/**
 * QLayer is a Querydsl query type for Layer
 */
@Generated("com.mysema.query.codegen.EntitySerializer")
public class QLayer extends EntityPathBase<Layer> {

    private static final long serialVersionUID = 1662648470L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QLayer layer = new QLayer("layer");

    public final QAbstractEntity _super = new QAbstractEntity(this);

    public final StringPath alias = createString("alias");

    //inherited
    public final SimplePath<JSONObject> attr = _super.attr;

    public final StringPath catalog = createString("catalog");

    //inherited
    public final DateTimePath<Date> createAt = _super.createAt;

    public final StringPath dataSourceId = createString("dataSourceId");

    //inherited
    public final StringPath description = _super.description;

    public final StringPath displayField = createString("displayField");

    //inherited
    public final BooleanPath enabled = _super.enabled;

    public final SimplePath<Bound> extent = createSimple("extent", Bound.class);

    public final StringPath featureId = createString("featureId");

    public final NumberPath<Integer> featureWkid = createNumber("featureWkid", Integer.class);

    //inherited
    public final StringPath id = _super.id;

    public final NumberPath<Integer> index = createNumber("index", Integer.class);

    public final BooleanPath indexed = createBoolean("indexed");

    public final QMap map;

    public final NumberPath<Double> maxScale = createNumber("maxScale", Double.class);

    public final NumberPath<Double> minScale = createNumber("minScale", Double.class);

    //inherited
    public final StringPath name = _super.name;

    public final BooleanPath visibility = createBoolean("visibility");

    public final StringPath wildcard = createString("wildcard");

    public QLayer(String variable) {
        this(Layer.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QLayer(Path<? extends Layer> path) {
        this(path.getType(), path.getMetadata(), path.getMetadata().isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QLayer(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QLayer(PathMetadata<?> metadata, PathInits inits) {
        this(Layer.class, metadata, inits);
    }

    public QLayer(Class<? extends Layer> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.map = inits.isInitialized("map") ? new QMap(forProperty("map"), inits.get("map")) : null;
    }

}
