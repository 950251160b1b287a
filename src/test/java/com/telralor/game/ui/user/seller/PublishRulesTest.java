/*
 * These tests drive the seller's sell forms, built by PublishJobsTest helpers, one field at a
 * time. Each tap of publish should return the refusal for the first rule that still fails. Each
 * assertion then fills only the field just refused, so the order of the asserts follows the order
 * of the form's checks. The server's JSON state is read to show that refused forms added nothing.
 */
package com.telralor.game.ui.user.seller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.telralor.game.AppTestBase;
import com.telralor.game.wow.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** What the sell forms refuse before they send, and the region markups the checklist needs. */
@Config(qualifiers = "w360dp-h2000dp")
public class PublishRulesTest extends AppTestBase {

    /** Taps the form's publish button and answers the toast it shows. */
    static String refusal(Activity form) {
        return toastAfterTap(form, R.id.publish_product_btn);
    }

    /**
     * Counts the product listings held in the server state, so a test can compare the count before
     * and after its refused taps.
     */
    int listings() throws Exception {
        return server.state.getJSONArray("products").length();
    }

    @Test
    public void goldRefusesAGoldPerYuanOutsideTheGamesLimits() throws Exception {
        int before = listings();
        Activity form = PublishJobsTest.sellForm("金币");
        type(form, R.id.role_game_region, "一区");
        type(form, R.id.role_game_server, "艾露恩");
        // With the region and server filled but no amount or price, the price check fails first.
        assertEquals("售价不能为<1分", refusal(form));
        type(form, R.id.unit_qty, "100");
        type(form, R.id.unit_price, "5");
        // A quantity of 100 at a price of 5 trips the upper bound of the gold-per-yuan ratio.
        assertEquals("售价折算比不能高于10", refusal(form));
        type(form, R.id.unit_price, "200");
        // The same quantity at a price of 200 trips the lower bound instead.
        assertEquals("售价折算比不能低于1", refusal(form));
        assertEquals(before, listings());
    }

    @Test
    public void normalItemRefusesAMissingServerTitleAmountOrAttributes() throws Exception {
        Activity form = PublishJobsTest.sellForm("装备");
        // The region and server are checked before the title, the quantity and the attributes.
        assertEquals("区服不能为空", refusal(form));
        type(form, R.id.role_game_region, "一区");
        type(form, R.id.role_game_server, "艾露恩");
        assertEquals("标题不能为空", refusal(form));
        type(form, R.id.product_title, "埃辛诺斯战刃");
        type(form, R.id.unit_qty, "0");
        assertEquals("数量不能为0", refusal(form));
        type(form, R.id.unit_qty, "1");
        type(form, R.id.unit_price, "120");
        assertEquals("请添加装备属性", refusal(form));

        // Opens the attribute dialog, whose OK button checks the class first and then the item
        // type.
        PublishJobsTest.publishWith(form, R.id.product_addattr_btn);
        assertEquals("适合职业为空", toastAfterTap(form, R.id.btn_ok));
        type(form, R.id.product_suitable_zhiye, "战士");
        assertEquals("装备类型为空", toastAfterTap(form, R.id.btn_ok));
    }

    @Test
    public void aNewPackageTheServerRefusesTellsItsMessage() throws Exception {
        Activity publish = PublishJobsTest.packageChoice();
        tapText(publish, "新建");
        type(publish, R.id.taocan_title, "纳克萨玛斯全通");
        type(publish, R.id.taocan_detail, "四个区全部首领");
        server.sessions.clear(); // the log-in ran out
        assertEquals("请先登录", toastAfterTap(publish, R.id.create_taocan_title_btn));
        // Expects two packages in the server state after the refusal.
        assertEquals(2, server.state.getJSONArray("taocans").length());
    }

    @Test
    public void boostingRefusesMissingHoursAndTheChecklistAMissingRegionMarkup() throws Exception {
        Activity form = PublishJobsTest.sellForm("角色升级");
        type(form, R.id.product_title, "60-70级快速代练");
        type(form, R.id.product_stock, "5");
        type(form, R.id.unit_price, "80");
        assertEquals("需要工时不能为空!", refusal(form));

        Activity checklist = PublishJobsTest.sellForm("副本代练");
        // The checklist rows load asynchronously, so the test waits for the region markup row
        // before typing into the form.
        await(() -> texts(checklist).contains("一区-艾露恩 加价"));
        type(checklist, R.id.product_title, "团本代打");
        type(checklist, R.id.product_stock, "4");
        ((TextView) inRow(checklist, "一区-艾露恩 加价", R.id.item_price_et)).setText("1.2");
        assertEquals("加价区服没填写！", refusal(checklist));
    }
}
