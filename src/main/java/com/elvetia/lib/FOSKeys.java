/*
 * Holds the string keys shared by config maps, request parameters, face-status maps and result
 * maps. Face-status keys name the entries AbstractVideoController fills on every frame, and
 * several of them hold masked bit values rather than booleans. KEY_ERROR holds an FOSError in
 * result maps.
 */
package com.elvetia.lib;

/**
 * The terminal, member, trans, trade date, id card, id holder, is_photo and alivedet keys are also
 * the field names in the JSON that FOSAuthenticator sends, so changing them changes the request.
 */
public class FOSKeys {

    // 终端ID
    public static final String KEY_TERMINAL_ID = "terminal_id";
    // 会员编号
    public static final String KEY_MEMBER_ID = "member_id";
    // 交易流水号
    public static final String KEY_TRANS_ID = "trans_id";
    // 交易时间
    public static final String KEY_TRADE_DATE = "trade_date";
    // 持卡人姓名
    public static final String KEY_ID_HOLDER = "id_holder";
    // 证件号码
    public static final String KEY_ID_CARD = "id_card";
    // 服务器地址
    public static final String KEY_SERVER = "server";
    // 证书名称
    public static final String KEY_CER_NAME = "cer_name";
    // 证书密钥
    public static final String KEY_CER_PASSWORD = "cer_password";
    // 返回值
    public static final String KEY_ERROR = "error";
    public static final String KEY_ERROR_MSG = "errorMsg";
    public static final String KEY_DESC = "desc";
    // 返回码
    public static final String KEY_CODE = "code";
    // 活体检测
    public static final String KEY_ALIVE_DET = "alivedet";
    // 判断识别标识
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_DATA = "data";
    /**
     * 用户活体识别结果
     */
    // 是否检测到人脸
    public static final String KEY_IS_DETECTED_FACE = "is_detected_face";
    // 人脸识别返回结果
    public static final String KEY_FACE_STATUS = "faceStatus";
    // 人脸个数
    public static final String KEY_FACE_COUNT = "faceCount";
    // 姿态
    public static final String KEY_POSTURE = "posture";
    // 嘴型
    public static final String KEY_MOUTH = "mouth";
    // 偏移量
    public static final String KEY_MOVEMENT = "movement";
    // 范围
    public static final String KEY_IS_RANGE = "is_range";
    // 是否有多张人脸
    public static final String KEY_IS_MULTI_FACE = "is_multi_face";
    // 太近
    public static final String KEY_AREA_LARGE = "area_large";
    // 太远
    public static final String KEY_AREA_SMALL = "area_small";
    // 太暗
    public static final String KEY_DARK = "dark";
    // 太亮
    public static final String KEY_BRIGHT = "bright";
    /**
     * Map responses from ServerRequest carry the raw response body under this key, and
     * FOSAuthenticator parses it into the result map.
     */
    public static final String KEY_JSON_STRING = "rawJSONString";
    public static final String KEY_JSON_OBJECT = "jsonObject";
    // 采集图片数量
    public static final String KEY_FACE_NUM = "faceNum";
    // 是否有照片
    public static final String KEY_IS_PHOTO = "is_photo";
    // 有照片
    public static final String KEY_IS_PHOTO_PHOTO = "photo";
    // 无照片
    public static final String KEY_IS_PHOTO_NO_PHOTO = "noPhoto";
    // 成功CODE
    public static final String KEY_SUCCEED = "0";
}
