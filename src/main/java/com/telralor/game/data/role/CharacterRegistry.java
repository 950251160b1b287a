/*
 * Static helpers that look up a user's default role for a game and turn a role's region and server
 * into display text. They draw on the shop manager and the home catalogue.
 */
package com.telralor.game.data.role;

import com.telralor.game.GameApp;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.logic.user.role.RoleInfo;

/**
 * The user's default role of a game, and the region and server text shown for a role.
 */
public final class CharacterRegistry {
    private CharacterRegistry() {
    }

    /** The user's default role of the game, or null. */
    public static RoleInfo findRole(String gameTag) {
        return GameApp.getShopManager(null).findRole(gameTag, null);
    }

    public static String findRoleName(String gameTag) {
        RoleInfo role = findRole(gameTag);
        // A missing role gives an empty name, never null.
        return role == null ? "" : role.roleName;
    }

    /** "region server", or the role's server description when both are empty. */
    public static String getServerName(RoleInfo role) {
        // The role and its region and server must be non-null. For example, region "East" with an
        // empty server gives "East" once the trailing space is trimmed.
        if (role.region.length() == 0 && role.server.length() == 0) {
            return role.serverDesc;
        }
        return (role.region + " " + role.server).trim();
    }

    /** "server/region/game" with the empty parts left out. */
    public static String formatServerInfo(String gameTag, String region, String server) {
        ShopConfig game = HomeDataManager.getInstance().findGame(gameTag);
        // A game missing from the catalogue shows its raw tag instead.
        String gameLabel = game == null ? gameTag : game.label;
        StringBuilder text = new StringBuilder();
        // The order is server, region, game. For example, server "S1", region null and label
        // "Game" gives "S1/Game", with no doubled slash.
        for (String part : new String[] {server, region, gameLabel}) {
            if (part != null && part.length() > 0) {
                if (text.length() > 0) {
                    text.append("/");
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
