package cn.syvatec.onemap.security;

/**
 * 用户属性。
 *
 */
public
interface Attribute {

    /**
     * Interface fields are implicitly public static final. These strings are attribute keys, and
     * only REGION_ID uses an underscore.
     */
    String NO = "no";//工号

    String PASSWORD = "password";//密码

    String RANK = "rank";//职称

    String POST = "post";//职务

    String EMAIL = "email";//邮箱

    String PHONE = "phone";//移动电话

    String TYPE="type";//类型

    String BIRTHDATE="birthdate";//生日

    String DEGREE="degree";//学位

    String SEX="sex";//性别

    String ADDRESS="address";//地址

    String REMARK="remark";//备注

    String REGION_ID = "region_id";//区域
}
