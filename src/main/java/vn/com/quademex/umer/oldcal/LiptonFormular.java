/*
 * Scores a store audit for a handful of fixed template ids by summing per-SKU facing, quantity and
 * presence counts from the item list and comparing them with targets. ResultAudit holds one block
 * per id (357, 358, 371, 415, 447, and 528 with 529 sharing a block), and an id matching none
 * returns an empty list. Each block walks the items once, handles items with MarketId 90 apart
 * from the rest, then appends ICalculatorResult rows whose last argument is 1 when the block's
 * threshold is met and 0 otherwise. The totals declared at the top are shared, but the ids are
 * distinct, so at most one block runs per call.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

public class LiptonFormular {
    public static List<ICalculatorResult> ResultAudit(int AuditTemplateId,  List<ISKUItem> OrderDetail) {
        List<ICalculatorResult> ListResult = new ArrayList<ICalculatorResult>();

        //Giam Sat
        Double TotalFacing = 0.0;
        Double TotalFacingTarget = 0.0;
        // TotalOSA counts considered items whose Facing is above zero and TotalOSATarget counts
        // every considered item, so their ratio is the share of SKUs actually present on the
        // shelf.
        int TotalOSA = 0;
        int TotalOSATarget = 0;
        Double TotalQuantity = 0.0;
        Double TotalQuantityTarget = 0.0;

        if (AuditTemplateId == 357) {
            // IsPOSM1 starts true and is cleared only when product 90982 in market 90 has a Facing
            // of exactly zero, so an absent row or a null Facing still passes; IsPOSM2 starts
            // false and is set only when product 67484600 reaches its facing target.
            boolean IsPOSM1 = true;
            boolean IsPOSM2 = false;
            for (ISKUItem item : OrderDetail) {
                if (item.MarketId == 90) {
                    if (item.ProductId == 90982 && item.Facing != null && item.Facing == 0)
                        IsPOSM1 = false;
                } else {
                    // Items without a FacingTarget are skipped entirely, so they affect neither
                    // the OSA counts nor the facing totals.
                    if (item.FacingTarget != null) {
                        if (item.Facing != null && item.Facing > 0)
                            TotalOSA++;
                        TotalOSATarget++;
                        TotalFacing += (item.Facing == null ? 0 : item.Facing);
                        TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);

                        // Both sides are truncated with intValue before comparing, so a Facing of
                        // 19.9 against a target of 20 counts as 19 and fails.
                        if (item.ProductId == 67484600 && item.Facing != null && item.Facing.intValue() >= item.FacingTarget.intValue())
                            IsPOSM2 = true;
                    }
                }
            }

            // With every considered item present the value column is left blank; otherwise the
            // share is shown, e.g. 7 of 8 items gives 87.5 before Utils.round with 0 places. An
            // empty list gives 0 >= 0 and passes.
            if (TotalOSA >= TotalOSATarget)
                ListResult.add(new ICalculatorResult("0", "Đủ 100% SKU", "", 1));
            else
                ListResult.add(new ICalculatorResult("0", "Đủ 100% SKU", Utils.round((double) TotalOSA / (double) TotalOSATarget * 100, 0).intValue() + "%", 0));

            // Facing is summed uncapped, so a surplus on one SKU can make up for a shortfall on
            // another before the 90% test.
            Double PercentFacing = Utils.round(TotalFacing / TotalFacingTarget * 100, 0);

            if (PercentFacing.intValue() >= 90)
                ListResult.add(new ICalculatorResult("1", "90% số mặt trưng bày", PercentFacing.intValue() + "%", 1));
            else
                ListResult.add(new ICalculatorResult("1", "90% số mặt trưng bày", PercentFacing.intValue() + "%", 0));

            ListResult.add(new ICalculatorResult("2", "Phải có 2 poster A3",  "", IsPOSM1?1:0));
            ListResult.add(new ICalculatorResult("3", "Có ít nhất 20 mặt LIPTON Xoài",  "", IsPOSM2?1:0));
        }

        // Same shape as 357, but the second row is judged on quantity totals and IsPOSM2 needs
        // product 90986 to reach its QuantityTarget; facing totals are still summed here but not
        // reported.
        if (AuditTemplateId == 358) {
            boolean IsPOSM1 = true;
            boolean IsPOSM2 = false;

            for (ISKUItem item : OrderDetail) {
                if (item.MarketId == 90) {
                    if (item.ProductId == 90982 && item.Facing != null && item.Facing == 0)
                        IsPOSM1 = false;
                } else {
                    if (item.FacingTarget != null) {
                        if (item.Facing != null && item.Facing > 0)
                            TotalOSA++;
                        TotalOSATarget++;
                        TotalFacing += (item.Facing == null ? 0 : item.Facing);
                        TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);

                        TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                        TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);

                        if (item.ProductId == 90986 && item.Quantity != null && item.QuantityTarget != null && item.Quantity.intValue() >= item.QuantityTarget.intValue())
                            IsPOSM2 = true;
                    }
                }
            }

            if (TotalOSA >= TotalOSATarget)
                ListResult.add(new ICalculatorResult("0", "Đủ 100% SKU", "", 1));
            else
                ListResult.add(new ICalculatorResult("0", "Đủ 100% SKU", Utils.round((double) TotalOSA / (double) TotalOSATarget * 100, 0).intValue() + "%", 0));

            Double PercentQuantity = Utils.round(TotalQuantity / TotalQuantityTarget * 100, 0);

            if (PercentQuantity.intValue() >= 90)
                ListResult.add(new ICalculatorResult("1", "90% số lượng trưng bày", PercentQuantity.intValue() + "%", 1));
            else
                ListResult.add(new ICalculatorResult("1", "90% số lượng trưng bày", PercentQuantity.intValue() + "%", 0));

            ListResult.add(new ICalculatorResult("2", "Phải có 2 poster A3",  "", IsPOSM1?1:0));
            ListResult.add(new ICalculatorResult("3", "Có 6 dây LIPTON Xoài",  "", IsPOSM2?1:0));
        }

        if (AuditTemplateId == 371) {
            for (ISKUItem item : OrderDetail) {
                // Only non-market-90 items with a FacingTarget count, both for OSA and for
                // quantity, even though the quantity row does not look at facing.
                if (item.MarketId != 90 && item.FacingTarget != null) {
                    if (item.Facing != null && item.Facing > 0)
                        TotalOSA++;
                    TotalOSATarget++;

                    TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                    TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);
                }
            }

            if (TotalOSA >= TotalOSATarget)
                ListResult.add(new ICalculatorResult("0", "Đủ 100% SKU", "", 1));
            else
                ListResult.add(new ICalculatorResult("0", "Đủ 100% SKU", Utils.round((double) TotalOSA / (double) TotalOSATarget * 100, 0).intValue() + "%", 0));

            Double PercentQuantity = Utils.round(TotalQuantity / TotalQuantityTarget * 100, 0);

            // The pass test uses the rounded Double, so it needs the rounded quantity share to
            // reach 100.
            ListResult.add(new ICalculatorResult("1", "100% số lượng trưng bày", PercentQuantity.intValue() + "%", PercentQuantity>=100?1:0));
        }

        if (AuditTemplateId == 415) {
            boolean IsPOSM = true;
            for (ISKUItem item : OrderDetail) {
                if (item.MarketId != 90) {
                    // Each item's facing is capped at its target before summing, so an
                    // over-stocked SKU cannot offset a short one; e.g. facing 12 against target 10
                    // adds 10 to both totals. A null Facing or FacingTarget adds 0 to the actual,
                    // while a present target still adds to the target total.
                    Double Facing = (item.Facing == null || item.FacingTarget == null) ? 0.0: (item.Facing > item.FacingTarget ? item.FacingTarget : item.Facing);
                    Double FacingTarget = item.FacingTarget == null ? 0.0 : item.FacingTarget;

                    TotalFacing += Facing;
                    TotalFacingTarget += FacingTarget;

                    Double Quantity = (item.Quantity == null || item.QuantityTarget == null) ? 0.0 : (item.Quantity > item.QuantityTarget ? item.QuantityTarget : item.Quantity);
                    Double QuantityTarget = item.QuantityTarget == null ? 0.0 : item.QuantityTarget;

                    TotalQuantity += Quantity;
                    TotalQuantityTarget += QuantityTarget;
                }else {
                    // Unlike 357 and 358, any market-90 item whose Facing truncates to zero clears
                    // IsPOSM, not one specific product.
                    if (item.Facing != null && item.Facing.intValue() == 0)
                        IsPOSM = false;
                }
            }

            ListResult.add(new ICalculatorResult("0", "Đủ Posm", "", IsPOSM?1:0));

            Double PercentFacing = Utils.round(TotalFacing / TotalFacingTarget * 100, 0);

            if (PercentFacing.intValue() >= 100)
                ListResult.add(new ICalculatorResult("1", "100% số mặt", PercentFacing.intValue() + "%", 1));
            else
                ListResult.add(new ICalculatorResult("1", "100% số mặt", PercentFacing.intValue() + "%", 0));

            int PercentQuantity = Utils.round(TotalQuantity / TotalQuantityTarget * 100, 0).intValue();

            ListResult.add(new ICalculatorResult("2", "100% số lượng", PercentQuantity + "%", PercentQuantity>=100?1:0));
        }

        // Uses the same capped sums as 415, but only the facing row is added, with a 90% threshold
        // and code "1"; no POSM or OSA row is produced.
        if (AuditTemplateId == 447) {
            for (ISKUItem item : OrderDetail) {
                if (item.MarketId != 90) {
                    Double Facing = (item.Facing == null || item.FacingTarget == null) ? 0.0: (item.Facing > item.FacingTarget ? item.FacingTarget : item.Facing);
                    Double FacingTarget = item.FacingTarget == null ? 0.0 : item.FacingTarget;

                    TotalFacing += Facing;
                    TotalFacingTarget += FacingTarget;

                    Double Quantity = (item.Quantity == null || item.QuantityTarget == null) ? 0.0 : (item.Quantity > item.QuantityTarget ? item.QuantityTarget : item.Quantity);
                    Double QuantityTarget = item.QuantityTarget == null ? 0.0 : item.QuantityTarget;

                    TotalQuantity += Quantity;
                    TotalQuantityTarget += QuantityTarget;
                }
            }

            Double PercentFacing = Utils.round(TotalFacing / TotalFacingTarget * 100, 0);

            if (PercentFacing.intValue() >= 90)
                ListResult.add(new ICalculatorResult("1", "90% số mặt", PercentFacing.intValue() + "%", 1));
            else
                ListResult.add(new ICalculatorResult("1", "90% số mặt", PercentFacing.intValue() + "%", 0));
        }

        if (AuditTemplateId == 528 || AuditTemplateId == 529) {
            // IsPOSM starts false and is set when product 91057 or 91058 in market 90 has a
            // positive Facing, so one of the two is enough.
            boolean IsPOSM = false;

            for (ISKUItem item : OrderDetail) {
                if (item.MarketId != 90) {
                    if (item.FacingTarget != null) {
                        if (item.Facing != null && item.Facing > 0)
                            TotalOSA++;
                        TotalOSATarget++;

                        TotalQuantity += (item.Quantity == null ? 0 : item.Quantity);
                        TotalQuantityTarget += (item.QuantityTarget == null ? 0 : item.QuantityTarget);

                        TotalFacing += (item.Facing == null ? 0 : item.Facing);
                        TotalFacingTarget += (item.FacingTarget == null ? 0 : item.FacingTarget);
                    }
                }else {
                    if (((item.ProductId == 91057) || (item.ProductId == 91058)) && item.Facing != null && item.Facing.intValue() > 0)
                        IsPOSM = true;
                }
            }

            // Unlike the earlier blocks, the OSA share is always shown, as the text of the Double,
            // e.g. 100.0%.
            Double PrcOSA = Utils.round((double) TotalOSA / TotalOSATarget * 100, 0);
            ListResult.add(new ICalculatorResult("0", "Đủ 100% SKUs", PrcOSA + "%", PrcOSA>=100?1:0));

            Double PercentFacing = Utils.round(TotalFacing / TotalFacingTarget * 100, 0);
            // Math.round(x * 10) / 10d keeps one decimal, e.g. 95.46 becomes 95.5, and the pass
            // test compares that same value with 100.
            ListResult.add(new ICalculatorResult("1", "Đủ 100% số mặt.", (Math.round(PercentFacing * 10) / 10d) + "%", (Math.round(PercentFacing * 10) / 10d)>=100?1:0));

            // When TotalQuantity is zero the share is set to 0 without dividing; the row passes at
            // 70% rather than 100%.
            Double PercentQuantity = (TotalQuantity > 0) ? Utils.round(TotalQuantity / TotalQuantityTarget * 100, 0) : 0;
            ListResult.add(new ICalculatorResult("5", "Đủ 70% số lượng.", (Math.round(PercentQuantity * 10) / 10d) + "%", (Math.round(PercentQuantity * 10) / 10d)>=70?1:0));

            // This POSM row reuses code "0", the same code as the OSA row added above.
            ListResult.add(new ICalculatorResult("0", "Đủ Posm", "", IsPOSM?1:0));
        }

        return ListResult;
    }
}
