/*
 * Bundles a user's sign-in state with two lists, one of exchange goods and one of SignPrizeObj
 * entries, as one Serializable object.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SignObj implements Serializable {
    private UserSignObj userSign;
    private ArrayList<ExchangeGoodsObj> goodsResList;
    /**
     * No field is set at construction, so each getter returns null until its setter runs. Lists
     * are stored by reference.
     */
    private ArrayList<SignPrizeObj> signList;

    public UserSignObj getUserSign() {
        return userSign;
    }

    public void setUserSign(UserSignObj userSign) {
        this.userSign = userSign;
    }

    public ArrayList<ExchangeGoodsObj> getGoodsResList() {
        return goodsResList;
    }

    public void setGoodsResList(ArrayList<ExchangeGoodsObj> goodsResList) {
        this.goodsResList = goodsResList;
    }

    public ArrayList<SignPrizeObj> getSignList() {
        return signList;
    }

    public void setSignList(ArrayList<SignPrizeObj> signList) {
        this.signList = signList;
    }
}
