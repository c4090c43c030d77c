/*
 * Extends the list-view spec with settings for a large scrolling list: a total row count,
 * hierarchical and big-scroll flags, an SQLDataSourceParser, and an optional list of Category
 * entries. The category list is created only when the first one is added, so getCategories returns
 * null for a spec that never had one. The nested Category holds one entry's name, label, default
 * value and multi-select flag.
 */
package com.renbemex.uniplatform.specs;

import com.renbemex.uniplatform.parsers.SQLDataSourceParser;

import java.util.Vector;

public class BigScrollSpecs extends ListViewSpecs {
	private boolean hierarchical;
	private boolean bigScrollView;
	private int totalRows;
	private SQLDataSourceParser sqlParser;
	/**
	 * Null until addCategory is first called, so callers of getCategories must handle null.
	 */
	private Vector categories;
	
	public void addCategory(Category c){
		// The categories list starts as null and is created on the first addCategory call. The
		// check is made under the lock, so two first calls create one list.
		synchronized (this) {
			if(categories == null){
				categories = new Vector();
			}
		}
		// Categories keep the order they were added in, and duplicates are kept as separate
		// entries.
		categories.addElement(c);
	}
	
	public Vector getCategories(){
		return categories;
	}
	
	public SQLDataSourceParser getSqlParser() {
		return sqlParser;
	}
	public int getTotalRows() {
		return totalRows;
	}
	public boolean isBigScrollView() {
		return bigScrollView;
	}
	public boolean isHierarchical() {
		return hierarchical;
	}
	public void setBigScrollView(boolean bigScrollView) {
		this.bigScrollView = bigScrollView;
	}
	public void setHierarchical(boolean hierarchical) {
		this.hierarchical = hierarchical;
	}
	public void setSqlParser(SQLDataSourceParser sqlParser) {
		this.sqlParser = sqlParser;
	}
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
	
	/**
	 * A static nested class, so it can be created without a BigScrollSpecs instance.
	 */
	public static class Category {
		private String name;
		private String label;
		private boolean multiSelect;
		private String defaultValue;
		
		
		public Category(){}
		
		/**
		 * The argument order is name, defaultValue, label: the default value comes before the
		 * label.
		 */
		public Category(String name, String defaultValue, String label, boolean multiSelect){
			this.name = name;
			this.defaultValue = defaultValue;
			this.label = label;
			setMultiSelect(multiSelect);
		}
		public String getDefaultValue() {
			return defaultValue;
		}
		public String getLabel() {
			return label;
		}
		public java.lang.String getName() {
			return name;
		}
		public boolean isMultiSelect() {
			return multiSelect;
		}
		public void setDefaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public void setMultiSelect(boolean multiSelect) {
			this.multiSelect = multiSelect;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	
	
}
