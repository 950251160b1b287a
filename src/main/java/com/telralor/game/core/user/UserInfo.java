/*
 * Plain data holder for a user as the server replies give it: public fields that parsers set,
 * getters, and flags derived from them. Seller, studio and VIP data sit in a nested SellerInfo
 * that starts non-null, while ipInfo starts null. Int flags use 1 for yes, and isComplete,
 * isSeller and isStudio turn them into booleans.
 */
package com.telralor.game.core.user;

/**
 * The logged-in user, as the log-in and user-info replies give it; UserDetailFetcher also fills
 * one for another user.
 */
public class UserInfo {

    public static class SellerInfo {
        public int isStudio = 0;
        public String studioUuid = "";
        public String studioName = "";
        // 1 = studio owner, 2 = studio member
        public int roleInStudio = 0;
        public int mallVip = 0;
        public String vipName = "";
        public String mallYearFeeEndTime = "";
    }

    public static class IpInfo {
        public String curIp = "";
        public String curIpCity = "";
        public String prevIp = "";
        public String prevIpCity = "";
    }

    public String sessionId = "";
    public String uuid = "";
    public String userId = "";
    public String nickname = "";
    public String webName = "";
    public String realName = "";
    /**
     * The name of the default head image, used until a reply sets another.
     */
    public String headName = "head_def";
    public String phone = "";
    public int isComplete = 0;
    /**
     * A temporary user counts as logged in but not as account-ready.
     */
    public boolean isTemporary = false;
    public int points = 0;
    public int credit = 0;
    public int isSeller = 0;
    public boolean isMallMySeller = false;
    public int withdrawInfoFlag = 0;
    public SellerInfo sellerInfo = new SellerInfo();
    /**
     * Null until a parser sets it; callers must check before use.
     */
    public IpInfo ipInfo = null;

    private String accountId = "";
    private String password = "";
    /** The pay password, as AppUtils.encryptWithKey gives it. */
    private String payPassword = "";

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getWebName() {
        return webName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty uuid; uuid must not be null or this throws.
        return !uuid.isEmpty();
    }

    public boolean isAccountReady() {
        return isLoggedIn() && !isTemporary;
    }

    public boolean isComplete() {
        return isComplete == 1;
    }

    public boolean isSeller() {
        return isSeller == 1;
    }

    public void markOpened() {
        // Sets the seller flag on the local object only; nothing is sent to the server.
        isSeller = 1;
    }

    public boolean needsDeliverHint() {
        // Same answer as isSeller.
        return isSeller();
    }

    /** Forgets the studio after the user has left it. */
    public void clearStudio() {
        // Replaces the seller data with fresh defaults, so isStudio, isVip and getRoleInStudio all
        // reset too.
        sellerInfo = new SellerInfo();
    }

    public boolean isStudio() {
        return sellerInfo.isStudio == 1;
    }

    public String getStudioUuid() {
        return sellerInfo.studioUuid;
    }

    public String getStudioName() {
        return sellerInfo.studioName;
    }

    public void setStudioName(String studioName) {
        sellerInfo.studioName = studioName;
    }

    public int getRoleInStudio() {
        return sellerInfo.roleInStudio;
    }

    public boolean isVip() {
        // Any level above 0 counts: mallVip 2 gives true.
        return sellerInfo.mallVip > 0;
    }

    public int getVipLevel() {
        return sellerInfo.mallVip;
    }

    public String getVipName() {
        return sellerInfo.vipName;
    }

    public String getVipEndTime() {
        return sellerInfo.mallYearFeeEndTime;
    }
}
