/*
 * Edits the equipment attributes of a listing: four fixed fields (zhiye, level, type and place)
 * that product params switch on or off, and up to five free name/value rows. Callers set the
 * product, the attribute map and pair list, and the submit listener before the view is created.
 * initViews derives the ConfigFlags, creates each fixed input and hides the disabled ones, then
 * fillViews pre-fills every field from the map and the list. On OK, submit validates, writes the
 * results straight into the caller's map and list, calls onComplete and closes the screen.
 */
package com.telralor.game.ui.user.seller.sellgoods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.home.catalog.HomeDataManager;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.home.catalog.ShopConfig;
import com.telralor.game.catalog.InputHelpLoader;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.SuperAutoComplete;
import com.telralor.game.wow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 装备属性编辑
 */
public class EquipAttrEditFragment extends FragmentRoot {

    View rootView;

    public interface SubmitListener {
        public void onComplete();
    }

    /**
     * Must be set before the view is created, because buildConfig and every create method read its
     * params.
     */
    ProductItem productInfo;

    /**
     * Caller-owned map that submit writes into under the keys zhiye, zbplace, zbtype and zblevel.
     */
    HashMap<String, String> attrValues;

    /**
     * Caller-owned list that submit clears and rebuilds from the five free-form rows.
     */
    List<NameValuePair> attrPairs;

    SubmitListener submitListener;

    public void setProductInfo(ProductItem item) {
        productInfo = item;
    }

    public void setAttrs(HashMap<String, String> map, List<NameValuePair> pairs) {
        attrValues = map;
        attrPairs = pairs;
    }

    public void setSubmitListener(SubmitListener listener) {
        submitListener = listener;
    }

    // 装备属性名称
    final int[] attrNameIds = {
            R.id.custom_attr_1, R.id.custom_attr_2,
            R.id.custom_attr_3, R.id.custom_attr_4,
            R.id.custom_attr_5,
    };

    // 装备属性值
    final int[] attrValueIds = {
            R.id.custom_value_1, R.id.custom_value_2,
            R.id.custom_value_3, R.id.custom_value_4,
            R.id.custom_value_5,
    };

    //// 控制项是否显示
    public static class ConfigFlags {
        /**
         * True when at least one of the four fixed fields is enabled.
         */
        public boolean isAnyVisible() {
            return showLevel || showPlace || showType || showZhiye;
        }

        public ConfigFlags() {
        }

        // 装备等级是否显示
        public boolean showLevel = false;

        // 装备位置是否显示
        public boolean showPlace = false;

        // 装备类型是否显示
        public boolean showType = false;

        // 适合职业是否显示
        public boolean showZhiye = false;
    }

    /* 适合职业自动输入框 */
    SuperAutoComplete zhiyeInput;

    /* 装备等级输入框 */
    EditText zbLevelInput;

    /* 装备类型输入框 */
    SuperAutoComplete zbTypeInput;

    /* 所在位置自动输入框 */
    SuperAutoComplete zbPlaceInput;

