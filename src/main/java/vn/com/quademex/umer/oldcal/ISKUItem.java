/*
 * Holds one product's audited facing and quantity with their targets, plus brand and market. The
 * measure fields are boxed Doubles, so any of them may be null.
 */
package vn.com.quademex.umer.oldcal;

public class ISKUItem {
    public long ProductId;
    public Double Facing;
    public Double FacingTarget;
    public Double Quantity;
    public Double QuantityTarget;
    public String Brand;
    public int MarketId;
    public String MarketName;

    /**
     * Copies each argument into the field of the same name, with no checks.
     */
    public ISKUItem(long productId, Double facing, Double facingTarget, Double quantity, Double quantityTarget, String brand, int marketId, String marketName) {
        ProductId = productId;
        Facing = facing;
        FacingTarget = facingTarget;
        Quantity = quantity;
        QuantityTarget = quantityTarget;
        Brand = brand;
        MarketId = marketId;
        MarketName = marketName;
    }
}
