package vn.com.quademex.umercalculator;

public class ISKUItem {

	public long ProductId;
	public String Brand;
	public Double Facing;
	public Double Quantity;
	public Double FacingTarget;
	public Double QuantityTarget;
	public int  MarketId;
	public String  MarketName;
	
	public ISKUItem(long productId, Double facing, Double facingTarget,
			Double quantity, Double quantityTarget, String brand,int marketId,String marketName) {
		ProductId = productId;
		Facing = facing;
		FacingTarget = facingTarget;
		Quantity = quantity;
		QuantityTarget = quantityTarget;
		Brand = brand;
		MarketId=marketId;
		MarketName=marketName;
	}
	
	
}
