/*
 * Lists the field types. Each type carries a display label, a one-letter code and the Esri field
 * type name it maps to. VALUE_MAP holds name-to-label pairs for every constant and is built once,
 * when the enum class loads.
 */
package cn.syvatec.onemap.model;

import cn.syvatec.onemap.core.util.Labelable;

import java.util.LinkedHashMap;

/**
 * 字段类型
 */
public enum FieldType implements Labelable {
    /**
     * 主键
     */
    OID("主键", "s", "esriFieldTypeOID"),
    /**
     * 文本
     */
    TEXT("文本", "x", "esriFieldTypeString"),
    /**
     * 字符串
     */
    STRING("字符串", "s", "esriFieldTypeString"),
    /**
     * 布尔值
     */
    BOOLEAN("布尔值", "b", "esriFieldTypeSmallInteger"),
    /**
     * 整数
     */
    INT("整数", "i", "esriFieldTypeSmallInteger"),
    /**
     * 长整数
     */
    LONG("长整数", "l", "esriFieldTypeInteger"),
    /**
     * 浮点数
     */
    FLOAT("浮点数", "f", "esriFieldTypeSingle"),
    /**
     * 长浮点
     */
    DOUBLE("长浮点", "d", "esriFieldTypeDouble"),
    /**
     * 日期
     */
    DATE("日期", "t", "esriFieldTypeDate"),
    /**
     * 多边形
     */
    GEO("多边形", "g", "esriFieldTypeGeometry");

    /**
     * Filled in declaration order, for example "OID" to "主键" first and "GEO" to "多边形" last; keys
     * are constant names, not codes.
     */
    public static final java.util.Map<String, String> VALUE_MAP = new LinkedHashMap<>();

    static {
        for (FieldType fieldType : FieldType.values()) {
            VALUE_MAP.put(fieldType.name(), fieldType.getLabel());
        }
    }

    private String label;
    /**
     * Codes are not unique: OID and STRING both use "s", so a code alone cannot identify one
     * constant.
     */
    private String code;
    /**
     * Several constants share an Esri type, such as TEXT and STRING, or BOOLEAN and INT, so
     * mapping back from this value is ambiguous.
     */
    private String esriType;

    FieldType(String label, String code, String esriType) {
        this.label = label;
        this.code = code;
        this.esriType = esriType;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getEsriType() {
        return esriType;
    }
}
