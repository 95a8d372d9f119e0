/*
 * Holds the shared constant keys, file names, photo type codes and request codes used across the
 * app. Most entries are string keys or name prefixes. The int codes label photo categories: 1 and
 * 2 for the two sides of an ID card, 4 to 7 for other documents. KEY is the DES key that
 * HttpTimeoutInterceptor passes to DesUtils.decrypt.
 */
package com.raldeza.gcable_ln.model.constant;

/**
 * Description：属性常量类
 */
public class AttributeConstant {

    /**
     * 签名时使用的照片保存名称
     */
    public static final String SIGN_PHOTO_PATH = "sign_photo_path";

    /**
     * 图片地址的集合
     */
    public static final String PICTURE_LIST = "picture_list";

    /**
     * 业务码
     */
    public static final String BUSINESS_NO = "business_no";

    /**
     * 绑定码
     */
    public static final String BIND_CODE = "bind_code";

    /**
     * 身份证正反面
     */
    public static final String ID_FRONTAGE = "_id_frontage";
    /**
     * Both ID card keys begin with an underscore, unlike the other keys here.
     */
    public static final String ID_CONTRARY = "_id_contrary";

    /**
     * 升级信息
     */
    public static final String UPGRADE_ENTITY = "upgrade_entity";

    /**
     * 升级文件全名
     */
    public static final String UPGRADE_NAME = "GCable_LN.apk";

    /**
     * HttpTimeoutInterceptor uses this as the decryption key for the credential strings read from
     * resources.
     */
    public static final String KEY = "DES_KEY_PLACEHOLDER";

    /**
     * No constant here uses the value 3.
     */
    public static final int FRONTAGE = 1;
    public static final int CONTRARY = 2;
    public static final int CERTIFICATE_PHOTO = 4;
    public static final int PROTOCOL_PHOTO = 5;
    public static final int APPROVAL_PHOTO = 6;
    public static final int OTHER_PHOTO = 7;

    /**
     * 0X00CF is 207 in decimal.
     */
    public static final int CAMERA_REQUEST_CODE = 0X00CF;

    /**
     * Name prefixes that match the photo codes CERTIFICATE_PHOTO, PROTOCOL_PHOTO, APPROVAL_PHOTO
     * and OTHER_PHOTO.
     */
    public static final String CERTIFICATE = "CERTIFICATE_";
    public static final String PROTOCOL = "PROTOCOL_";
    public static final String APPROVAL = "APPROVAL_";
    public static final String OTHER = "OTHER_";

    public static final String INSIDE_ENVIRONMENT = "inside_environment";
    public static final String OUTSIDE_ENVIRONMENT = "outside_environment";

    public static final String ENVIRONMENT = "environment";

    /**
     * Declared as CharSequence rather than String, so a caller that needs a String must call
     * toString() or compare with contentEquals.
     */
    public static final CharSequence SUCCESS = "success";

    public static final String PUSH_DATA = "push_data";
}
