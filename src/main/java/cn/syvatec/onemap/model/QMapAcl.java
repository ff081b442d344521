package cn.syvatec.onemap.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.StringPath;

import javax.annotation.Generated;

/**
 * QMapAcl is a Querydsl query type for MapAcl
 */
@Generated("com.mysema.query.codegen.EntitySerializer")
public class QMapAcl extends EntityPathBase<MapAcl> {

    private static final long serialVersionUID = 30821097L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QMapAcl mapAcl = new QMapAcl("mapAcl");

    public final StringPath id = createString("id");

    public final QMap map;

    public final NumberPath<Long> operation = createNumber("operation", Long.class);

    public final StringPath roleId = createString("roleId");

    public QMapAcl(String variable) {
        this(MapAcl.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QMapAcl(Path<? extends MapAcl> path) {
        this(path.getType(), path.getMetadata(), path.getMetadata().isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QMapAcl(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QMapAcl(PathMetadata<?> metadata, PathInits inits) {
        this(MapAcl.class, metadata, inits);
    }

    public QMapAcl(Class<? extends MapAcl> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.map = inits.isInitialized("map") ? new QMap(forProperty("map"), inits.get("map")) : null;
    }

}
