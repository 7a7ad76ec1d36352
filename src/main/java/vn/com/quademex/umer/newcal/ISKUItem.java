/*
 * A plain holder for one product's audit figures in one market: counted facings and quantity with
 * their targets, plus brand and market. The boxed Double fields may be null.
 */
package vn.com.quademex.umer.newcal;

public class ISKUItem {
    public long ProductId;
    public int MarketId;
    public String MarketName;
    public Double Facing;
    public Double FacingTarget;
    public Double Quantity;
    public Double QuantityTarget;
    public String Brand;
    public ISKUItem(long ProductId,Double Facing,Double FacingTarget,Double Quantity,Double QuantityTarget,String Brand,int MarketId,String MarketName){
        this.ProductId=ProductId;
        this.Facing=Facing;
        this.FacingTarget=FacingTarget;
        this.Quantity=Quantity;
        this.QuantityTarget=QuantityTarget;
        this.Brand=Brand;
        this.MarketId=MarketId;
        this.MarketName=MarketName;
    }

}
