/*
 * Carries a prize claimant's identity, contact, delivery address and payout account as plain
 * strings. The class has only getters and no code here assigns the private fields, so they can be
 * filled only by reflection, for example during deserialization.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 领奖信息：收款人与收货资料。
 * paytype "1" 银行卡，其余为支付宝；acnumber 为对应的卡号或支付宝账号。
 */
public class AcPrizeObj implements Serializable {
    private String realname;//真实姓名
    private String idcard;//身份证号
    private String mobile;//手机号
    private String email;//邮箱
    private String address;//收货地址
    private String paytype;//收款方式 0支付宝 1银行卡
    private String acnumber;//收款账号

    public String getRealname() {
        return realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getAcnumber() {
        return acnumber;
    }
}
