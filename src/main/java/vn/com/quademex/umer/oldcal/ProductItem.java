/*
 * Holds a product code, a group and a count. The constructor takes them in that order. Utils.check
 * groups these items by group and sums their counts.
 */
package vn.com.quademex.umer.oldcal;

public class ProductItem {
	private String ProductCode;
	private Double Count;
	private String Group;
	
	public ProductItem(String paraP, String paraG, Double paraC) {
		ProductCode = paraP;
		Group = paraG;
		Count = paraC;		
	}
	
	public String getProductCode() {
		return ProductCode;
	}
	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}
	public Double getCount() {
		return Count;
	}
	public void setCount(Double count) {
		Count = count;
	}
	public String getGroup() {
		return Group;
	}
	public void setGroup(String group) {
		Group = group;
	}
}
