package com.zendevia.gaming.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付参数（下单接口返回），字段与微信 PayReq 一一对应。
 * "package" 是 Java 关键字，所以 JSON 里的 package 存在 packageValue 里。
 */
public class PayObj implements Serializable {
    private String appid;//应用id
    private String partnerid;//商户号
    private String prepayid;//预支付交易会话id
    @SerializedName("package")
    private String packageValue;//扩展字段，固定为 Sign=WXPay
    private String noncestr;//随机字符串
    private String timestamp;//时间戳（秒）
    private String sign;//签名

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
