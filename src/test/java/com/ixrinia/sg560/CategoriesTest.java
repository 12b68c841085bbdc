/*
 * Starts the supply-category and product-library screens and checks that each shows its title over
 * a grid of 31 categories. grid makes those two checks and returns the GridView for further taps.
 */
package com.ixrinia.sg560;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

/** Supply categories, product library. */
public class CategoriesTest extends JobTest {
	static GridView grid(Activity screen, String title) {
		assertEquals(title, text(screen, R.id.title_text));
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		assertEquals(31, grid.getAdapter().getCount());
		return grid;
	}

	@Test
	public void supplyCategoryOpensItsListWithTitleAndTypeId() {
		Activity offers = start(OfferActivity.class, intent(OfferActivity.class));
		GridView grid = grid(offers, "供应信息");
		TextView cell = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.classify_text);
		assertEquals("仪器仪表", cell.getText().toString());
		// Clicking position 2 must open OfferlistActivity with the cell's name as title and typeId
		// 3, one more than the position.
		grid.performItemClick(cell, 2, 2);
		Intent next = next();
		assertEquals(OfferlistActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("仪器仪表", next.getStringExtra("title"));
		assertEquals(3, next.getIntExtra("typeId", 0));
		ListsTest.backFinishes(offers);
	}

	@Test
	public void productLibraryShowsTheCategoriesAndSearches() {
		Activity products = start(ProductsActivity.class, intent(ProductsActivity.class));
		grid(products, "产品库");
		// searchesWith and backFinishes come from ListsTest and are shared with the tests of the
		// list screens.
		ListsTest.searchesWith(products, -1);
		ListsTest.backFinishes(products);
	}
}
