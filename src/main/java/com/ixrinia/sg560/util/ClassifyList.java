/*
 * Holds the fixed category names used for buying and supply entries; addData must run before
 * getList, which otherwise returns null.
 */
package com.ixrinia.sg560.util;

import java.util.ArrayList;
import java.util.List;

/**
 * @NAME ClassifyList
 * @DESCRIBE 分类静态数据作为购买和供应的分类使用
 * 
 */
public class ClassifyList {
	private List<String> list;

	/**
	 * Each call builds a new list of 31 names, so calling again does not duplicate entries; an
	 * index into the list means this exact order.
	 */
	public void addData() {
		list = new ArrayList<String>();
		list.add("珠宝首饰");
		list.add("电子元器件");
		list.add("仪器仪表");
		list.add("农林牧副渔");
		list.add("电工电气");
		list.add("家居用品");
		list.add("广电设备");
		list.add("数码产品");
		list.add("汽摩及配件");
		list.add("办公图书");
		list.add("工程建筑");
		list.add("体育休闲");
		list.add("环保及水处理");
		list.add("鞋衣箱包");
		list.add("安防消防");
		list.add("家用电器");
		list.add("机械行业设备");
		list.add("石油化工");
		list.add("五金工具");
		list.add("涂料橡塑");
		list.add("印刷包装");
		list.add("制药医疗");
		list.add("纺织皮革");
		list.add("能源冶金");
		list.add("交通运输");
		list.add("二手转让");
		list.add("商务服务");
		list.add("项目合作");
		list.add("代理");
		list.add("加工");
		list.add("库存");
	}

	public List<String> getList() {
		// Returns the live list rather than a copy, so a change made by one caller is seen by all.
		return list;
	}

}
