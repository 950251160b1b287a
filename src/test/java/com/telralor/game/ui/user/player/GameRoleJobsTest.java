/*
 * Drives the buyer's game-role screens through the running app and checks the results in the shop
 * manager and in the server's recorded state. manageRoles logs in, seeds two roles with the first
 * as the default and opens the role list, and roleForm continues from there to the add form.
 * defaultRole reads back whichever role findRole returns when no name is given, and the tests
 * treat that as the game's default. Each test changes the default through the UI and then asserts
 * on that read-back, so the seeding in manageRoles fixes the starting point of every check.
 */
package com.telralor.game.ui.user.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telralor.game.AppTestBase;
import com.telralor.game.GameApp;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.ui.main.MainActivity;
import com.telralor.game.wow.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A buyer's game roles, from the personal tab's buyer panel, against the mall stand-in. */
@Config(qualifiers = "w360dp-h2000dp") // a screen tall enough to show every row
public class GameRoleJobsTest extends AppTestBase {

    /** Logs the buyer in, with two roles of the game made earlier, and opens the role management. */
    static Activity manageRoles() {
        logIn("player01", "pass123");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        addRole("wow", "二区", "燃烧之刃", "战士小明", "部落");
        // Making the first role the default means the tests start with row 0 selected, so a change
        // to row 1 shows up in both selectors.
        GameApp.getShopManager(null).setDefaultRole("wow", "法师小明");
        ActivityController<MainActivity> main = personalTab();
        // tap returns the activity the tap starts, here the role management screen.
        return tap(main, R.id.personal_role_mage_ll);
    }

    static String defaultRole() {
        // With a null name the tests expect the game's current default. A missing role becomes a
        // null name, so an assertEquals against a name fails instead of throwing.
        RoleInfo role = GameApp.getShopManager(null).findRole("wow", null);
        return role == null ? null : role.roleName;
    }

    @Test
    public void theRolesOfTheGameShowAndTheLongPressOrATapMakesOneTheDefault() {
        Activity roles = manageRoles();
        final ListView list = (ListView) roles.findViewById(R.id.mangrole_roles_lv);
        // The list fills asynchronously, and two rows means both seeded roles have loaded.
        await(() -> list.getChildCount() == 2);

        longPress(list.getChildAt(1));
        tap(popup().getContentView()
                .findViewById(R.id.role_set_default_btn));
        // Runs the pending main-looper tasks so the list has redrawn after the default change
        // before the selector states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("战士小明", defaultRole());
        assertTrue(list.getChildAt(1).findViewById(R.id.role_selector).isSelected());
        assertFalse(list.getChildAt(0).findViewById(R.id.role_selector).isSelected());

        // A plain tap on row 0 also sets the default, but the change lands later, so it is awaited
        // instead of checked at once.
        tap(list.getChildAt(0));
        await(() -> "法师小明".equals(defaultRole()));
        assertTrue(list.getChildAt(0).findViewById(R.id.role_selector).isSelected());
    }

    /** From the role management's add button, the role form. */
    static Activity roleForm(Activity roles) {
        tap(roles.findViewById(R.id.titlebar_right));
        Activity form = follow(roles);
        final EditText camp = (EditText) form.findViewById(R.id.role_game_zhenying);
        // The form fills the camp field itself, and waiting for it shows the form has loaded. The
        // test never types a camp, so the camp asserted later comes from this prefill.
        await(() -> camp.getText().length() > 0);
        return form;
    }

