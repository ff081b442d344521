package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.attr.QJSONObjectAttributable;

import com.alibaba.fastjson.JSONObject;
import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.EnumPath;
import com.mysema.query.types.path.ListPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.SimplePath;
import com.mysema.query.types.path.StringPath;

import javax.annotation.Generated;

/**
 * QRegion is a Querydsl query type for Region
 */
@Generated("com.mysema.query.codegen.EntitySerializer")
public class QRegion extends EntityPathBase<Region> {

    private static final long serialVersionUID = 177431631L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QRegion region = new QRegion("region");

    public final QJSONObjectAttributable _super = new QJSONObjectAttributable(this);

    //inherited
    public final SimplePath<JSONObject> attr = _super.attr;

    public final ListPath<Region, QRegion> children = this.<Region, QRegion>createList("children", Region.class, QRegion.class, PathInits.DIRECT2);

    public final StringPath geometry = createString("geometry");

    public final StringPath id = createString("id");

    public final EnumPath<RegionLevel> level = createEnum("level", RegionLevel.class);

    public final StringPath name = createString("name");

    public final QRegion parent;

    public QRegion(String variable) {
        this(Region.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QRegion(Path<? extends Region> path) {
        this(path.getType(), path.getMetadata(), path.getMetadata().isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRegion(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QRegion(PathMetadata<?> metadata, PathInits inits) {
        this(Region.class, metadata, inits);
    }

    public QRegion(Class<? extends Region> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.parent = inits.isInitialized("parent") ? new QRegion(forProperty("parent"), inits.get("parent")) : null;
    }

}
