/*
 * Scores a shelf audit for three hard-coded audit types. It walks the SKU item list once, summing
 * facings and quantities both overall and for specific product IDs, then turns each sum or
 * percentage into a pass/fail ICalculatorResult. Thresholds and product IDs are fixed in the code,
 * and each audit type emits a fixed, ordered list of results coded "0" upward. A null measure on
 * an item counts as zero, and any other audit type yields an empty list.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

/**
 * Stateless holder of static scoring logic; nothing is kept between calls.
 */
public class HCForm {

    /**
     * Plain mutable holder of per-market facing and quantity figures with their targets. Those
     * measures are boxed Doubles that start as null, while the OSA counts are primitive ints that
     * default to 0.
     */
    public static class MarketInfo {
        public int MarketId;
        public String MarketName;
        public String Brand;
        public Double Facing;
        public Double FacingTarget;
        public Double Quantity;
        public Double QuantityTarget;

        public String DivisionName;

        public int OSA;
        public int OSATarget;
    }

    /**
     * Only one branch can run, because AuditType is compared to distinct constants, and the totals
     * declared below are shared by all branches. Products and each of its elements must be
     * non-null whenever a branch matches; an empty list gives all-zero sums.
     */
    public static List<ICalculatorResult> ResultAudit(int AuditType, List<ISKUItem> Products) {
        List<ICalculatorResult> re = new ArrayList<ICalculatorResult>();

        Double TotalFacing = 0.0;
        Double TotalFacingTarget = 0.0;

        Double TotalQuantity = 0.0;
        Double TotalQuantityTarget = 0.0;

        //KẾ CLEAR CLEAR MEN
        if(AuditType == 1115){
            double clearFaceClearMen750g = 0;
            double clearBottleClearMen = 0;
            int isDisplay = 0;
            for (ISKUItem product : Products) {
                // The target is added only when the item's facing is recorded, so an item with a
                // target but a null facing adds to neither facing total; the quantity totals below
                // have no such guard.
                if (product.Facing != null) {
                    TotalFacing += product.Facing != null ? product.Facing : 0;
                    TotalFacingTarget += product.FacingTarget != null ? product.FacingTarget : 0;
                }

                // Matches the ProductId exactly, and several items with the same ID are summed.
                // For example, facings 6 and 5 give 11.0, which is shown as "11.0 SM" and meets
                // the 10-facing minimum.
                if (product.ProductId == 11111423) {
                    clearFaceClearMen750g = clearFaceClearMen750g + (product.Facing != null ? product.Facing : 0);
                    clearBottleClearMen = clearBottleClearMen + (product.Quantity != null ? product.Quantity : 0);
                }
                // The flag stays 1 once set. Its value is both the shown count and the pass
                // result, so the third result reads "1 SL" or "0 SL".
                if(product.ProductId == 91076 && (product.Facing != null && product.Facing > 0)){
                    isDisplay = 1;
                }
                TotalQuantity += product.Quantity != null ? product.Quantity : 0;
                TotalQuantityTarget += product.QuantityTarget != null ? product.QuantityTarget : 0;
            }
            // Each value is a double sum joined to a unit suffix, so whole counts render with
            // ".0". Each result is 1 when its threshold is met (inclusive) and 0 otherwise.
            re.add(new ICalculatorResult("0",
                    "Tối thiểu 10 mặt CLEAR / CLEAR MEN chai 750g – 1000g",
                    clearFaceClearMen750g + " SM", clearFaceClearMen750g >= 10 ? 1 : 0));

            re.add(new ICalculatorResult("1",
                    "Tối thiểu 14 chai CLEAR / CLEAR MEN chai  750g – 1000g",
                    (clearBottleClearMen) + " SL", clearBottleClearMen >= 14 ? 1 : 0));

            re.add(new ICalculatorResult("2",
                    "Có dù",
                    (isDisplay) + " SL", isDisplay));

            re.add(new ICalculatorResult("3",
                    "Tổng số mặt >= 50",
                    TotalFacing + " SM", TotalFacing >= 50 ? 1 : 0));

            re.add(new ICalculatorResult("4",
                    "Tổng số lượng >= 70",
                    TotalQuantity + " SL", TotalQuantity >= 70 ? 1 : 0));
        }

        //KẾ CLEAR CLEAR MEN
        if(AuditType == 1116){
            // Branch 1116 tracks two product IDs, each with its own facing minimum of 32 and
            // bottle minimum of 128, plus overall totals checked against 160 facings and 640
            // units.
            double clearFaceClearMen750g100g = 0;
            double clearBottleClearMen750g1000g = 0;
            double clearFaceClearMen500GramTroLen = 0;
            double clearBottleClearMen500GramTroLen = 0;

            for (ISKUItem product : Products) {
                if (product.Facing != null) {
                    TotalFacing += product.Facing != null ? product.Facing : 0;
                    TotalFacingTarget += product.FacingTarget != null ? product.FacingTarget : 0;
                }
                // Items with ID 11111421 or 11111422 feed separate sums, and an item matching
                // neither still counts toward the overall totals.
                if (product.ProductId == 11111421) {
                    clearFaceClearMen750g100g = clearFaceClearMen750g100g + (product.Facing != null ? product.Facing : 0);
                    clearBottleClearMen750g1000g = clearBottleClearMen750g1000g + (product.Quantity != null ? product.Quantity : 0);
                }
                if (product.ProductId == 11111422) {
                    clearFaceClearMen500GramTroLen = clearFaceClearMen500GramTroLen + (product.Facing != null ? product.Facing : 0);
                    clearBottleClearMen500GramTroLen = clearBottleClearMen500GramTroLen + (product.Quantity != null ? product.Quantity : 0);
                }
                TotalQuantity += product.Quantity != null ? product.Quantity : 0;
                TotalQuantityTarget += product.QuantityTarget != null ? product.QuantityTarget : 0;
            }
            re.add(new ICalculatorResult("0",
                    "Tối thiểu 32 mặt CLEAR / CLEAR MEN chai loại 750g-100g",
                    clearFaceClearMen750g100g + " SM", clearFaceClearMen750g100g >= 32 ? 1 : 0));

            re.add(new ICalculatorResult("1",
                    "Tối thiểu 128 chai CLEAR / CLEAR MEN chai loại 750g-100g",
                    (clearBottleClearMen750g1000g) + " SL", clearBottleClearMen750g1000g >= 128 ? 1 : 0));

            re.add(new ICalculatorResult("2",
                    "Tối thiểu 32 mặt CLEAR MEN chai 500g trở lên",
                    (clearFaceClearMen500GramTroLen) + " SM", clearFaceClearMen500GramTroLen >= 32 ? 1 : 0));

            re.add(new ICalculatorResult("3",
                    "Tối thiểu 128 chai CLEAR MEN chai 500g trở lên",
                    (clearBottleClearMen500GramTroLen) + " SL", clearBottleClearMen500GramTroLen >= 128 ? 1 : 0));

            // The overall totals include every product in the list, not only the two tracked IDs,
            // so other SKUs can lift these two results.
            re.add(new ICalculatorResult("4",
                    "Tổng số mặt >= 160",
                    TotalFacing + " SM", TotalFacing >= 160 ? 1 : 0));

            re.add(new ICalculatorResult("5",
                    "Tổng số lượng >= 640",
                    TotalQuantity + " SL", TotalQuantity >= 640 ? 1 : 0));

        }

        //KẾ LIFEBUOY - CHẤM TRƯNG BÀY
        if(AuditType == 1117){
            // Branch 1117 compares actuals against each item's own targets rather than fixed
            // numbers, so targets are summed per product ID alongside actuals.
            double nuocRuaTayFacing450g = 0;
            double nuocRuaTayFacingTarget450g = 0;
            double nuocRuaTayQuantity450g = 0;
            double nuocRuaTayQuantityTarget450g = 0;

            double SuaTam350gFacing = 0;
            double SuaTam350gFacingTarget = 0;
            double SuaTam350gQuantity = 0;
            double SuaTam350gQuantityTarget = 0;

            double SuaTam800gFacing = 0;
            double SuaTam800gFacingTarget = 0;
            double SuaTam800gQuantity = 0;
            double SuaTam800gQuantityTarget = 0;

            for (ISKUItem product : Products) {
                if (product.Facing != null) {
                    TotalFacing += product.Facing != null ? product.Facing : 0;
                    TotalFacingTarget += product.FacingTarget != null ? product.FacingTarget : 0;
                }
                if (product.ProductId == 11111418) {
                    nuocRuaTayFacing450g = nuocRuaTayFacing450g + (product.Facing != null ? product.Facing : 0);
                    nuocRuaTayQuantity450g = nuocRuaTayQuantity450g + (product.Quantity != null ? product.Quantity : 0);

                    nuocRuaTayFacingTarget450g = nuocRuaTayFacingTarget450g + (product.FacingTarget != null ? product.FacingTarget : 0);
                    nuocRuaTayQuantityTarget450g = nuocRuaTayQuantityTarget450g + (product.QuantityTarget != null ? product.QuantityTarget : 0);
                }

                if (product.ProductId == 11111419) {
                    SuaTam350gFacing = SuaTam350gFacing + (product.Facing != null ? product.Facing : 0);
                    SuaTam350gQuantity = SuaTam350gQuantity + (product.Quantity != null ? product.Quantity : 0);

                    SuaTam350gFacingTarget = SuaTam350gFacingTarget + (product.FacingTarget != null ? product.FacingTarget : 0);
                    SuaTam350gQuantityTarget = SuaTam350gQuantityTarget + (product.QuantityTarget != null ? product.QuantityTarget : 0);
                }
                if (product.ProductId == 11111420) {
                    SuaTam800gFacing = SuaTam800gFacing + (product.Facing != null ? product.Facing : 0);
                    SuaTam800gQuantity = SuaTam800gQuantity + (product.Quantity != null ? product.Quantity : 0);

                    SuaTam800gFacingTarget = SuaTam800gFacingTarget + (product.FacingTarget != null ? product.FacingTarget : 0);
                    SuaTam800gQuantityTarget = SuaTam800gQuantityTarget + (product.QuantityTarget != null ? product.QuantityTarget : 0);
                }

                TotalQuantity += product.Quantity != null ? product.Quantity : 0;
                TotalQuantityTarget += product.QuantityTarget != null ? product.QuantityTarget : 0;
            }

            Utils.round(TotalFacing / TotalFacingTarget * 100, 0);

            // Each percentage is actual divided by target times 100, passed to Utils.round with 0.
            // For example, facing 9 against a target of 12 gives 75 and fails the 100 check, while
            // 12 of 12 gives 100 and passes.
            double dotrungbayNuocRuaTay = Utils.round(nuocRuaTayFacing450g / nuocRuaTayFacingTarget450g * 100, 0);
            double sluongNuocRuaTay = Utils.round(nuocRuaTayQuantity450g / nuocRuaTayQuantityTarget450g * 100, 0);

            double dotrungbaySuaTam350g = Utils.round(SuaTam350gFacing / SuaTam350gFacingTarget * 100, 0);
            double sluongSuaTam350g = Utils.round(SuaTam350gQuantity / SuaTam350gQuantityTarget * 100, 0);

            double dotrungbaySuaTam800g = Utils.round(SuaTam800gFacing / SuaTam800gFacingTarget * 100, 0);
            double sluongSuaTam800g = Utils.round(SuaTam800gQuantity / SuaTam800gQuantityTarget * 100, 0);

            // Six results alternate facing then quantity for IDs 11111418, 11111419 and 11111420
            // in that order, coded "0" to "5", with values carrying a " %" suffix.
            re.add(new ICalculatorResult("0",
                    "Đủ số mặt Nước Rửa Tay LIFEBUOY 450g",
                    dotrungbayNuocRuaTay + " %", dotrungbayNuocRuaTay >= 100 ? 1 : 0));

            re.add(new ICalculatorResult("1",
                    "Đủ số lượng Nước Rửa Tay LIFEBUOY 450g",
                    sluongNuocRuaTay + " %", sluongNuocRuaTay >= 100 ? 1 : 0));

            re.add(new ICalculatorResult("2",
                    "Đủ số mặt Sữa Tắm LIFEBUOY 350g",
                    dotrungbaySuaTam350g + " %", dotrungbaySuaTam350g >= 100 ? 1 : 0));

            re.add(new ICalculatorResult("3",
                    "Đủ số lượng Sữa Tắm LIFEBUOY 350g",
                    sluongSuaTam350g + " %", sluongSuaTam350g >= 100 ? 1 : 0));

            re.add(new ICalculatorResult("4",
                    "Đủ số mặt Sữa Tắm LIFEBUOY 800g",
                    dotrungbaySuaTam800g + " %", dotrungbaySuaTam800g >= 100 ? 1 : 0));

            re.add(new ICalculatorResult("5",
                    "Đủ số lượng Sữa Tắm LIFEBUOY 800g",
                    sluongSuaTam800g + " %", sluongSuaTam800g >= 100 ? 1 : 0));

        }

        // Returns the list even when no branch ran, so an unknown audit type gives an empty list
        // rather than null.
        return re;
    }
}
