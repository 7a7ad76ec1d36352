package vn.com.quademex.umer.oldcal;

/**
 * Holders shared by the OCD, Knorr and Oral formulas: per-item facing figures and the
 * market-to-category/division table rows.
 */
public class OCDFomular {

    public static class MarketInfo {
        public String Brand;
        public Double Facing;
        public Double FacingTarget;
        public Double Quantity;
    }

    public static class MarketDivisitionInfo {
        public int MarketId;
        public String _CateName;
        public String _DivisionName;

        public MarketDivisitionInfo(int marketId, String _CateName, String _DivisionName) {
            MarketId = marketId;
            this._CateName = _CateName;
            this._DivisionName = _DivisionName;
        }
    }
}