    @Test
    public void aNewReceivingRoleIsSentAndBecomesTheGamesDefault() throws Exception {
        Activity roles = manageRoles();
        final Activity form = roleForm(roles);

        ((EditText) form.findViewById(R.id.role_game_region)).setText("一区");
        ((EditText) form.findViewById(R.id.role_game_server)).setText("白银之手");
        ((EditText) form.findViewById(R.id.role_name)).setText("牧师小明");
        tap(form.findViewById(R.id.role_create_btn));

        // Finishing with RESULT_OK is the form's sign that the role was accepted.
        await(() -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONArray sent = server.state.getJSONArray("roles");
        // The five fields are joined into one string so a mismatch shows all of them together. The
        // owner is the logged-in account.
        assertEquals("牧师小明/一区/白银之手/联盟/player01", sent.getJSONObject(0).getString("roleName") + "/"
                + sent.getJSONObject(0).getString("region") + "/" + sent.getJSONObject(0).getString("server") + "/"
                + sent.getJSONObject(0).getString("camp") + "/" + sent.getJSONObject(0).getString("owner"));
        // The career is never typed in the test, so only its presence is checked.
        assertFalse(sent.getJSONObject(0).getString("career").isEmpty());
        // A newly created role also becomes the game's default.
        assertEquals("牧师小明", defaultRole());
    }

    @Test
    public void anUnpaidOrdersRoleSwitchesThroughTheRoleChoiceAndOpensItsArmoryPage() {
        Activity orders = PurchaseOrderJobsTest.detail(R.id.player_order_wait_pay, "D1001");
        // Seeding starts only once the detail shows its switch button, which means the order has
        // loaded.
        awaitText(orders, "切换");
        addRole("wow", "一区", "艾露恩", "法师小明", "联盟");
        addRole("wow", "二区", "燃烧之刃", "战士小明", "部落");
        GameApp.getShopManager(null).setDefaultRole("wow", "法师小明");

        tap(orders.findViewById(R.id.look_role_info_btn));
        // The expected URI carries the server and name of the default role seeded just above.
        Intent armory = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, armory.getAction());
        assertEquals("http://www.battlenet.com.cn/wow/zh/character/艾露恩/法师小明/advanced", armory.getData().toString());

        tap(orders.findViewById(R.id.modify_role_info_btn));
        // Only the low 16 bits are compared, because a request started from a fragment carries the
        // fragment's index in the upper bits of requestCode.
        assertEquals(259, shadowOf(orders).peekNextStartedActivityForResult().requestCode & 0xffff);
        Activity choice = follow(orders);
        final ListView list = (ListView) choice.findViewById(R.id.mangrole_roles_lv);
        await(() -> list.getChildCount() == 2);
        tap(list.getChildAt(1));

        await(() -> choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        // The chosen row's index comes back in the result, 1 for the second row, and that role
        // also becomes the default.
        assertEquals(1, shadowOf(choice).getResultIntent().getIntExtra(ManageGameRoleActivity.EXTRA_RESULT_ROLE_INDEX, -1));
        assertEquals("战士小明", defaultRole());
    }

    @Test
    public void aRegionSpecificCategoryAsksForRegionServerAndCampOrJumpsToTheRoleForm() {
        logIn("player01", "pass123");
        // Opening this category leads to a server picker instead of to goods, which the next lines
        // check.
        Activity category = openCategory(startToHome(), "材料");
        final Activity picker = follow(category);
        assertTrue(shown(picker) instanceof GameServerSelectFgt);
        // Waits until the camp container shows, because the camp field is typed into below.
        await(() -> picker.findViewById(R.id.zhengying_container).isShown());

        tap(picker.findViewById(R.id.select_or_use_role));
        // The role-form button starts CommonFragmentActivity with CreateRoleFragment named under
        // EXTRA_FRAGMENT. The test stays on the picker instead of following it.
        Intent form = shadowOf(picker).getNextStartedActivity();
        assertEquals(CreateRoleFragment.class.getName(), form.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT));

        ((EditText) picker.findViewById(R.id.role_game_region)).setText("二区");
        ((EditText) picker.findViewById(R.id.role_game_server)).setText("燃烧之刃");
        ((EditText) picker.findViewById(R.id.role_game_zhenying)).setText("部落");
        tap(picker.findViewById(R.id.role_create_btn));

        // Submitting on the picker finishes it with no wait, and it stores a default role with the
        // typed region, server and camp.
        assertTrue(picker.isFinishing());
        RoleInfo chosen = GameApp.getShopManager(null).findDefaultRole("wow", false);
        assertEquals("二区/燃烧之刃/部落", chosen.region + "/" + chosen.server + "/" + chosen.zhenying);
    }
}
