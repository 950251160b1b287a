/*
 * Serializable value holder for a role. fromPojo builds one from a RoleInfoPojo, copying camp,
 * career and talent into zhenying, zhiye and tianfu, and makes one key from the region, server and
 * role name. The phone, qq and other buyer fields are left at "" by fromPojo.
 */
package com.telralor.game.logic.user.role;

import com.telralor.game.data.user.role.RoleInfoPojo;

import java.io.Serializable;

/**
 * A game role of the user, or the server the user picked for a game (region, server, faction).
 * Also the buyer's role of an order and of a payment.
 */
public class RoleInfo implements Serializable {
    public String roleId = "";
    public String roleKey = "";
    public String roleName = "";
    public boolean selected = false;

    public String gameTag = "";
    public String gameName = "";

    public String region = "";
    public String server = "";
    public String serverDesc = "";
    public String addressKey = "";

    public String zhenying = "";
    public String zhiye = "";
    public String tianfu = "";
    public String race = "";
    public String armorType = "";
    // The item type a goods list is filtered by
    public String zbType = "";

    public String phone = "";
    public String qq = "";
    public String buyerMsg = "";
    public String extraInfo = "";

    public static RoleInfo fromPojo(RoleInfoPojo pojo) {
        RoleInfo role = new RoleInfo();
        role.gameTag = pojo.gameTag;
        role.roleName = pojo.roleName;
        role.region = pojo.region;
        role.server = pojo.server;
        role.zhenying = pojo.camp;
        role.zhiye = pojo.career;
        role.tianfu = pojo.talent;
        role.race = pojo.race;
        role.armorType = pojo.armorType;
        // Joins with "|": region A, server B and name C give "A|B|C"; a null part shows as "null"
        // in the key, by Java string concatenation.
        role.roleKey = pojo.region + "|" + pojo.server + "|" + pojo.roleName;
        // roleId takes the same key, so both fields identify the role the same way.
        role.roleId = role.roleKey;
        return role;
    }
}
