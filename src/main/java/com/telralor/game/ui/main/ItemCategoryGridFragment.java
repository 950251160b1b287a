/*
 * Builds a sectioned grid of products from the ProductItem given through setDataSource, so
 * setDataSource must run before createView. Each product group becomes one section: its header
 * shows the group title and subtitle, and its GridView gets a GoodsAdapter fed with one
 * AccountInfo per product. Clicks are routed to GridItemClickListener, and onRefresh only redraws
 * the title bar.
 */
package com.telralor.game.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telralor.game.auction.GameDataSetter;
import com.telralor.game.home.catalog.ProductGroup;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.adapter.GoodsAdapter;

import java.util.ArrayList;

public class ItemCategoryGridFragment extends FragmentRoot implements GameDataSetter {

	private String title = "";
	ProductItem item;

	private View rootView = null;

	@Override
	public Object queryInterface(String name) {
		// Returns itself only for the name "IGameDataSetter"; any other name yields null.
		if (name.equals("IGameDataSetter")) {
			return this;
		}

		return null;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setDataSource(ProductItem item) {
		this.item = item;
		this.setTitle(item.title);
	}

	@Override
	public boolean loadData(String domain) {
		return true;
	}

	@Override
	public void onRefresh(int dataType) {
		refreshTitle();
	}

	private void refreshTitle() {
		TitleBar titlebar = new TitleBar(this.getActivity());
		titlebar.showBackButton();
		titlebar.showRightButton(false);
		titlebar.setTitle(this.title);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = GridViewHelper.inflate(inflater);
		refreshTitle();

		// With no groups the inflated layout is returned as is, before any section setup.
		int groupCount = item.getGroupCount();
		if (groupCount == 0) {
			return rootView;
		}

		// Sections are iterated up to the count returned by setupSections, and each section index
		// is also used as a group index into item.
		int nSectionCount = GridViewHelper.setupSections(rootView, groupCount);

		for (int nSection = 0; nSection < nSectionCount; ++nSection) {
			ArrayList<GoodsAdapter.AccountInfo> aiList = new ArrayList<GoodsAdapter.AccountInfo>();

			ProductGroup pg = item.getGroup(nSection);
			// A group with an empty title has its whole header hidden rather than showing blank
			// text.
			if (pg.title.equals("")) {
				GridViewHelper.getSectionHeader(rootView, nSection).setVisibility(View.GONE);
			} else {
				GridViewHelper.getSectionTitle(rootView, nSection).setText(pg.title);
				GridViewHelper.getSectionSubtitle(rootView, nSection).setText(pg.subtitle);
			}

			int productCount = pg.getProductCount();
			for (int j = 0; j < productCount; ++j) {
				ProductItem pi = pg.getProduct(j);
				GoodsAdapter.AccountInfo ai = new GoodsAdapter.AccountInfo();
				ai.title = pi.title;
				ai.path = pi.pathSegment;
				ai.gameName = pi.gameName;
				ai.setProduct(pi);
				aiList.add(ai);
			}

			GridView gv = GridViewHelper.getSectionGrid(rootView, nSection);
			// Any uiStyle containing the character 3 selects three columns and anything else
			// selects two; a style containing "3" gives 3, one without it gives 2. The adapter is
			// told the same count as the grid.
			int columns = item.uiStyle.indexOf("3") != -1 ? 3 : 2;

			gv.setNumColumns(columns);

			GoodsAdapter adapter = new GoodsAdapter(this.getActivity(), aiList);
			gv.setAdapter(adapter);
			adapter.setColumnCount(columns);

			gv.setOnItemClickListener(new GridItemClickListener(this, adapter));
		}

		return rootView;
	}

}
