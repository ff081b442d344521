package cn.syvatec.onemap.model;

import com.mysema.query.types.Path;
import com.mysema.query.types.PathMetadata;
import com.mysema.query.types.PathMetadataFactory;
import com.mysema.query.types.path.BooleanPath;
import com.mysema.query.types.path.EntityPathBase;
import com.mysema.query.types.path.NumberPath;
import com.mysema.query.types.path.PathInits;
import com.mysema.query.types.path.SetPath;
import com.mysema.query.types.path.StringPath;

import javax.annotation.Generated;

/**
 * QPrivilege is a Querydsl query type for Privilege
 */
@Generated("com.mysema.query.codegen.EntitySerializer")
public class QPrivilege extends EntityPathBase<Privilege> {

    private static final long serialVersionUID = 1404303222L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QPrivilege privilege = new QPrivilege("privilege");

    public final SetPath<Privilege, QPrivilege> children = this.<Privilege, QPrivilege>createSet("children", Privilege.class, QPrivilege.class, PathInits.DIRECT2);

    public final BooleanPath enabled = createBoolean("enabled");

    public final StringPath id = createString("id");

    public final SetPath<Operation, QOperation> operations = this.<Operation, QOperation>createSet("operations", Operation.class, QOperation.class, PathInits.DIRECT2);

    public final NumberPath<Short> order = createNumber("order", Short.class);

    public final QPrivilege parent;

    public final StringPath resource = createString("resource");

    public final StringPath title = createString("title");

    public QPrivilege(String variable) {
        this(Privilege.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QPrivilege(Path<? extends Privilege> path) {
        this(path.getType(), path.getMetadata(), path.getMetadata().isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QPrivilege(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QPrivilege(PathMetadata<?> metadata, PathInits inits) {
        this(Privilege.class, metadata, inits);
    }

    public QPrivilege(Class<? extends Privilege> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.parent = inits.isInitialized("parent") ? new QPrivilege(forProperty("parent"), inits.get("parent")) : null;
    }

}
