/*
 * Scores a store audit against fixed per-formula targets, and converts legacy SKU items into
 * ISKUItem2021 records with a category and division attached. ResultAudit picks a branch by
 * formula id, walks the items once, sums facing and quantity, and for some ids counts how many
 * targeted items have a positive facing. Each branch then emits ICalculatorResult rows, each
 * carrying a code, a label, a value string with a unit suffix and a 1/0 pass flag against a
 * hard-coded threshold. MappingItemSku looks up each item's market id in a table built inside the
 * method and copies the item's fields into a new record. The two static methods share no state and
 * can be called in any order.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

/**
 * Only static methods and nested holder classes; nothing here keeps data between calls.
 */
public class OCDFormular2 {
    // Only items outside market 90 that have a facing target are counted.
    public static List<ICalculatorResult> ResultAudit(long formularId, List<ISKUItem> skuItems) {
        List<ICalculatorResult> result = new ArrayList();


        // Ids 964 and 965 produce a single row, coded "1", that passes when the summed quantity
        // reaches 10.
        if (formularId == 964 || formularId == 965) {
            int osaTarget = 0;
            int osaCount = 0;
            double totalFacing = 0.0;
            double totalQuantity = 0.0;
            List<OCDFomular.MarketInfo> marketData1 = new ArrayList<>();
            for (ISKUItem item : skuItems) {
                if (item.MarketId != 90) {
                    if (item.FacingTarget != null) {
                        osaTarget++;
                        // A targeted item counts toward OSA only when its facing is present and
                        // strictly positive. A null or zero facing still raises osaTarget, which
                        // lowers the percentage.
                        if (item.Facing != null && item.Facing > 0) {
                            osaCount++;
                        }

                        // A null facing or quantity adds 0, so an item with a target but no
                        // readings still counts as targeted.
                        totalFacing = totalFacing + (item.Facing != null ? item.Facing.doubleValue() : 0);

                        totalQuantity = totalQuantity + (item.Quantity != null ? item.Quantity.doubleValue() : 0);
                        // Null facing and target are stored as 0 in the record, so the record
                        // never holds null for these two.
                        OCDFomular.MarketInfo info = new OCDFomular.MarketInfo();
                        info.Facing = item.Facing != null ? item.Facing : 0;
                        info.FacingTarget = item.FacingTarget != null ? item.FacingTarget : 0;
                        info.Brand = item.Brand;
                        marketData1.add(info);
                    }
                }
            }

            // The value text is the double followed by the unit. For example, quantities 4 and 6.5
            // give "10.5 SL" with flag 1, while a total of 9.5 gives "9.5 SL" with flag 0.
            ICalculatorResult item = new ICalculatorResult("1",
                    "T\u00f4\u0309ng s\u00f4\u0301 l\u01b0\u01a1\u0323ng 10",
                    totalQuantity + " SL",
                    totalQuantity >= 10 ? 1 : 0);

            result.add(item);

        }

        // Id 963 reports three rows in this order: OSA (code "0"), total facing against 32 (code
        // "3") and total quantity against 85 (code "4").
        if (formularId == 963) {
            int osaTarget = 0;
            int osaCount = 0;
            double totalFacing = 0.0;
            double totalQuantity = 0.0;

            List<OCDFomular.MarketInfo> marketData1 = new ArrayList<>();
            for (ISKUItem item : skuItems) {
                if (item.MarketId != 90) {
                    if (item.FacingTarget != null) {
                        osaTarget++;
                        if (item.Facing != null && item.Facing > 0) {
                            osaCount++;
                        }

                        totalFacing = totalFacing + (item.Facing != null ? item.Facing.doubleValue() : 0);

                        totalQuantity = totalQuantity + (item.Quantity != null ? item.Quantity.doubleValue() : 0);
                        OCDFomular.MarketInfo info = new OCDFomular.MarketInfo();
                        info.Facing = item.Facing != null ? item.Facing : 0;
                        info.FacingTarget = item.FacingTarget != null ? item.FacingTarget : 0;
                        info.Brand = item.Brand;
                        marketData1.add(info);
                    }
                }
            }

            // The cast before dividing keeps the fraction. For example, 3 of 4 targeted items with
            // positive facing gives 75.0, text "75.0 %", flag 0. With no targeted items this is
            // 0.0/0, which is NaN, so the text reads "NaN %" and the flag is 0.
            double osa = ((double) osaCount / osaTarget) * 100;
            // Only osaCount equal to osaTarget reaches 100, so every targeted item needs a
            // positive facing for this row to pass.
            ICalculatorResult item = new ICalculatorResult("0", "OSA 100%", osa + " %", osa >= 100 ? 1 : 0);


            result.add(item);

            // The threshold is inclusive: a total facing of exactly 32.0 gives "32.0 SM" and flag
            // 1.
            ICalculatorResult item3 = new ICalculatorResult("3",
                    "T\u00f4\u0309ng s\u00f4\u0301 m\u1eb7t >= 32",
                    totalFacing + " SM",
                    totalFacing >= 32 ? 1 : 0);
            result.add(item3);

            ICalculatorResult item4 = new ICalculatorResult("4",
                    "T\u00f4\u0309ng s\u00f4\u0301 l\u01b0\u01a1\u0323ng >= 85",
                    totalQuantity + " SL",
                    totalQuantity >= 85 ? 1 : 0);
            result.add(item4);
        }

        // Id 967 skips OSA. It sums the facing of items with product id 11111358 and checks that
        // sum against 20, then adds the facing (30) and quantity (30) rows.
        if (formularId == 967) {
            double totalFacing = 0.0;
            double totalQuantity = 0.0;

            List<OCDFomular.MarketInfo> marketData1 = new ArrayList<>();
            double minFacingOmo = 0.0;
            for (ISKUItem item : skuItems) {
                if (item.MarketId != 90) {
                    if (item.FacingTarget != null) {
                        totalFacing = totalFacing + (item.Facing != null ? item.Facing.doubleValue() : 0);

                        totalQuantity = totalQuantity + (item.Quantity != null ? item.Quantity.doubleValue() : 0);
                        OCDFomular.MarketInfo info = new OCDFomular.MarketInfo();
                        info.Facing = item.Facing != null ? item.Facing : 0;
                        info.FacingTarget = item.FacingTarget != null ? item.FacingTarget : 0;
                        info.Brand = item.Brand;
                        marketData1.add(info);


                        // Only facing is summed here, and several items with this product id add
                        // together. For example, facings 12 and 9 give 21.0, which passes. An item
                        // with a null facing is skipped, and it only reaches this test if it
                        // already passed the market and target filters above.
                        if (item.ProductId == 11111358) {
                            if (item.Facing != null) {
                                minFacingOmo += item.Facing;
                            }
                        }
                    }
                }
            }

            // Rows are added in the order they are created, so this product-facing row comes first
            // in the list.
            ICalculatorResult item5 = new ICalculatorResult("0",
                    "T\u1ed1i thi\u1ec3u 20 m\u1eb7t b\u1ed9t gi\u1eb7t Omo",
                    minFacingOmo + " SM",
                    minFacingOmo >= 20 ? 1 : 0);
            result.add(item5);

            ICalculatorResult item3 = new ICalculatorResult("3",
                    "T\u00f4\u0309ng s\u00f4\u0301 m\u1eb7t >= 30",
                    totalFacing + " SM",
                    totalFacing >= 30 ? 1 : 0);
            result.add(item3);

            ICalculatorResult item4 = new ICalculatorResult("4",
                    "T\u00f4\u0309ng s\u00f4\u0301 l\u01b0\u01a1\u0323ng >= 30",
                    totalQuantity + " SL",
                    totalQuantity >= 30 ? 1 : 0);
            result.add(item4);
        }

        // Ids 966 and 968 share one rule: codes "1" and "2" for facing and quantity, each checked
        // against 30.
        if (formularId == 968 || formularId == 966) {
            double totalFacing = 0.0;
            double totalQuantity = 0.0;

            List<OCDFomular.MarketInfo> marketData1 = new ArrayList<>();
            for (ISKUItem item : skuItems) {
                if (item.MarketId != 90) {
                    if (item.FacingTarget != null) {
                        totalFacing = totalFacing + (item.Facing != null ? item.Facing.doubleValue() : 0);

                        totalQuantity = totalQuantity + (item.Quantity != null ? item.Quantity.doubleValue() : 0);
                        OCDFomular.MarketInfo info = new OCDFomular.MarketInfo();
                        info.Facing = item.Facing != null ? item.Facing : 0;
                        info.FacingTarget = item.FacingTarget != null ? item.FacingTarget : 0;
                        info.Brand = item.Brand;
                        marketData1.add(info);
                    }
                }
            }


            // A facing total of exactly 30.0 gives "30.0 SM" and flag 1; 29.5 gives flag 0.
            ICalculatorResult item3 = new ICalculatorResult("1",
                    "T\u00f4\u0309ng s\u00f4\u0301 m\u1eb7t 30",
                    totalFacing + " SM",
                    totalFacing >= 30 ? 1 : 0);
            result.add(item3);

            ICalculatorResult item4 = new ICalculatorResult("2",
                    "T\u00f4\u0309ng s\u00f4\u0301 l\u01b0\u01a1\u0323ng 30",
                    totalQuantity + " SL",
                    totalQuantity >= 30 ? 1 : 0);
            result.add(item4);
        }

        // Id 969 repeats the 963 layout with lower thresholds (facing 20, quantity 60) and uses
        // codes "1" and "2" in place of "3" and "4".
        if (formularId == 969) {
            int osaTarget = 0;
            int osaCount = 0;
            double totalFacing = 0.0;
            double totalQuantity = 0.0;

            List<OCDFomular.MarketInfo> marketData1 = new ArrayList<>();
            for (ISKUItem item : skuItems) {
                if (item.MarketId != 90) {
                    if (item.FacingTarget != null) {
                        osaTarget++;
                        if (item.Facing != null && item.Facing > 0) {
                            osaCount++;
                        }

                        totalFacing = totalFacing + (item.Facing != null ? item.Facing.doubleValue() : 0);

                        totalQuantity = totalQuantity + (item.Quantity != null ? item.Quantity.doubleValue() : 0);
                        OCDFomular.MarketInfo info = new OCDFomular.MarketInfo();
                        info.Facing = item.Facing != null ? item.Facing : 0;
                        info.FacingTarget = item.FacingTarget != null ? item.FacingTarget : 0;
                        info.Brand = item.Brand;
                        marketData1.add(info);
                    }
                }
            }

            // Same percentage rule as formula 963, including NaN and flag 0 when no item is
            // targeted.
            double osa = ((double) osaCount / osaTarget) * 100;
            ICalculatorResult item = new ICalculatorResult("0", "OSA 100%", osa + " %", osa >= 100 ? 1 : 0);
            result.add(item);

            ICalculatorResult item3 = new ICalculatorResult("1",
                    "T\u00f4\u0309ng s\u00f4\u0301 m\u1eb7t 20",
                    totalFacing + " SM",
                    totalFacing >= 20 ? 1 : 0);
            result.add(item3);

            ICalculatorResult item4 = new ICalculatorResult("2",
                    "T\u00f4\u0309ng s\u00f4\u0301 l\u01b0\u01a1\u0323ng 60",
                    totalQuantity + " SL",
                    totalQuantity >= 60 ? 1 : 0);
            result.add(item4);

        }
        return result;
    }


