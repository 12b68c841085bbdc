/*
 * Calls the product adapters' getView directly, with one-item lists built by one, and swaps the
 * list between calls to check that a row or cell shows only the current item's data. resource
 * reads a drawable's source resource id through Robolectric's shadow, so a downloaded picture
 * gives a value other than icon_default.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrinia.sg560.adapter.ProductsAdapter;
import com.ixrinia.sg560.adapter.ProductsGridAdapter;
import com.ixrinia.sg560.modle.InformationData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rows of the product lists and the cells of the enterprise's product grid, when reused for another item. */
public class AdaptersTest extends JobTest {
	static List<InformationData> one(String title, String picUrl, String prise) {
		InformationData item = new InformationData(title);
		item.setPicUrl(picUrl);
		item.setPrise(prise);
		List<InformationData> list = new ArrayList<InformationData>();
		list.add(item);
		return list;
	}

	static int resource(ImageView picture) {
		return shadowOf(picture.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aReusedGridCellShowsItsOwnProductsPictureOrTheDefault() throws Exception {
		ProductsGridAdapter grid = new ProductsGridAdapter(RuntimeEnvironment.getApplication());
		// The first item has no picture URL; its cell is then passed back as convertView for an
		// item that has one.
		grid.setList(one("该企业没有放置任何产品", null, null));
		View cell = grid.getView(0, null, null);
		grid.setList(one("热轧卷板", "http://api.trade.example/pic/product1.png", null));
		grid.getView(0, cell, null);
		ImageView picture = (ImageView) cell.findViewById(R.id.iv_item);
		assertEquals(View.VISIBLE, picture.getVisibility());
		until(() -> resource(picture) != R.drawable.icon_default);
		grid.setList(one("镀锌方管", "", null));
		grid.getView(0, cell, null);
		// An empty URL must reset the reused cell to the default icon instead of keeping the
		// earlier download.
		assertEquals(R.drawable.icon_default, resource(picture));
	}

	@Test
	public void aReusedProductRowShowsNoPriceForAnItemWithout() {
		ProductsAdapter products = new ProductsAdapter(RuntimeEnvironment.getApplication());
		products.setList(one("热轧卷板", "", "3850元/吨"));
		products.getView(0, null, null);
		// The second item has no price, so its row must show empty text rather than the first
		// item's price.
		products.setList(one("供应黄金项链", "", null));
		TextView price = (TextView) products.getView(0, null, null).findViewById(R.id.item_prise);
		assertEquals("", price.getText().toString());
	}
}
