/*
 * Public per-product OSA, facing and quantity figures with targets and percentages; no logic.
 */
package vn.com.quademex.umer.oldcal;

public class ProductCheck {
	public long ProductId;
	public Double OSAT;
	public Double OSA;
	public Double PercentOSA;
	public Double Facing;
	public Double FacingT;
	public Double PercentFacing;
	public Double QuantityT;
	public Double Quantity;
	public Double PercentQuantity;
}
