/*
 * Holds one role's form values as plain public strings, each starting empty rather than null.
 */
package com.telralor.game.data.user.role;

/**
 * The create-role form as it is sent to user/create_role (json_role, written by Gson).
 */
public class RoleInfoPojo {
    public String gameTag = "";
    public String roleName = "";
    public String race = "";
    public String region = "";
    public String server = "";
    public String camp = "";
    public String career = "";
    public String armorType = "";
    public String talent = "";
}
