package com.renbemex.uniplatform.parsers;

/**
 * One value of a category: the category_item row's id and value, and the category it belongs to.
 */
public class CategoryItemData {
	private int itemId;
	private int categoryId;
	private String name;

	public int getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
