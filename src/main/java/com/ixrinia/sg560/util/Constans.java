/*
 * Integer codes grouped in two nested classes: outcomes of a data load and page types.
 */
package com.ixrinia.sg560.util;

/**
 * @NAME Constans
 * @DESCRIBE 常量
 * 
 */
public class Constans {
	/**
	 * Inner classes, but their static final constants are still reached as
	 * Constans.DEF_RESULT_CODE.ERROR; the five values 1 to 5 are distinct.
	 */
	public class DEF_RESULT_CODE {
		public final static int ERROR = 1;
		public final static int NO_DATA = 2;
		public final static int REFRESH = 3;
		public final static int LOAD = 4;
		public final static int FIRST = 5;

	}

	public class DEF_INDEX_TYPE {
		public final static int HOME = 1;
		public final static int BUY = 2;
		public final static int BUY_DETAIL = 3;
		/**
		 * No page type has the value 4; the codes skip from 3 to 5.
		 */
		public final static int OFFER_DETAIL = 5;
		public final static int HOT_PRODUCTS = 6;
		public final static int PRODUCT_DETAIL = 7;
		public final static int ENTERPRISE = 8;
		public final static int ENTERPRISE_DETAIL = 9;
		public final static int NEWS_DETAIL = 10;
	}
}