    /**
     * Produces one ISKUItem2021 per input item, in input order. It passes every field through as
     * it stands and adds a category and a division name found by market id. A null list throws
     * NullPointerException.
     */
    public static List<ISKUItem2021> MappingItemSku(List<ISKUItem> oldSkuItem) {
        List<ISKUItem2021> result = new ArrayList<>();

        // The lookup table is rebuilt on every call. Its market ids are all distinct, so the first
        // match is the only match. Several ids share a category: 431332 and 431333 both give
        // category "LAUNDRY" with division "HC".
        List<OCDFomular.MarketDivisitionInfo> marketDivisions = new ArrayList<>();
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(310260, "SAVOURY", "FOOD"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(320611, "TEA AND SOY & FRUIT BEVERAGES", "FOOD"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(321167, "ICE CREAM", "FOOD"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(31026812, "TEA AND SOY & FRUIT BEVERAGES _ 2", "FOOD"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(310268123, "TEA AND SOY & FRUIT BEVERAGES _ 2", "FOOD"));

        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(431332, "LAUNDRY", "HC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(431333, "LAUNDRY", "HC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(431475, "HOUSEHOLD CARE", "HC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(431476, "HOUSEHOLD CARE", "HC"));

        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(441741, "HAIR CARE", "PC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(441742, "HAIR CARE", "PC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(441845, "ORAL CARE", "PC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(441846, "ORAL CARE", "PC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(441847, "ORAL CARE", "PC"));

        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(441948, "DEODORANTS & FRAGRANCES", "PC"));

        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(473439, "SKIN CARE", "PC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(473440, "SKIN CARE", "PC"));
        marketDivisions.add(new OCDFomular.MarketDivisitionInfo(473538, "SKIN CLEANSING", "PC"));

        for (ISKUItem oldItem : oldSkuItem) {

            // Markets without a known division fall back to POSM.
            String _DivisionName = "POSM";
            // An unmatched item gets an empty category name rather than null.
            String _CateName = "";

            // Linear scan of the table. For example, market 441846 yields category "ORAL CARE" and
            // division "PC", while market 90 is not listed, so it keeps "POSM" and "".
            Iterator<OCDFomular.MarketDivisitionInfo> iterator = marketDivisions.iterator();
            while (iterator.hasNext()) {
                OCDFomular.MarketDivisitionInfo marketDivisitionInfo = iterator.next();
                if (oldItem.MarketId == marketDivisitionInfo.MarketId) {
                    _DivisionName = marketDivisitionInfo._DivisionName;
                    _CateName = marketDivisitionInfo._CateName;
                    break;
                }
            }


            // Facing, targets and quantity go into the new record unchanged, nulls included; only
            // the two names are derived here.
            result.add(new ISKUItem2021(oldItem.ProductId, oldItem.Facing, oldItem.FacingTarget, oldItem.Quantity, oldItem.QuantityTarget, oldItem.Brand, oldItem.MarketId, oldItem.MarketName, _CateName, _DivisionName));
        }

        return result;
    }


    /**
     * A row of a market lookup table that pairs a market id with a category name and a division
     * name. The constructor takes id, then category, then division.
     */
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

    /**
     * Plain holder of per-market figures. Facing, Quantity, FacingTarget and QuantityTarget are
     * boxed Double and may be null, while the int fields default to 0 and the String fields to
     * null until assigned.
     */
    public static class MarketInfo {
        public int MarketId;
        public String MarketName;
        public int OSA;
        public Double Facing;
        public Double Quantity;
        public String CateName;
        public String DivisionName;
        public String Brand;

        public int OSATarget;
        public Double FacingTarget;
        public Double QuantityTarget;
    }
}
