package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.entity.QAbstractEntity;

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
import com.mysema.query.types.path.SimplePath;
import com.mysema.query.types.path.StringPath;

import java.util.Date;

import javax.annotation.Generated;

/**
 * QField is a Querydsl query type for Field
 */
@Generated("com.mysema.query.codegen.EntitySerializer")
public class QField extends EntityPathBase<Field> {

    private static final long serialVersionUID = 1657326655L;

    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QField field = new QField("field");

    public final QAbstractEntity _super = new QAbstractEntity(this);

    public final StringPath alias = createString("alias");

    //inherited
    public final SimplePath<JSONObject> attr = _super.attr;

    //inherited
    public final DateTimePath<Date> createAt = _super.createAt;

    //inherited
    public final StringPath description = _super.description;

    //inherited
    public final BooleanPath enabled = _super.enabled;

    //inherited
    public final StringPath id = _super.id;

    public final BooleanPath indexed = createBoolean("indexed");

    public final QLayer layer;

    public final NumberPath<Integer> length = createNumber("length", Integer.class);

    //inherited
    public final StringPath name = _super.name;

    public final EnumPath<FieldType> type = createEnum("type", FieldType.class);

    public QField(String variable) {
        this(Field.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QField(Path<? extends Field> path) {
        this(path.getType(), path.getMetadata(), path.getMetadata().isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QField(PathMetadata<?> metadata) {
        this(metadata, metadata.isRoot() ? INITS : PathInits.DEFAULT);
    }

    public QField(PathMetadata<?> metadata, PathInits inits) {
        this(Field.class, metadata, inits);
    }

    public QField(Class<? extends Field> type, PathMetadata<?> metadata, PathInits inits) {
        super(type, metadata, inits);
        this.layer = inits.isInitialized("layer") ? new QLayer(forProperty("layer"), inits.get("layer")) : null;
    }

}
