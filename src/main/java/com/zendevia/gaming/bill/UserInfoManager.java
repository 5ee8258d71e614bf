/*
 * Holds the logged-in user and an AcPrizeObj in a lazily created singleton. Every getter and
 * setter first calls checkOwner, which compares the remembered Application with
 * BaseApplication.getInstance(); when they differ, the user is reloaded through SPUtil under
 * KEY_USER and acPrize is cleared. As a result the user survives a new Application, while acPrize
 * lives in memory only.
 */
package com.zendevia.gaming.bill;

import com.zendevia.gaming.BaseApplication;
import com.zendevia.gaming.model.AcPrizeObj;
import com.zendevia.gaming.model.UserObj;
import com.zendevia.gaming.utils.SPUtil;

/**
 * 当前登录用户：内存中缓存，同时存入 SharedPreferences，重启应用后仍在
 */
public class UserInfoManager {
    private static final String KEY_USER = "key_now_user";
    private static UserInfoManager instance;

    /** 缓存所属的 Application，换了进程（新的 Application）就重新读取 */
    private BaseApplication owner;
    private UserObj nowUser;
    private AcPrizeObj acPrize;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    private void checkOwner() {
        if (owner != BaseApplication.getInstance()) {
            owner = BaseApplication.getInstance();
            // Reads back what setNowUser saved under the same key.
            nowUser = (UserObj) SPUtil.getObjectFromShare(KEY_USER);
            acPrize = null;
        }
    }

    public UserObj getNowUser() {
        checkOwner();
        return nowUser;
    }

    public void setNowUser(UserObj user) {
        // checkOwner runs first, so a reload cannot overwrite the user that is about to be set.
        checkOwner();
        nowUser = user;
        // Saved so that checkOwner can restore it after a restart.
        SPUtil.saveObjectToShare(KEY_USER, user);
    }

    public AcPrizeObj getAcPrize() {
        checkOwner();
        return acPrize;
    }

    public void setAcPrize(AcPrizeObj acPrize) {
        checkOwner();
        this.acPrize = acPrize;
    }
}
