/*
 * Hibernate user type that stores any property as JSON text in one VARCHAR column and parses it
 * back into the property's declared class. The copy, cache disassembly and merge paths all run
 * through the same JSON round trip, so the stored form, the cached form and the snapshot Hibernate
 * compares for dirty checking agree.
 */
package cn.syvatec.onemap.core.support.hibernate;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.DynamicParameterizedType;
import org.hibernate.usertype.UserType;

/**
 * 以JSON文本保存属性值的Hibernate类型, 一个VARCHAR列, 读出时还原为属性声明的类型。
 */
public class JSONType implements UserType, DynamicParameterizedType, Serializable {
    private static final long serialVersionUID = -3279405563960224236L;

    /**
     * Falls back to Object when Hibernate passes no parameter type, and then fastjson decides the
     * class of the parsed value.
     */
    private Class<?> type = Object.class;

    @Override
    public void setParameterValues(Properties parameters) {
        // Hibernate supplies the mapped property's type here, e.g. Bound for Map.extent, and that
        // class is used for every later parse.
        ParameterType parameterType = (ParameterType) parameters.get(PARAMETER_TYPE);
        if (parameterType != null) {
            type = parameterType.getReturnedClass();
        }
    }

    @Override
    public int[] sqlTypes() {
        return new int[] {Types.VARCHAR};
    }

    @Override
    public Class returnedClass() {
        return type;
    }

    @Override
    public boolean equals(Object x, Object y) {
        return Objects.equal(x, y);
    }

    @Override
    public int hashCode(Object x) {
        return x == null ? 0 : x.hashCode();
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
            throws SQLException {
        // Reads only the first column name; a SQL NULL becomes a null property.
        return fromJson(rs.getString(names[0]));
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
            throws SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            // Non-null values are written as JSON text; the column length on the mapping limits
            // how long that text can be.
            st.setString(index, JSON.toJSONString(value));
        }
    }

    /**
     * JSON往返复制, 使对集合内容的修改能被检查到并写入
     */
    @Override
    public Object deepCopy(Object value) {
        // Because isMutable is true, Hibernate compares the property with this copy at flush; a
        // separate parsed copy means changes made in place, for example to a Bound's fields, show
        // up as dirty.
        return value == null ? null : fromJson(JSON.toJSONString(value));
    }

    @Override
    public boolean isMutable() {
        return true;
    }

    @Override
    public Serializable disassemble(Object value) {
        // The second-level cache keeps the JSON string, and assemble parses it back into the
        // property type.
        return value == null ? null : JSON.toJSONString(value);
    }

    @Override
    public Object assemble(Serializable cached, Object owner) {
        return fromJson((String) cached);
    }

    @Override
    public Object replace(Object original, Object target, Object owner) {
        // On merge, the detached value is copied rather than shared with the managed entity.
        return deepCopy(original);
    }

    private Object fromJson(String text) {
        return text == null ? null : JSON.parseObject(text, type);
    }
}
