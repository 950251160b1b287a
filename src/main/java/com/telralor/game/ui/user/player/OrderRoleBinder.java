/*
 * Fills the role part of an order detail view from a RoleInfo and wires its buttons. With no role
 * it can at most offer a create button; with one it sets the name and server and reveals optional
 * rows only when their data is present. personalAuction and orderState pick the controls: state 0
 * allows create or switch outside personal auctions, while states 3 and 100 keep phone and QQ
 * hidden. Every visibility change here is to VISIBLE, so rows not revealed keep whatever
 * visibility the layout or an earlier bind gave them.
 */
package com.telralor.game.ui.user.player;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.data.role.CharacterRegistry;
import com.telralor.game.logic.user.role.RoleInfo;
import com.telralor.game.wow.R;

/**
 * 将游戏角色信息绑定到订单详情页的 View。
 */
public class OrderRoleBinder {
    public static void bindRoleInfo(FragmentRoot root, View orderView, ProductItem product,
                                    RoleInfo roleInfo, boolean personalAuction, int orderState) {
        TextView orderRole = (TextView)orderView.findViewById(R.id.order_detail_role);
        Button modifyRoleInfoBtn = (Button)orderView.findViewById(R.id.modify_role_info_btn);

        // With a null role only the create button can appear. It needs a non-auction order in
        // state 0 and a product, because its listener reads the product's game name.
        if (roleInfo == null) {
            if (!personalAuction && product != null && orderState == 0) {
                modifyRoleInfoBtn.setText("创建");
                modifyRoleInfoBtn.setVisibility(View.VISIBLE);
                modifyRoleInfoBtn.setOnClickListener(new CreateRoleListener(root, product));
            }
        } else {
            // Switch follows the same non-auction, state-0 rule as create but needs no product.
            if (!personalAuction && orderState == 0) {
                modifyRoleInfoBtn.setText("切换");
                modifyRoleInfoBtn.setVisibility(View.VISIBLE);
                modifyRoleInfoBtn.setOnClickListener(new RoleDefaultClickListener(root, roleInfo));
            }

            orderRole.setText(roleInfo.roleName);

            // Copying the role name is offered only in personal auctions.
            if (personalAuction) {
                Button copyRoleName = (Button)orderView.findViewById(R.id.copy_role_name_btn);
                copyRoleName.setVisibility(View.VISIBLE);
                copyRoleName.setOnClickListener(new CopyTextClickListener(root, roleInfo));
            }

            // The armory button appears for every order that has a role.
            Button checkRoleInfoBtn = (Button)orderView.findViewById(R.id.look_role_info_btn);
            checkRoleInfoBtn.setVisibility(View.VISIBLE);
            checkRoleInfoBtn.setOnClickListener(new ArmoryClickListener(roleInfo, root));

            // The zhenying row depends on the game config looked up by gameTag; an unknown tag, or
            // a game without it, leaves the row hidden.
            ShopConfig game = HomeDataManager.getInstance().findGame(roleInfo.gameTag);
            if (game != null && game.hasZhenying()) {
                LinearLayout zhenyingLayout = (LinearLayout)orderView.findViewById(R.id.buyer_zhenying_ll);
                TextView zhenyingTV = (TextView)zhenyingLayout.findViewById(R.id.order_detail_role_zhenying);
                zhenyingTV.setText(roleInfo.zhenying);

                zhenyingLayout.setVisibility(View.VISIBLE);
            }

            // The zhiye and tianfu rows appear only for non-empty text; a null value would throw
            // on isEmpty.
            if (!roleInfo.zhiye.isEmpty()) {
                LinearLayout zhiyeLayout = (LinearLayout)orderView.findViewById(R.id.buyer_zhiye_ll);
                zhiyeLayout.setVisibility(View.VISIBLE);
                TextView zhiyeTV = (TextView)orderView.findViewById(R.id.order_detail_role_zhiye);
                zhiyeTV.setText(roleInfo.zhiye);
            }

            if (!roleInfo.tianfu.isEmpty()) {
                LinearLayout tianfuLayout = (LinearLayout)orderView.findViewById(R.id.buyer_tianfu_ll);
                tianfuLayout.setVisibility(View.VISIBLE);
                TextView tianfuTV = (TextView)orderView.findViewById(R.id.order_detail_role_tianfu);
                tianfuTV.setText(roleInfo.tianfu);
            }

            TextView orderGameRegionServer = (TextView)orderView.findViewById(R.id.order_detail_server_region_game);
            orderGameRegionServer.setText(CharacterRegistry.getServerName(roleInfo));

            // The phone row needs a personal auction, a non-empty phone and a state other than 3
            // or 100; for example, state 3 with a phone keeps it hidden.
            if (personalAuction && roleInfo.phone.length() > 0
                    && orderState != 3
                    && orderState != 100) {
                LinearLayout layout = (LinearLayout)orderView.findViewById(R.id.buyer_phone_ll);
                layout.setVisibility(View.VISIBLE);

                TextView contactPhone = (TextView)orderView.findViewById(R.id.order_detail_buyer_phone_tv);
                contactPhone.setText(roleInfo.phone);

                if (personalAuction) {
                    Button callPhoneBtn = (Button)orderView.findViewById(R.id.call_phone_btn);
                    callPhoneBtn.setVisibility(View.VISIBLE);
                    callPhoneBtn.setOnClickListener(new ContactClickListener(root, roleInfo));

                    Button sendSmsBtn = (Button)orderView.findViewById(R.id.send_sms_btn);
                    sendSmsBtn.setVisibility(View.VISIBLE);
                    sendSmsBtn.setOnClickListener(new SmsRoleClickListener(root, roleInfo));
                }
            }

            // QQ uses the same state rule as phone but shows for any order type.
            if (roleInfo.qq.length() > 0
                    && orderState != 3
                    && orderState != 100) {
                LinearLayout layout = (LinearLayout)orderView.findViewById(R.id.buyer_qq_ll);
                layout.setVisibility(View.VISIBLE);

                TextView contactQQ = (TextView)orderView.findViewById(R.id.order_detail_buyer_qq_tv);
                contactQQ.setText(roleInfo.qq);
            }

            // The buyer message ignores order state and shows whenever it is non-empty.
            if (roleInfo.buyerMsg.length() > 0) {
                LinearLayout layout = (LinearLayout)orderView.findViewById(R.id.buyer_msg_ll);
                layout.setVisibility(View.VISIBLE);

                TextView buyerMsg = (TextView)orderView.findViewById(R.id.buyer_msg);
                buyerMsg.setText(roleInfo.buyerMsg);
            }
        }
    }
}
