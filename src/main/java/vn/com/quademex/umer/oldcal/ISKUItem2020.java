/*
 * Per-product audit row like ISKUItem, extended with division and category. The measures are
 * nullable Doubles, while ProductId, MarketId and CateId are primitives. Two constructors exist;
 * the shorter one leaves the category unset.
 */
package vn.com.quademex.umer.oldcal;

public class ISKUItem2020 {
    public long ProductId;
    public Double Facing;
    public Double FacingTarget;
    public Double Quantity;
    public Double QuantityTarget;
    public String Brand;
    public int MarketId;
    public String MarketName;
    public String DivitionName;

    /**
     * Set only by the longer constructor. The nine-argument one leaves CateId at 0 and CateName
     * null, so callers cannot tell "no category" from category 0.
     */
    public int CateId;
    public String CateName;


    public ISKUItem2020(long productId, Double facing, Double facingTarget, Double quantity, Double quantityTarget, String brand, int marketId, String marketName, String divitionName) {
        ProductId = productId;
        Facing = facing;
        FacingTarget = facingTarget;
        Quantity = quantity;
        QuantityTarget = quantityTarget;
        Brand = brand;
        MarketId = marketId;
        MarketName = marketName;
        DivitionName = divitionName;
    }

    /**
     * Same as the nine-argument constructor plus category. Its parameter CateId shadows the field,
     * so this-qualification is needed, or the field would stay 0.
     */
    public ISKUItem2020(long productId, Double facing, Double facingTarget, Double quantity, Double quantityTarget, String brand, int marketId, String marketName, String divitionName, int CateId, String CateName) {
        ProductId = productId;
        Facing = facing;
        FacingTarget = facingTarget;
        Quantity = quantity;
        QuantityTarget = quantityTarget;
        Brand = brand;
        MarketId = marketId;
        MarketName = marketName;
        DivitionName = divitionName;
        this.CateId = CateId;
        this.CateName = CateName;
    }
}
