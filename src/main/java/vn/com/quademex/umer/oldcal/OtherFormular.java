package vn.com.quademex.umer.oldcal;

/**
 * Holder for per-brand running totals used by the Knorr and Comfort formulas.
 */
public class OtherFormular {

    public static class MarketInfo {
        public String Brand;
        public Double Facing;
        public Double FacingTarget;
        public Double Quantity;
    }
}
