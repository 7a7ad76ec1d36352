/*
 * Per-product audit row carrying category name and division name but no category ID. Every field
 * is set by its one constructor.
 */
package vn.com.quademex.umer.oldcal;

public class ISKUItem2021 {
    public long ProductId;
    public Double Facing;
    public Double FacingTarget;
    public Double Quantity;
    public Double QuantityTarget;
    public String Brand;
    public int MarketId;
    public String MarketName;
    public String CateName;
    public String DivitionName;


    /**
     * Takes cateName before divisionName, the reverse of ISKUItem2020's order. The divisionName
     * argument lands in the field spelled DivitionName.
     */
    public ISKUItem2021(long productId, Double facing, Double facingTarget, Double quantity, Double quantityTarget, String brand, int marketId, String marketName, String cateName, String divisionName) {
        ProductId = productId;
        Facing = facing;
        FacingTarget = facingTarget;
        Quantity = quantity;
        QuantityTarget = quantityTarget;
        Brand = brand;
        MarketId = marketId;
        MarketName = marketName;
        CateName = cateName;
        DivitionName = divisionName;
    }
}