    /**
     * Built in initViews and read only by validate; the create methods check the same params again
     * on their own.
     */
    ConfigFlags configFlags;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sell_add_equip_attr, null);

        initViews();
        return rootView;
    }

    private void initViews() {
        configFlags = buildConfig(productInfo);

        Button ok = (Button)rootView.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new EquipAttrEditClickListener(this));

        // A create method returns null when its container is missing, and the zhiye, level and
        // place methods also return null when their field is disabled; submit skips the key of any
        // null input.
        zhiyeInput = createZhiyeInput();
        zbLevelInput = createLevelInput();
        zbTypeInput = createZbTypeInput();
        zbPlaceInput = createPlaceInput();

        fillViews();
    }

    /**
     * Nothing is written back unless a listener is set and validation passes, so a failed submit
     * leaves the caller's map and list untouched.
     */
    final void submit() {
        if (submitListener == null)
            return;

        if (!validate())
            return ;

        if (zhiyeInput != null) {
            attrValues.put("zhiye", zhiyeInput.getText().toString());
        }
        if (zbPlaceInput != null) {
            attrValues.put("zbplace", zbPlaceInput.getText().toString());
        }
        if (zbTypeInput != null) {
            attrValues.put("zbtype", zbTypeInput.getText().toString());
        }
        if (zbLevelInput != null) {
            attrValues.put("zblevel", zbLevelInput.getText().toString());
        }
        // A row is kept only when both its name and its value are non-empty, and kept rows are
        // packed together, so filled rows 1 and 3 come back as rows 1 and 2 the next time the
        // screen opens.
        attrPairs.clear();
        for (int i = 0; i < attrNameIds.length; ++i) {
            EditText name = (EditText) rootView.findViewById(attrNameIds[i]);
            String nameString = name.getText().toString();
            if (nameString.length() == 0)
                continue;
            EditText value = (EditText) rootView.findViewById(attrValueIds[i]);
            String valueString = value.getText().toString();
            if (valueString.length() == 0)
                continue;

            attrPairs.add(new BasicNameValuePair(nameString, valueString));
        }

        submitListener.onComplete();
        // The listener runs before the screen closes, so it sees the updated map and list.
        getActivity().onBackPressed();
    }

    /**
     * Only the zhiye and type fields are required, and only when enabled; the check stops at the
     * first empty one, so at most one toast shows.
     */
    private boolean validate() {
        boolean valid = true;
        if (configFlags.showZhiye && zhiyeInput != null) {
            String text = zhiyeInput.getText().toString();
            if (text.equals("")) {
                ToastUtil.show(getActivity(), "适合职业为空");
                valid = false;
            }
        }
        if (valid && configFlags.showType && zbTypeInput != null) {
            String text = zbTypeInput.getText().toString();
            if (text.equals("")) {
                ToastUtil.show(getActivity(), "装备类型为空");
                valid = false;
            }
        }

        return valid;
    }

    @Override
    public void onRefresh(int nResultCode) {

    }

    /**
     * A missing key is treated as an empty string.
     */
    private String getAttr(String key) {
        String attr = attrValues.get(key);
        return attr == null ? "" : attr;
    }

    /**
     * An empty map value leaves the field as its create method set it, so a level taken from the
     * product extra survives unless the map has its own value.
     */
    public void fillViews() {
        String attr;

        // 装备等级
        if (zbLevelInput != null) {
            attr = getAttr("zblevel");
            if (attr.length() > 0)
                zbLevelInput.setText(attr);
        }
        // 所在位置
        if (zbPlaceInput != null) {
            attr = getAttr("zbplace");
            if (attr.length() > 0) {
                zbPlaceInput.setText(attr);
            }
        }
        // 适合职业
        if (zhiyeInput != null) {
            attr = getAttr("zhiye");
            if (attr.length() > 0) {
                zhiyeInput.setText(attr);
            }
        }
        // 装备类型
        if (zbTypeInput != null) {
            attr = getAttr("zbtype");
            if (attr.length() > 0) {
                zbTypeInput.setText(attr);
            }
        }

        // At most five pairs are shown; because submit rebuilds the list from the fields, pairs
        // past the fifth are not kept after a submit.
        int maxAttrCount = Math.min(attrPairs.size(), attrNameIds.length);
        for (int i = 0; i < maxAttrCount; ++i) {
            NameValuePair pair = attrPairs.get(i);
            EditText name = (EditText) rootView.findViewById(attrNameIds[i]);
            name.setText(pair.getName());
            EditText value = (EditText) rootView.findViewById(attrValueIds[i]);
            value.setText(pair.getValue());
        }
    }

    /**
     * A flag is set only when its param equals "1" exactly, and a missing param defaults to "" and
     * leaves the flag off.
     */
    public static ConfigFlags buildConfig(ProductItem product) {
        ConfigFlags flags = new ConfigFlags();

        String shown = "1";

        if (product.getParam("showZhiYe", "").equals(shown)) {
            // 适合职业
            flags.showZhiye = true;
        }

        if (product.getParam("showZBLevel", "").equals(shown)) {
            // 装备等级
            flags.showLevel = true;
        }

        if (product.getParam("showZBType", "").equals(shown)) {
            // 装备类型
            flags.showType = true;
        }

        if (product.getParam("showZBPlace", "").equals(shown)) {
            // 所在位置
            flags.showPlace = true;
        }
        return flags;
    }

    /**
     * Returns null when the container is absent or the field is disabled, and hides the container
     * in the second case.
     */
    protected SuperAutoComplete createZhiyeInput() {
        View zhiyeLayout = rootView.findViewById(R.id.zb_suitable_zhiye_container);
        if (zhiyeLayout == null)
            return null;

        SuperAutoComplete input = null;

        String shown = "1";
        if (productInfo.getParam("showZhiYe", "").equals(shown)) {
            // 适合职业
            input = (SuperAutoComplete) zhiyeLayout.findViewById(R.id.product_suitable_zhiye);
            // Suggestions come from the shop config for the product's gameName; if there is no
            // config or zhiye list, the input is still returned, just without suggestions.
            ShopConfig shop = HomeDataManager.getInstance().findGame(productInfo.gameName);
            if (shop != null) {
                ShopConfig.ZhiyeList zhiyes = shop.getZhiye();
                if (zhiyes != null) {
                    ArrayList<String> values = zhiyes.getNames();
                    ArrayList<String> labels = zhiyes.getHints();
                    // With no hints, the names go in as the only list; otherwise the hints go
                    // first and the names second.
                    if (labels == null) {
                        input.setSuggestionLists(values, null);
                    } else {
                        input.setSuggestionLists(labels, values);
                    }
                }
            }
        } else {
            // 不显示
            zhiyeLayout.setVisibility(View.GONE);
        }
        return input;
    }

    /**
     * Pre-fills from the product extra zblevel only when that value is non-empty.
     */
    protected EditText createLevelInput() {
        EditText input = null;

        // 装备等级
        View levelLayout = rootView.findViewById(R.id.zb_level_container);
        if (levelLayout != null) {
            String shown = "1";
            String ret = "";
            if (productInfo.getParam("showZBLevel", "").equals(shown)) {
                // 显示出来
                input = (EditText) levelLayout.findViewById(R.id.product_zb_level);
                String info = productInfo.getExtra("zblevel", ret);
                if (!info.equals(ret))
                    input.setText(info);
            } else {
                // 不显示
                levelLayout.setVisibility(View.GONE);
            }
        }
        return input;
    }

    /**
     * Unlike the other fields, the input is looked up from rootView and returned even when the
     * field is disabled, so submit still writes zbtype from a hidden field pre-filled from the
     * ZBType param.
     */
    protected SuperAutoComplete createZbTypeInput() {
        View typeLayout = rootView.findViewById(R.id.zb_type_container);
        if (typeLayout == null)
            return null;

        SuperAutoComplete input = null;

        String shown = "1";
        String ret = "";
        boolean isShow = productInfo.getParam("showZBType", "").equals(shown);
        String info = productInfo.getParam("ZBType", ret);
        input = (SuperAutoComplete) rootView.findViewById(R.id.product_for_zbtype);
        if (!info.equals(ret)) {
            input.setText(info);
        }
        if (!isShow) {
            // 不显示
            typeLayout.setVisibility(View.GONE);
        } else {
            // Preset suggestions are attached only for the game named "wow".
            if (productInfo.gameName.equals("wow")) {
                input.setSuggestions(InputHelpLoader.getFourChoices(), InputHelpLoader.getOtherFourChoices());
            }
            // 显示出来
        }
        return input;
    }

    /**
     * Place suggestions come from the shop config's place list as an array; the input works
     * without them when no config is found.
     */
    protected SuperAutoComplete createPlaceInput() {
        View locationLayout = rootView.findViewById(R.id.zb_place_container);
        if (locationLayout == null)
            return null;

        SuperAutoComplete input = null;

        String shown = "1";
        if (productInfo.getParam("showZBPlace", "").equals(shown)) {
            // 所在位置
            input = (SuperAutoComplete) locationLayout.findViewById(R.id.product_zb_place);
            ShopConfig shop = HomeDataManager.getInstance().findGame(productInfo.gameName);
            if (shop != null) {
                ShopConfig.ZbPlaceList areas = shop.getZbPlaces();
                if (areas != null) {
                    String[] items = areas.toArray();
                    if (items != null) {
                        input.setSuggestions(items, null);
                    }
                }
            }
        } else {
            // 不显示
            locationLayout.setVisibility(View.GONE);
        }
        return input;
    }
}
