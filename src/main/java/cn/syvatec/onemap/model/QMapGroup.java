package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.entity.QAbstractEntity;

import com.alibaba.fastjson.JSONObject;
import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.DateTimePath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.SimplePath;
import com.mysema.query.types.path.StringPath;

import java.util.Date;

import javax.annotation.Generated;

/**
 * QMapGroup is a Querydsl query type for MapGroup
 */
@Generated("com.mysema.query.codegen.EntitySerializer")
public class QMapGroup extends EntityPathBase<MapGroup> {

    private static final long serialVersionUID = -439702242L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QMapGroup mapGroup = new QMapGroup("mapGroup");

    public final QAbstractEntity _super = new QAbstractEntity(this);

    //inherited
    public final SimplePath<JSONObject> attr = _super.attr;

    public final ListPath<MapGroup, QMapGroup> children = this.<MapGroup, QMapGroup>createList("children", MapGroup.class, QMapGroup.class, PathInits.DIRECT2);

    //inherited
    public final DateTimePath<Date> createAt = _super.createAt;

    //inherited
    public final StringPath description = _super.description;

    //inherited
    public final BooleanPath enabled = _super.enabled;

    //inherited
    public final StringPath id = _super.id;

    //inherited
    public final StringPath name = _super.name;

    public final QMapGroup parent;

    public final NumberPath<Integer> weight = createNumber("weight", Integer.class);

    public QMapGroup(String variable) {
        this(MapGroup.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QMapGroup(Path<? extends MapGroup> path) {
        this(path.getType(), path.getMetadata(), path.getMetadata().isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QMapGroup(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QMapGroup(PathMetadata<?> metadata, PathInits inits) {
        this(MapGroup.class, metadata, inits);
    }

    public QMapGroup(Class<? extends MapGroup> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.parent = inits.isInitialized("parent") ? new QMapGroup(forProperty("parent"), inits.get("parent")) : null;
    }

}
