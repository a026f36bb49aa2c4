/*
 * Holds the app's session in one process-wide object. Most values are read from and written
 * straight to the MMKV store that SPUtils returns. The signed-in UserInfo is cached in memory
 * after its first read, and the IP info and screen size live only in memory. A user counts as
 * logged in only when the saved login flag is set and a stored user info can be read.
 */
package lib.component.user;

import android.os.Build;

import com.tencent.mmkv.MMKV;

import java.util.UUID;

import lib.base.business.utils.CMUtilsKt;
import lib.base.business.utils.language.LocalManageUtil;
import lib.base.business.utils.language.RegionManageUtil;
import lib.base.common.utils.ExtensionUtilsKt;
import lib.base.common.utils.SPUtils;
import lib.common.datasource.entity.news.user.UserInfo;
import lib.common.datasource.entity.old.user.UserIpInfo;
import lib.component.user.base.SPConstant;

/**
 * The session of this app: anonymous id, guest token, signed-in user, test flag and the
 * language/region/currency the requests carry. Kept in memory and saved under the SPConstant keys.
 */
public final class UserManager {

    /**
     * This field and getInstance return the same object, and the private constructor keeps it the
     * only one.
     */
    public static final UserManager instance = new UserManager();

    private static final String SP_USER_DEVICE_ID = "sp_user_device_id";

    private UserInfo userInfo;
    /**
     * Marks that the cache has been loaded. After that, a null userInfo means there is no user,
     * and the store is not read again.
     */
    private boolean userInfoRead;
    private UserIpInfo userIpInfo;
    private int[] screenSize;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    private static MMKV sp() {
        return SPUtils.INSTANCE.getInstance(null);
    }

    public String getAid() {
        return sp().getString(SPConstant.Companion.getSP_USER_AID(), "");
    }

    public void setAid(String aid) {
        sp().putString(SPConstant.Companion.getSP_USER_AID(), aid);
    }

    /**
     * Synchronized with updateUserInfo and clearUserData, so a lazy load cannot overwrite a value
     * that another thread has just set. A missing or empty JSON string gives null.
     */
    public synchronized UserInfo getUserInfo() {
        if (!userInfoRead) {
            String json = sp().getString(SPConstant.Companion.getSP_USER_INFO(), "");
            userInfo = json == null || json.isEmpty() ? null : ExtensionUtilsKt.json2Obj(json, UserInfo.class);
            userInfoRead = true;
        }
        return userInfo;
    }

    /**
     * Returns false when the flag is set but no user info is stored, so a stale flag alone never
     * counts as a login.
     */
    public boolean isLogin() {
        return sp().getBoolean(SPConstant.Companion.getSP_IS_LOGIN(), false) && getUserInfo() != null;
    }

    /**
     * Saves the user and the login state. A guest's info carries the guest token, which is kept as
     * guestToken for the requests and for merging the guest's data at login.
     */
    public synchronized void updateUserInfo(UserInfo info, boolean isLogin) {
        userInfo = info;
        userInfoRead = true;
        sp().putString(SPConstant.Companion.getSP_USER_INFO(), info == null ? "" : ExtensionUtilsKt.obj2Json(info));
        // The flag is saved as false whenever info is null, even when isLogin is true.
        sp().putBoolean(SPConstant.Companion.getSP_IS_LOGIN(), isLogin && info != null);
        // Only a guest update with a non-empty token replaces the guest token. A login update
        // leaves the saved guest token in place.
        if (!isLogin && info != null && info.getToken() != null && !info.getToken().isEmpty()) {
            setGuestToken(info.getToken());
        }
    }

    public synchronized void clearUserData() {
        userInfo = null;
        userInfoRead = true;
        sp().remove(SPConstant.Companion.getSP_USER_INFO());
        sp().remove(SPConstant.Companion.getSP_IS_LOGIN());
        // The guest token and aid are dropped as well, so the next session starts without them.
        // The device id and the test flag stay.
        sp().remove(SPConstant.Companion.getSP_GUEST_TOKEN());
        sp().remove(SPConstant.Companion.getSP_USER_AID());
    }

    public String getGuestToken() {
        // Returns null rather than an empty string when no guest token has been saved.
        return sp().getString(SPConstant.Companion.getSP_GUEST_TOKEN(), null);
    }

    public void setGuestToken(String guestToken) {
        sp().putString(SPConstant.Companion.getSP_GUEST_TOKEN(), guestToken);
    }

    public String getLinkGender() {
        return sp().getString(SPConstant.Companion.getSP_USER_LINK_GENDER(), "");
    }

    public void setLinkGender(String gender) {
        sp().putString(SPConstant.Companion.getSP_USER_LINK_GENDER(), gender);
    }

    /** "1" when the server reported this client as a test client, else "0". */
    public String getIsTest() {
        return sp().getString(SPConstant.Companion.getSP_IS_TEST(), "0");
    }

    public UserIpInfo getUserIpInfo() {
        return userIpInfo;
    }

    public void setUserIpInfo(UserIpInfo info) {
        userIpInfo = info;
        if (info != null) {
            // Only the test flag is saved, so it survives restarts while the IP info does not. A
            // null info clears the memory copy and leaves the saved flag unchanged.
            sp().putString(SPConstant.Companion.getSP_IS_TEST(), info.getFromtest() ? "1" : "0");
        }
    }

    public String getLanguage() {
        return LocalManageUtil.INSTANCE.getLanguageSP().getLanguage();
    }

    public String getRegion() {
        return RegionManageUtil.INSTANCE.getRegionSP().getRegion_code();
    }

    public String getCurrency() {
        return RegionManageUtil.INSTANCE.getRegionSP().getCurrency();
    }

    /** The currency's symbol, such as "$" for USD. */
    public String getCurrencyDisplay() {
        return CMUtilsKt.getCurrencySymbol(getCurrency()).trim();
    }

    /** An id made once on this install and kept. */
    public synchronized String getDeviceId() {
        // Synchronized so that two first calls cannot each create and save a different UUID. After
        // the first call, the same saved id is returned until the store is wiped.
        String id = sp().getString(SP_USER_DEVICE_ID, "");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp().putString(SP_USER_DEVICE_ID, id);
        }
        return id;
    }

    public String getUserAgent() {
        // Built as name/version (Android release; brand model) from the build constants and
        // android.os.Build.
        return UserBuildConfig.APP_NAME + "/" + UserBuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.BRAND + " " + Build.MODEL + ")";
    }

    public int[] getScreenSize() {
        // Null until setScreenSize is called. The caller's array is returned itself, so changes to
        // it show here.
        return screenSize;
    }

    public void setScreenSize(int[] size) {
        screenSize = size;
    }
}
