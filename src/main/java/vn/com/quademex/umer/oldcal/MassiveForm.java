/*
 * Scores several fixed audit ids by summing facing, quantity and per-product counts over the whole
 * item list, with no split by market, and comparing them with fixed minimums or percentage
 * thresholds. ResultAudit holds one block per id (1189, 1188, 1190, the group 1186/1187/1191,
 * 1112, 1113, 1114), and an id matching none yields an empty list. Every block walks the items
 * once into totals declared at the top, then appends ICalculatorResult rows with a code, a label,
 * a display value and 1 or 0 for whether the threshold is met. MarketInfo is a separate plain
 * holder for per-market figures.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

public class MassiveForm {

    public static List<ICalculatorResult> ResultAudit(int AuditId, List<ISKUItem> OrderDetail) {
        List<ICalculatorResult> ListResult = new ArrayList<ICalculatorResult>();

        //region Khai Bao GDLN
        //Khai bao tong cua mot audit
        Double TotalFacing = 0.0;
        Double TotalFacingTarget = 0.0;
        int TotalOSA = 0;
        int TotalOSATarget = 0;
        Double TotalQuantity = 0.0;
        Double TotalQuantityTarget = 0.0;
        //endregion

        //region lfbform_1189 Công thức tính của lfbform_1189
        if (AuditId == 1189) {
            // canQuantityA and canQuantityB gather the quantities of two products and are summed
            // into one count checked against 18; FloorCleanerQuantity is checked against 2.
            double canQuantityA = 0;
            double canQuantityB = 0;
            double FloorCleanerQuantity = 0;

            for (ISKUItem item : OrderDetail) {
                // Facing totals take only items with a non-null Facing, while TotalOSATarget below
                // counts every item in the list.
                if (item.Facing != null) {
                    TotalFacing += item.Facing;
                    TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);
                }

                if (item.Facing != null && item.Facing > 0)
                    TotalOSA++;
                TotalOSATarget++;

                if (item.Quantity != null) {
                    // The three product ids differ, so each quantity lands in at most one counter;
                    // null quantities are skipped.
                    if (item.ProductId == 11111432)
                        canQuantityA += item.Quantity;
                    if (item.ProductId == 11111443)
                        canQuantityB += item.Quantity;
                    if (item.ProductId == 11111345)
                        FloorCleanerQuantity += item.Quantity;
                }

                TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);
            }

            // E.g. 14 of one product and 4 of the other give 18 and pass; the minimum applies to
            // the sum, so 18 of a single product passes as well.
            canQuantityA = canQuantityA + canQuantityB;
            ListResult.add(new ICalculatorResult("1", "Tối thiểu 14 can 3.5kg/3.6kg và 4 can 3.5kg/3.6kg hoặc túi 3.1kg/3.5kg", canQuantityA + " SL", canQuantityA>=18?1:0));
            ListResult.add(new ICalculatorResult("2", "Tối thiểu 2 can nước lau sàn Sunlight 3.6kg", FloorCleanerQuantity + " SL", FloorCleanerQuantity>=2?1:0));
        }
        //endregion

        //region lfbform_1188 Công thức tính của lfbform_1188
        if (AuditId == 1188) {

            for (ISKUItem item : OrderDetail) {
                if (item.Facing != null) {
                    TotalFacing += item.Facing;
                    TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);
                }

                if (item.Facing != null && item.Facing > 0)
                    TotalOSA++;
                TotalOSATarget++;

                TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);
            }

            // Passes on the raw summed quantity rather than a share of target; the value shows as
            // a double, e.g. 20.0 SL.
            ListResult.add(new ICalculatorResult("2", "Tổng số lượng >= 20", TotalQuantity + " SL", TotalQuantity>=20?1:0));
        }
        //endregion

        //region lfbform_1190 Công thức tính của lfbform_1190
        if (AuditId == 1190) {

            for (ISKUItem item : OrderDetail) {
                if (item.Facing != null) {
                    TotalFacing += item.Facing;
                    TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);
                }

                if (item.Facing != null && item.Facing > 0)
                    TotalOSA++;
                TotalOSATarget++;

                TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);
            }

            // Same sums as 1188, with a minimum of 10 units.
            ListResult.add(new ICalculatorResult("2", "Tổng số lượng >= 10", TotalQuantity + " SL", TotalQuantity>=10?1:0));
        }
        //endregion

        //region lfbform_1186, lfbform_1187, lfbform_1191 Công thức tính của  lfbform_1186, lfbform_1187, lfbform_1191
        if (AuditId == 1186 || AuditId == 1187 || AuditId == 1191) {

            for (ISKUItem item : OrderDetail) {
                if (item.Facing != null) {
                    TotalFacing += item.Facing;
                    TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);
                }

                if (item.Facing != null && item.Facing > 0)
                    TotalOSA++;
                TotalOSATarget++;

                TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);
            }

            // These shares are not rounded and print in full double form. With an empty list
            // TotalOSATarget is 0 and 0/0 gives NaN, which fails every >= test; a zero facing or
            // quantity target under a positive total gives Infinity, which passes.
            double PercentOSA = (double) TotalOSA / TotalOSATarget * 100;
            double PercentFacing = TotalFacing / TotalFacingTarget * 100;
            double PercentQuantity = 100 * (TotalQuantity / TotalQuantityTarget);

            ListResult.add(new ICalculatorResult("0", "OSA >= 90%", PercentOSA + "%", PercentOSA>=90?1:0));
            ListResult.add(new ICalculatorResult("1", "Tổng số mặt >= 90%", PercentFacing + " %", PercentFacing>=90?1:0));
            ListResult.add(new ICalculatorResult("2", "Tổng số lượng >= 80%", PercentQuantity + " %", PercentQuantity>=80?1:0));
        }
        //endregion

        //region lfbform_1112 Công thức tính của lfbform_1112
        if (AuditId == 1112) {
            double QuantityLFB = 0;
            double QuantityHazeline = 0;

            for (ISKUItem item : OrderDetail) {
                if (item.Facing != null) {
                    TotalFacing += item.Facing;
                    TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);
                }

                // Each counter takes the quantity of one product id, with minimums of 7 and 3
                // below.
                if (item.ProductId == 11111412)
                    QuantityLFB += (item.Quantity == null ? 0 : item.Quantity);

                if (item.ProductId == 11111413)
                    QuantityHazeline += (item.Quantity == null ? 0 : item.Quantity);

                TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);
            }

            ListResult.add(new ICalculatorResult("0", "Tối thiểu 7 chai Sữa tắm LFB chai 800g", QuantityLFB + " SL", QuantityLFB>= 7? 1:0));

            ListResult.add(new ICalculatorResult("1", "Tối thiểu 3 chai Sữa tắm Hazeline chai 1kg", QuantityHazeline + " SL", QuantityHazeline>= 3? 1:0));

            // TotalFacing is the raw sum of non-null facings over all products, compared with 5
            // rather than with any target.
            ListResult.add(new ICalculatorResult("2", "Tổng số mặt >= 5", TotalFacing + " SM", TotalFacing>=5?1:0));
        }
        //endregion

        //region lfbform_1113 Công thức tính của lfbform_1113
        if (AuditId == 1113) {
            // The minimums checked below are 3 facings for the first product and 2 for the second.
            double FacingLFB = 0;
            double FacingHazeline = 0;

            for (ISKUItem item : OrderDetail) {
                if (item.Facing != null) {
                    TotalFacing += item.Facing;
                    TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);
                }

                // These counters add Facing and are shown with the " SM" unit.
                if (item.ProductId == 11111412)
                    FacingLFB += (item.Facing == null ? 0 : item.Facing);

                if (item.ProductId == 11111413)
                    FacingHazeline += (item.Facing == null ? 0 : item.Facing);

                TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);
            }

            ListResult.add(new ICalculatorResult("0", "Tối thiểu 3 mặt Sữa tắm LFB chai 800g", FacingLFB+ " SM", FacingLFB>=3?1:0));

            ListResult.add(new ICalculatorResult("1", "Tối thiểu 2 mặt Sữa tắm Hazeline chai 1kg", FacingHazeline + " SM", FacingHazeline>=2?1:0));
        }
        //endregion

        //region lfbform_1114 Công thức tính của lfbform_1114
        if (AuditId == 1114) {
            // Four per-product quantity counters, each with its own minimum (5, 5, 2 and 1), plus
            // the same total-facing check of 5 as 1112.
            double QuantityLFB800 = 0;
            double QuantityHazeline1kg = 0;
            double QuantityLFB350 = 0;
            double QuantityHazeline350 = 0;

            for (ISKUItem item : OrderDetail) {
                if (item.Facing != null) {
                    TotalFacing += item.Facing;
                    TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);
                }

                if (item.ProductId == 11111412)
                    QuantityLFB800 += (item.Quantity == null ? 0 : item.Quantity);

                if (item.ProductId == 11111413)
                    QuantityHazeline1kg += (item.Quantity == null ? 0 : item.Quantity);

                if (item.ProductId == 11111414)
                    QuantityLFB350 += (item.Quantity == null ? 0 : item.Quantity);

                if (item.ProductId == 11111415)
                    QuantityHazeline350 += (item.Quantity == null ? 0 : item.Quantity);

                TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);
            }

            ListResult.add(new ICalculatorResult("0", "Tối thiểu 5 chai Sữa tắm LFB chai 800g", QuantityLFB800 + " SL", QuantityLFB800>= 5?1:0));

            ListResult.add(new ICalculatorResult("1", "Tối thiểu 5 chai Sữa tắm Hazeline chai 1kg", QuantityHazeline1kg + " SL", QuantityHazeline1kg>= 5?1:0));

            ListResult.add(new ICalculatorResult("2", "Tối thiểu 2 chai Sữa tắm LFB chai 350g", QuantityLFB350 + " SL", QuantityLFB350>= 2?1:0));

            ListResult.add(new ICalculatorResult("3", "Tối thiểu 1 chai Sữa tắm Hazeline chai 350g", QuantityHazeline350 + " SL", QuantityHazeline350>= 1?1:0));

            ListResult.add(new ICalculatorResult("4", "Tổng số mặt >= 5", TotalFacing + " SM", TotalFacing>=5?1:0));
        }
        //endregion

        return ListResult;
    }

    /**
     * Public-field holder; the boxed Double fields start null and the int OSA counts start at 0.
     */
    public static class MarketInfo {
        public int MarketId;
        public String MarketName;
        public String Brand;
        public String DivisionName;
        public Double Facing;
        public Double FacingTarget;

        public int OSA;
        public int OSATarget;

        public Double Quantity;
        public Double QuantityTarget;
    }
}
