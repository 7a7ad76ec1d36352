/*
 * Scores a store's audited SKU list against a fixed set of rules chosen by storeKpiId and returns
 * one pass/fail entry per rule. ResultAudit runs the single if-block whose id test matches
 * storeKpiId. No id appears in two blocks, so the shared counters declared at its top start at
 * zero for that block, and an id that matches no block yields an empty list. Each block sums
 * facings, quantities and their targets, most of them skipping items whose MarketId is 90, then
 * compares totals or ratios with thresholds. Several blocks first tag items with a division name
 * through MappingItemSku and group the totals per division in MarketInfo objects, using the market
 * table held in MarketDivisitionInfo pairs.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so no state carries over between calls and every call of ResultAudit
 * starts from fresh local counters.
 */
public class HairFormular {
    /**
     * Returns the results in the order the matched block adds them; each entry carries a code
     * string, a label, a display value and a pass flag of 1 or 0. Null Facing, FacingTarget,
     * Quantity and QuantityTarget values count as 0 in the sums, but listItem and its elements
     * must be non-null because the loops read their fields directly.
     */
    public static List<ICalculatorResult> ResultAudit(int storeKpiId, List<vn.com.quademex.umer.newcal.ISKUItem> listItem) {
        List<ICalculatorResult> listResult = new ArrayList<>();
        // These accumulators are boxed Doubles, so every += unboxes and reboxes them; they stay
        // non-null because each starts at 0d and only ever receives sums of non-null operands.
        Double Quantity = 0d, QuantityProduct = 0d, QuantityTong = 0d, QuantityKItem = 0d;
        Double FacingBoi = 0d, Facing = 0d, FacingProduct = 0d, sumFacingTarget = 0d;
        // totalItem counts the items a block admits and hasCount those among them with a Facing
        // above 0; hasCount over totalItem, times 100, is the OSA percentage several blocks test.
        int totalItem = 0;
        int hasCount = 0;

        // Reports two rules: the quantity of product 69652439 against 5, then the total quantity
        // of all admitted items against 10. For example, quantities 3 (product 69652439), 4 and 4
        // give QuantityProduct 3, which fails, and Quantity 11, which passes.
        if (storeKpiId == 1098) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                // Items whose MarketId is 90 are left out of every total in this block, including
                // the product-specific sum below.
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    // A null Facing adds 0 rather than causing the item to be skipped, so the item
                    // still counts toward totalItem while leaving hasCount unchanged.
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    if (x.Facing != null && x.FacingTarget != null) {
                        // The comparison unboxes FacingTarget, so it runs only when both values
                        // are set.
                        int check = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }

                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    if (x.ProductId == 69652439) {
                        QuantityProduct += x.Quantity != null ? x.Quantity : 0d;
                    }
                }
            }

            // String.valueOf on the boxed total keeps the decimal part, so a quantity of 5 reads
            // "SL 5.0".
            String valueRS = "SL " + String.valueOf(QuantityProduct);
            // The threshold is inclusive: exactly 5 units pass, 4.9 would not.
            boolean result = QuantityProduct >= 5;
            // Code "0" marks the product rule and code "1" the total rule; the flag is 1 when the
            // comparison above held.
            listResult.add(new ICalculatorResult("0", " Tối thiểu 5 chai Dầu gội CLEAR 9 thảo dược cổ truyền chai 630g", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(Quantity);
            result = Quantity >= 10;
            listResult.add(new ICalculatorResult("1", " Tổng số lượng >= 10", valueRS, result ? 1 : 0));
        }

        // Same sums as block 1098, but with product 11111301 and thresholds of 40 for that product
        // and 50 for the total.
        if (storeKpiId == 1102) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    if (x.Facing != null && x.FacingTarget != null) {
                        int check = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }

                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    if (x.ProductId == 11111301) {
                        QuantityProduct += x.Quantity != null ? x.Quantity : 0d;
                    }
                }
            }

            String valueRS = "SL " + String.valueOf(QuantityProduct);
            // Forty units of product 11111301 pass and 39 fail; an item of that product with a
            // null Quantity adds nothing.
            boolean result = QuantityProduct >= 40;
            listResult.add(new ICalculatorResult("0", " Tối thiểu 40 chai CLEAR / CLEAR MEN bất kỳ 500g trở lên", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(Quantity);
            result = Quantity >= 50;
            listResult.add(new ICalculatorResult("1", " Tổng số lượng >= 50", valueRS, result ? 1 : 0));
        }

        // Reports only the total quantity of admitted items against 10, under code "1".
        if (storeKpiId == 1101) {

            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    if (x.Facing != null && x.FacingTarget != null) {
                        int check = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }

                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                }
            }

            // A total of exactly 10 passes and is shown as "SL 10.0".
            String valueRS = "SL " + String.valueOf(Quantity);
            boolean result = Quantity >= 10;
            listResult.add(new ICalculatorResult("1", " Tổng số lượng >= 10", valueRS, result ? 1 : 0));
        }


        // Reports four rules: OSA must reach 100, products 64773955 and 68477305 each need at
        // least 3 facings, and the total quantity must reach 30.
        if (storeKpiId == 962)
        {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                // The continue form has the same effect as the wrapping if used in other blocks:
                // an item with MarketId 90 adds to no counter at all.
                if (x.MarketId == 90) continue;

                totalItem++;
                if (x.Facing != null && x.Facing > 0) {
                    hasCount++;
                }
                Facing += (x.Facing != null ? x.Facing : 0d);
                sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                Quantity += (x.Quantity != null ? x.Quantity : 0d);
                QuantityTong += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                // Both product sums read Facing, not Quantity, so these two rules count facings,
                // which matches the "SM " prefix on their values.
                if (x.ProductId == 64773955) {
                    FacingProduct += x.Facing != null ? x.Facing : 0d;
                }
                if (x.ProductId == 68477305) {
                    FacingBoi += x.Facing != null ? x.Facing : 0d;
                }
            }

            // For example, 9 of 10 admitted items with a positive Facing give 90, which fails the
            // 100 test, so the rule passes only when every admitted item has a facing. With no
            // admitted item the division is 0.0 over 0, which Java evaluates to NaN before
            // rounding.
            Double osa = Utils.round((double) hasCount / totalItem * 100, 0);
            String valueRS = "OSA >= 100% " + String.valueOf(osa);
            boolean result = osa >= 100;
            listResult.add(new ICalculatorResult("0", "OSA", valueRS, result ? 1 : 0));

            valueRS = "SM " + String.valueOf(FacingProduct);
            result = FacingProduct >= 3;
            listResult.add(new ICalculatorResult("1", " Tối thiểu 3 mặt Dây Dầu Gội CLEAR MEN Sạch Gàu Hương Nước Hoa Gỗ & Phong Lữ 5g", valueRS, result ? 1 : 0));

            valueRS = "SM " + String.valueOf(FacingBoi);
            result = FacingBoi >= 3;
            listResult.add(new ICalculatorResult("2", " Tối thiểu 3 mặt Dây Dầu Gội CLEAR MEN Mát Lạnh Bạc Hà Gói 5G", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(Quantity);
            result = Quantity >= 30;
            listResult.add(new ICalculatorResult("3", "Tổng số lượng >= 30", valueRS, result ? 1 : 0));
        }

        // All four ids share a single rule: the total quantity of admitted items against 10, under
        // code "1".
        if (storeKpiId == 949 || storeKpiId == 950 || storeKpiId == 952 || storeKpiId == 951)
        {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId == 90) continue;

                totalItem++;
                if (x.Facing != null && x.Facing > 0) {
                    hasCount++;
                }
                Facing += (x.Facing != null ? x.Facing : 0d);
                sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                if (x.Facing != null && x.FacingTarget != null) {
                    int sosanh = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                }
                Quantity += (x.Quantity != null ? x.Quantity : 0d);
            }

            // For example, quantities 4, null and 6 give 10.0 and pass, since the null adds 0.
            String valueRS = "SL " + String.valueOf(Quantity);
            boolean result = Quantity >= 10;
            listResult.add(new ICalculatorResult("1", " Tổng số lượng >= 10", valueRS, result ? 1 : 0));
        }

        // Ids 945 and 947 report two product rules, each against 10: the quantity of product
        // 67019529 and the quantity of product 11111361.
        if (storeKpiId == 945 || storeKpiId == 947) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId == 90) continue;

                totalItem++;
                if (x.Facing != null && x.Facing > 0) {
                    hasCount++;
                }
                Facing += (x.Facing != null ? x.Facing : 0d);
                sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                if (x.Facing != null && x.FacingTarget != null) {
                    int sosanh = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                }
                Quantity += (x.Quantity != null ? x.Quantity : 0d);
                // Both product sums take only items that passed the MarketId check, and since the
                // two ids differ an item adds to at most one of them.
                if (x.ProductId == 67019529) {
                    QuantityProduct += x.Quantity != null ? x.Quantity : 0d;
                }
                if (x.ProductId == 11111361) {
                    QuantityKItem += x.Quantity != null ? x.Quantity : 0d;
                }
            }
            String valueItem = "SL " + String.valueOf(QuantityProduct);
            boolean resultItem = QuantityProduct >= 10;
            listResult.add(new ICalculatorResult("1", " Có 10 chai Clear bạc hà 630g", valueItem, resultItem ? 1 : 0));

            valueItem = "SL " + String.valueOf(QuantityKItem);
            resultItem = QuantityKItem >= 10;
            listResult.add(new ICalculatorResult("2", " Có 10 chai dầu gội/xả 600g-650g", valueItem, resultItem ? 1 : 0));
        }
        // Same sums as the 945/947 block, with both thresholds lowered to 5.
        if (storeKpiId == 946) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId == 90) continue;

                totalItem++;
                if (x.Facing != null && x.Facing > 0) {
                    hasCount++;
                }
                Facing += (x.Facing != null ? x.Facing : 0d);
                sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                if (x.Facing != null && x.FacingTarget != null) {
                    int sosanh = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                }
                Quantity += (x.Quantity != null ? x.Quantity : 0d);
                if (x.ProductId == 67019529) {
                    QuantityProduct += x.Quantity != null ? x.Quantity : 0d;
                }
                if (x.ProductId == 11111361) {
                    QuantityKItem += x.Quantity != null ? x.Quantity : 0d;
                }
            }
            String valueItem = "SL " + String.valueOf(QuantityProduct);
            boolean resultItem = QuantityProduct >= 5;
            listResult.add(new ICalculatorResult("1", " Có 5 chai Clear bạc hà 630g", valueItem, resultItem ? 1 : 0));

            valueItem = "SL " + String.valueOf(QuantityKItem);
            resultItem = QuantityKItem >= 5;
            listResult.add(new ICalculatorResult("2", " Có 5 chai dầu gội/xả 600g-650g", valueItem, resultItem ? 1 : 0));
        }
        // Reports OSA against 100 and the total quantity against 15.
        if (storeKpiId == 948) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    QuantityTong += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                }
            }

            // Same OSA formula as block 962: 15 of 15 items with facings gives 100 and passes,
            // while 14 of 15 does not.
            Double osa = Utils.round((double) hasCount / totalItem * 100, 0);
            String valueRS = "OSA >= 100% " + String.valueOf(osa);
            boolean result = osa >= 100;
            listResult.add(new ICalculatorResult("0", "OSA", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(Quantity);
            result = Quantity >= 15;
            listResult.add(new ICalculatorResult("1", "Tổng số lượng >= 15", valueRS, result ? 1 : 0));
        }

        // Reports three rules: OSA against 100, the raw sum of facings against 25, and the total
        // quantity against 65. For example, 20 facings over all items reads "Facing >= 25 20.0"
        // and fails.
        if (storeKpiId == 953 || storeKpiId == 954 || storeKpiId == 955) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    QuantityTong += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                }
            }

            Double osa = Utils.round((double) hasCount / totalItem * 100, 0);
            String valueRS = "OSA >= 100%. " + String.valueOf(osa);
            boolean result = osa >= 100;
            listResult.add(new ICalculatorResult("0", "OSA", valueRS, result ? 1 : 0));

            valueRS = "Facing >= 25 " + String.valueOf(Facing);
            result = Facing >= 25;
            listResult.add(new ICalculatorResult("1", "Facing", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(Quantity);
            result = Quantity >= 65;
            listResult.add(new ICalculatorResult("2", "Tổng số lượng >= 65", valueRS, result ? 1 : 0));
        }
        // Reports the facing sum against 50 and the quantity sum against 50, under codes "1" and
        // "2"; this block adds no code "0" entry.
        if (storeKpiId == 959) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    QuantityTong += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                }
            }

            String valueRS = "Facing >= 50 " + String.valueOf(Facing);
            boolean result = Facing >= 50;
            listResult.add(new ICalculatorResult("1", "Facing", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(Quantity);
            result = Quantity >= 50;
            listResult.add(new ICalculatorResult("2", "Tổng số lượng >= 50", valueRS, result ? 1 : 0));
        }

        // Reports only the total quantity against 5, under code "0".
        if (storeKpiId == 956 || storeKpiId == 957 || storeKpiId == 958) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    QuantityTong += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                }
            }

            Double osa = Utils.round((double) hasCount / totalItem * 100, 0);

            String valueRS = "SL " + String.valueOf(Quantity);
            boolean result = Quantity >= 5;
            listResult.add(new ICalculatorResult("0", "Tổng số lượng >= 5", valueRS, result ? 1 : 0));
        }

        // Reports only the facing sum against 10, under code "0".
        if (storeKpiId == 960) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    QuantityTong += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                }
            }

            Double osa = Utils.round((double) hasCount / totalItem * 100, 0);
            // Facing here is the uncapped sum, so a single item with ten facings can pass this
            // rule alone.
            String valueRS = "SM " + String.valueOf(Facing);
            boolean result = Facing >= 10;
            listResult.add(new ICalculatorResult("0", "Tổng số mặt >= 10", valueRS, result ? 1 : 0));
        }

        // Reports the quantity of product 11111385 against 15 and the quantity of product 11111387
        // against 12.
        if (storeKpiId == 961) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    if (x.Facing != null && x.FacingTarget != null) {
                        int check = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }

                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                }
                // This check sits outside the MarketId test, so both product sums also take items
                // whose MarketId is 90, unlike the total Quantity.
                if (x.ProductId == 11111385)
                {
                    QuantityProduct += (x.Quantity != null ? x.Quantity : 0d);
                }
                if (x.ProductId == 11111387)
                {
                    QuantityKItem += (x.Quantity != null ? x.Quantity : 0d);
                }
            }

            String valueRS = "SL " + String.valueOf(QuantityProduct);
            boolean result = QuantityProduct >= 15;
            listResult.add(new ICalculatorResult("1", " Có 15 chai NRC Sunlight Chai/Túi 750g", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(QuantityKItem);
            result = QuantityKItem >= 12;
            listResult.add(new ICalculatorResult("2", "  Có 12 chai NLS Sunlight Chai 1kg", valueRS, result ? 1 : 0));
        }
        // Reports only the total quantity against 10, under code "2".
        if (storeKpiId == 937)
        {

            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {

                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    // Facing is capped at the target per SKU
                    Facing += (x.Facing != null ? Math.min(x.Facing, x.FacingTarget != null ? x.FacingTarget : 0d) : 0d);
                    // Because of the cap above, an item with Facing 7 and FacingTarget 5 adds 5.
                    // An item with a null FacingTarget adds 0 even when its Facing is positive,
                    // though it still counts in hasCount.
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    if (x.Facing != null && x.FacingTarget != null) {
                        int sosanh = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }
                    Quantity += (x.Quantity != null ? x.Quantity : 0d);


                }
                if (x.ProductId == 69652439) {
                    Double valueUSE = x.Quantity != null ? x.Quantity : 0d;
                }

            }

            String valueRS = "SL " + String.valueOf(Quantity);
            boolean result = Quantity >= 10;
            listResult.add(new ICalculatorResult("2", "Tổng số lượng >= 10", valueRS, result ? 1 : 0));
        }
        // Reports the capped facing sum against 20 and the achieved quantity as a percentage of
        // target against 100.
        if (storeKpiId == 938)
        {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    // Capping per item means surplus facings on one SKU cannot make up for a
                    // shortfall on another: facings 7 and 2 against targets 5 and 5 give 5 + 2 =
                    // 7, not 9.
                    Facing += (x.Facing != null ? Math.min(x.Facing, x.FacingTarget != null ? x.FacingTarget : 0d) : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    if (x.Facing != null && x.FacingTarget != null) {
                        int sosanh = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }

                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    QuantityTong += (x.QuantityTarget != null ? x.QuantityTarget : 0d);


                }
                if (x.ProductId == 69652439) {
                    Double valueUSE = x.Quantity != null ? x.Quantity : 0d;
                }
            }

            // quantityPercent is achieved quantity over target quantity. For example, 45 over 50
            // gives 90%, which fails the 100 test.
            Double quantityPercent = Utils.round(((double) Quantity / QuantityTong) * 100, 0);
            // The value text of this rule shows the capped facing sum.
            String valueRS = "SL: " + String.valueOf(Facing);
            boolean result = Facing >= 20;
            listResult.add(new ICalculatorResult("1", "Tổng số mặt >= 20", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(quantityPercent) + "%";
            result = quantityPercent >= 100;
            listResult.add(new ICalculatorResult("2", "Tổng số lượng >= 100%", valueRS, result ? 1 : 0));
        }

        // Reports the quantity of product 69652439 against 5 and the total quantity of admitted
        // items against 10.
        if (storeKpiId == 918) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? Math.min(x.Facing, x.FacingTarget != null ? x.FacingTarget : 0d) : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    if (x.Facing != null && x.FacingTarget != null) {
                        int check = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }

                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                }
                // Taken outside the MarketId test, so an item of this product with MarketId 90
                // still adds to QuantityProduct.
                if (x.ProductId == 69652439) {
                    QuantityProduct += (x.Quantity != null ? x.Quantity : 0d);
                }
            }
            String valueItem = "SL: " + String.valueOf(QuantityProduct);
            boolean resultItem = QuantityProduct >= 5;
            listResult.add(new ICalculatorResult("1", "Có 5 chai Clear 9 Thảo được cổ truyển 630g", valueItem, resultItem ? 1 : 0));

            String valueRS = "SL " + String.valueOf(Quantity);
            boolean result = Quantity >= 10;
            listResult.add(new ICalculatorResult("2", "Tổng số lượng", valueRS, result ? 1 : 0));
        }



        // Reports OSA against 100, the quantity of product 11111363 against 25, and the total
        // quantity against 95.
        if (storeKpiId == 919) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {

                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? Math.min(x.Facing, x.FacingTarget != null ? x.FacingTarget : 0d) : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    // The explicit null checks give the same sums as the ternary form used in
                    // other blocks.
                    if (x.Quantity != null)
                        Quantity += x.Quantity;

                    if (x.QuantityTarget != null)
                        QuantityTong += x.QuantityTarget;

                    if (x.Facing != null && x.FacingTarget != null) {
                        int check = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }

                }

                // Outside the MarketId test, so this product sum also includes items whose
                // MarketId is 90.
                if (x.ProductId == 11111363) {
                    QuantityProduct += x.Quantity != null ? x.Quantity : 0d;
                }

                if (x.ProductId == 91075) {

                    Double key445ml = x.Facing != null ? x.Facing : 0d;
                }

                if (x.ProductId == 91076) {
                    Double key640ml = x.Facing != null ? x.Facing : 0d;
                }

                if (x.ProductId == 91077) {
                    Double key430ml = x.Facing != null ? x.Facing : 0d;
                }


            }

            // Same OSA formula as block 962: 19 of 19 admitted items with facings gives 100 and
            // passes.
            Double osa = Utils.round(((double) hasCount / totalItem) * 100, 0);
            String valueRS = "OSA >= 100% " + String.valueOf(osa);
            boolean result = osa >= 100;
            listResult.add(new ICalculatorResult("0", "OSA", valueRS, result ? 1 : 0));

            valueRS = "SL: " + String.valueOf(QuantityProduct);
            result = QuantityProduct >= 25;
            listResult.add(new ICalculatorResult("1", "Có 25 chai Clear Men 600-650g", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(Quantity);
            result = Quantity >= 95;
            listResult.add(new ICalculatorResult("2", "Tổng số lượng >= 95", valueRS, result ? 1 : 0));
        }

        // Reports OSA against 100 plus three product sums, all taken from admitted items only:
        // facings of product 11111255 against 12, quantity of product 11111255 against 36, and
        // quantity of product 11111363 against 45.
        if (storeKpiId == 920) {
            // QuantityLine is local to this block and holds product 11111255's quantity, kept
            // apart from QuantityProduct, which here holds product 11111363's.
            double QuantityLine = 0;
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {

                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? Math.min(x.Facing, x.FacingTarget != null ? x.FacingTarget : 0d) : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);

                    if (x.Quantity != null)
                        Quantity += x.Quantity;

                    if (x.QuantityTarget != null)
                        QuantityTong += x.QuantityTarget;

                    if (x.Facing != null && x.FacingTarget != null) {
                        int check = x.Facing < x.FacingTarget ? -1 : x.Facing == x.FacingTarget ? 0 : 1;
                    }

                    // FacingProduct sums the uncapped Facing, unlike the capped Facing total
                    // above.
                    if (x.Facing != null) {
                        if (x.ProductId == 11111255) {
                            FacingProduct += x.Facing;
                        }
                    }

                    if (x.Quantity != null) {

                        if (x.ProductId == 11111255) {
                            QuantityLine += x.Quantity;
                        }
                    }

                    if (x.Quantity != null) {

                        if (x.ProductId == 11111363) {
                            QuantityProduct += x.Quantity;
                        }
                    }

                }

                if (x.ProductId == 91075) {
                    Double key445ml = x.Facing != null ? x.Facing : 0d;
                }

                if (x.ProductId == 91076) {
                    Double key640ml = x.Facing != null ? x.Facing : 0d;
                }

                if (x.ProductId == 91077) {
                    Double key430ml = x.Facing != null ? x.Facing : 0d;
                }


            }

            Double osa = Utils.round(((double) hasCount / totalItem) * 100, 0);
            String valueRS = "OSA >= 100% " + String.valueOf(osa);
            boolean result = osa >= 100;
            listResult.add(new ICalculatorResult("0", "OSA", valueRS, result ? 1 : 0));

            valueRS = "SM: " + String.valueOf(FacingProduct);
            result = FacingProduct >= 12;
            listResult.add(new ICalculatorResult("1", "Có 12 mặt dây Clear Men", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(QuantityLine);
            result = QuantityLine >= 36;
            listResult.add(new ICalculatorResult("2", "Có 36 dây Clear Men", valueRS, result ? 1 : 0));

            valueRS = "SL " + String.valueOf(QuantityProduct);
            result = QuantityProduct >= 45;
            listResult.add(new ICalculatorResult("3", "Có 45 chai Clear Men 600-650g", valueRS, result ? 1 : 0));
        }

        // Reports the OSA percentage and the capped facing sum as a percentage of target, both
        // against 90, under codes "0" and "1".
        if (storeKpiId == 264)
        {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? Math.min(x.Facing, x.FacingTarget != null ? x.FacingTarget : 0d) : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                }
            }
            // The result is rounded and then compared through intValue, which drops any fraction.
            // For example, 9 of 10 admitted items with facings give 90 and pass, while 4 of 5 give
            // 80 and fail.
            Double SKU = Utils.round(((double) hasCount / totalItem) * 100, 0);
            if (SKU.intValue() >= 90) {
                String valueRS = "" + String.valueOf(SKU) + "%";
                listResult.add(new ICalculatorResult("0", "Đủ 90% SKU", valueRS, 1));
            } else {
                String valueRS = "" + String.valueOf(SKU) + "%";
                listResult.add(new ICalculatorResult("0", "Đủ 90% SKU", valueRS, 0));
            }

            // Capping in the sum keeps this ratio at or below 100. For example, facings 8 and 3
            // against targets 5 and 5 give 5 + 3 = 8 of 10, which is 80 and fails.
            Double facing = Utils.round((Facing / sumFacingTarget) * 100, 0);
            if (facing.intValue() >= 90) {
                String valueRS = "" + String.valueOf(facing) + "%";
                listResult.add(new ICalculatorResult("1", "90% số mặt trưng bày", valueRS, 1));
            } else {
                String valueRS = "" + String.valueOf(facing) + "%";
                listResult.add(new ICalculatorResult("1", "90% số mặt trưng bày", valueRS, 0));
            }
        }
        // Reports OSA against 90, facings as a percentage of target against 90, and quantity as a
        // percentage of target against 60. The items pass through MappingItemSku, but only the
        // overall totals are taken here.
        if (storeKpiId == 13 || storeKpiId == 265 || storeKpiId == 17 || storeKpiId == 484 || storeKpiId == 750) {
            Map<String, MarketInfo> listMarketInfo = new HashMap<>();
            List<ICalculatorResult> listResultTMP = new ArrayList<>();

            // MappingItemSku builds one ISKUItem2020 per input item, in the same order, so this
            // loop sees every item of listItem.
            List<ISKUItem2020> listitemClone = MappingItemSku(listItem, storeKpiId);
            for (ISKUItem2020 x : listitemClone) {

                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    QuantityTong += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                    Facing += (x.Facing != null ? x.Facing : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                }
            }
            // SKU ratio is not rounded before the check
            Double SKU = (double) hasCount / totalItem * 100;
            // Both percentages divide summed actuals by summed targets, so items count in
            // proportion to their targets. For example, targets 10 and 2 with actuals 10 and 0
            // give 10 of 12, about 83.
            Double Luong = Utils.round(Quantity / QuantityTong * 100, 0);
            Double Mat = Utils.round(Facing / sumFacingTarget * 100, 0);
            if (SKU >= 90) {
                // The display is rounded to one decimal place: 17 of 19 items gives 89.47…, shown
                // as "89.5%", yet it fails because the test above uses the unrounded 89.47.
                String valueRS = Math.round(SKU * 10) / 10.0 + "%";
                listResult.add(new ICalculatorResult("0", "OSA >= 90%", valueRS, 1));
            } else {
                String valueRS = Math.round(SKU * 10) / 10.0 + "%";
                listResult.add(new ICalculatorResult("0", "OSA >= 90%", valueRS, 0));
            }
            // Unlike SKU, the facing and quantity ratios went through Utils.round before their
            // tests.
            if (Mat >= 90) {
                String valueRS = Math.round(Mat * 10) / 10.0 + "%";
                listResult.add(new ICalculatorResult("1", "90% số mặt", valueRS, 1));
            } else {
                String valueRS = Math.round(Mat * 10) / 10.0 + "%";
                listResult.add(new ICalculatorResult("1", "90% số mặt", valueRS, 0));
            }
            // Quantity passes at 60 percent of the summed QuantityTarget, a lower bar than the 90
            // used for facings and OSA.
            if (Luong >= 60) {
                String valueRS = Math.round(Luong * 10) / 10.0 + "%";
                listResult.add(new ICalculatorResult("2", "Tổng số lượng >= 60%", valueRS, 1));
            } else {
                String valueRS = Math.round(Luong * 10) / 10.0 + "%";
                listResult.add(new ICalculatorResult("2", "Tổng số lượng >= 60%", valueRS, 0));
            }
        }

        // Groups admitted items by the DivitionName that MappingItemSku assigns and reports
        // quantity, facing and SKU rules for each group, then a closing POSM rule under code "3".
        // Both ids are in MappingItemSku's first list, so every group is named either "-" (a
        // market in the table) or "POSM" (any other market).
        if (storeKpiId == 11 || storeKpiId == 362) {
            Map<String, MarketInfo> listMarketInfo = new HashMap<>();
            List<ISKUItem2020> listItemDB = MappingItemSku(listItem, storeKpiId);
            List<Integer> listItemGroup1 = new ArrayList<>(Arrays.asList(67074724, 32009119, 67898085, 32008749, 67898081, 32008740,
                    67898077, 67031046, 68343882));
            List<Integer> listItemGroup2 = new ArrayList<>(Arrays.asList(67074726, 67784300, 67784308, 32008873, 67898073, 67898069,
                    32008713, 67898065, 32008812, 32000351, 67113492, 21157265, 67798628, 67031042, 68343880));
            List<Integer> listItemGroup3 = new ArrayList<>(Arrays.asList(67417896, 67417898, 67889285, 67146090, 67889281, 67146084));
            List<Integer> listItemGroup4 = new ArrayList<>(Arrays.asList(67156145, 67156143, 67410226, 67185045, 67156148, 67068568,
                    67195072, 67068571, 68301414));

            // posm starts true and turns false only when the id's POSM product appears with a
            // Facing of exactly 0; a null Facing or a product absent from the list leaves it true.
            boolean posm = true;
            for (ISKUItem2020 x : listItemDB) {

                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    // The first item of a division creates its MarketInfo; later items of the same
                    // division add to that object, so the map ends with one entry per distinct
                    // division name.
                    if (!listMarketInfo.containsKey(x.DivitionName)) {
                        MarketInfo market = new MarketInfo();
                        // MarketInfo's Double fields start out null, so each is set to zero here
                        // before the += below unboxes it.
                        market.Facing = 0D;
                        market.Quantity = 0d;
                        market.FacingTarget = 0D;
                        market.QuantityTarget = 0d;
                        market.OSA = 0;
                        market.OSATarget = 0;
                        // MarketId, MarketName and Brand are taken from whichever item of the
                        // division is met first.
                        market.MarketId = x.MarketId;
                        market.MarketName = x.MarketName;
                        market.Brand = x.Brand;
                        market.DivisionName = x.DivitionName;

                        listMarketInfo.put(x.DivitionName, market);
                    }
                    listMarketInfo.get(x.DivitionName).Facing += (x.Facing != null ? x.Facing : 0d);
                    listMarketInfo.get(x.DivitionName).Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    listMarketInfo.get(x.DivitionName).FacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    listMarketInfo.get(x.DivitionName).QuantityTarget += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                    // OSA counts the division's items with a positive Facing, while OSATarget
                    // counts all of its items, so their quotient is the per-division OSA ratio.
                    listMarketInfo.get(x.DivitionName).OSA += (x.Facing != null && x.Facing > 0 ? 1 : 0);
                    listMarketInfo.get(x.DivitionName).OSATarget += 1;
                }
                //Check POSM
                if (storeKpiId == 362 && x.ProductId == 91041 && x.Facing != null && x.Facing == 0) {
                    posm = false;//Không dạt
                }
                // Id 11 checks product 91044 and id 362 checks product 91041, and only the branch
                // matching storeKpiId can fire. Both checks run for every item, MarketId 90
                // included.
                if (storeKpiId == 11 && x.ProductId == 91044 && x.Facing != null && x.Facing == 0) {
                    posm = false;//Không dạt
                }
            }
            // HashMap iteration order is unspecified, so division groups may come out in any
            // order; their entries are told apart by Code rather than by position.
            for (MarketInfo x : listMarketInfo.values()) {

                ICalculatorResult tmp = new ICalculatorResult(null, null, null, 0);
                // The lower-cased division name picks the code: "pc" gives 100002, "food" 100003,
                // "-" 1000200, and anything else, such as "posm" or "hc", 100001. For ids 11 and
                // 362 only "-" and "posm" can occur, so the code is 1000200 or 100001.
                int code = x.DivisionName.toLowerCase().equals("pc") ? 100002 : 100001;
                if (x.DivisionName.toLowerCase().equals("food")) {
                    code = 100003;
                }
                if (x.DivisionName.toLowerCase().equals("-")) {
                    code = 1000200;
                }
                tmp.Code = "" + code;
                tmp.Name = x.DivisionName + "-Số lượng đạt 70% ";
                // The display is capped at 100 and rounded to two decimals, while the pass test
                // uses the uncapped value. For example, 14 of 20 gives 70 and passes; 7 of 9 shows
                // as "77.78%"; 25 of 20 shows as "100.0%".
                Double quantity = Utils.round(x.Quantity / x.QuantityTarget * 100, 9);
                tmp.Value = (quantity > 100 ? 100.0 : Math.round(quantity * 100) / 100.0) + "%";
                if (quantity < 70) {
                    tmp.Result = 0;
                } else {
                    tmp.Result = 1;
                }
                listResult.add(tmp);

                ICalculatorResult second = new ICalculatorResult(null, null, null, 0);
                // Same scheme with its own numbers: "pc" gives 1000105, "food" 1000106, "-"
                // 1000201, and any other name 1000104.
                int secondCode = x.DivisionName.toLowerCase().equals("pc") ? 1000105 : 1000104;
                if (x.DivisionName.toLowerCase().equals("food")) {
                    secondCode = 1000106;
                }
                if (x.DivisionName.toLowerCase().equals("-")) {
                    secondCode = 1000201;
                }
                second.Code = "" + secondCode;
                second.Name = x.DivisionName + "-Số mặt đạt 90% ";
                // Same capped two-decimal display; the division passes with at least 90, for
                // example 18 facings against a summed target of 20.
                Double facing = Utils.round(x.Facing / x.FacingTarget * 100, 9);
                second.Value = (facing > 100 ? 100.0 : Math.round(facing * 100) / 100.0) + "%";
                if (facing < 90) {
                    second.Result = 0;
                } else {
                    second.Result = 1;
                }
                listResult.add(second);

                ICalculatorResult SKU = new ICalculatorResult(null, null, null, 0);
                // SKU rule codes: "pc" gives 1000102, "food" 1000103, "-" 1000202, and any other
                // name 1000101.
                int skuCode = x.DivisionName.toLowerCase().equals("pc") ? 1000102 : 1000101;
                if (x.DivisionName.toLowerCase().equals("food")) {
                    skuCode = 1000103;
                }
                if (x.DivisionName.toLowerCase().equals("-")) {
                    skuCode = 1000202;
                }
                SKU.Code = "" + skuCode;
                // Only storeKpiId 11 takes the count branch below, since 13 never enters this
                // block; 362 gets the percentage rule.
                if (storeKpiId != 11 && storeKpiId != 13) {
                    SKU.Name = x.DivisionName + "-Số SKU đạt 90% ";
                    Double osa = Utils.round((double) x.OSA / x.OSATarget * 100, 9);
                    // Unlike the two rules above, this value is shown without the two-decimal
                    // trim, though it is still capped at 100.
                    SKU.Value = (osa > 100 ? 100.0 : osa) + "%";
                    if (osa < 90) {
                        SKU.Result = 0;
                    } else {
                        SKU.Result = 1;
                    }
                } else {
                    SKU.Name = x.DivisionName + "-Đủ 8 SKU ";
                    // Count branch: the division passes with 8 or more items that have a positive
                    // Facing, however many items it holds in all.
                    SKU.Value = x.OSA + "SKU";
                    if (x.OSA < 8) {
                        SKU.Result = 0;
                    } else {
                        SKU.Result = 1;
                    }
                }
                listResult.add(SKU);
            }
            // Added after all division groups, so the POSM rule is always the last entry for these
            // ids.
            listResult.add(new ICalculatorResult("3", "Có Posm", "", posm ? 1 : 0));
        }

        // Reports OSA against 90, quantity against 70 percent of target, facings against 90
        // percent of target, and a POSM rule. Only items with a FacingTarget set count toward the
        // totals.
        if (storeKpiId == 462 || storeKpiId == 463 || storeKpiId == 506) {
            boolean posm = true;
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                // Items with a null FacingTarget are also left out of totalItem, so they do not
                // lower the OSA ratio.
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget != null ? x.FacingTarget : 0;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }
                //Check POSM
                if (storeKpiId == 462 && x.ProductId == 91045 && x.Facing != null && x.Facing == 0) {
                    posm = false;//Không dạt
                }
                // Ids 463 and 506 check the same product, 91046, while 462 checks 91045; only an
                // explicit Facing of 0 fails the check, and MarketId is not looked at.
                if (storeKpiId == 463 && x.ProductId == 91046 && x.Facing != null && x.Facing == 0) {
                    posm = false;//Không dạt
                }
                if (storeKpiId == 506 && x.ProductId == 91046 && x.Facing != null && x.Facing == 0) {
                    posm = false;//Không dạt
                }
            }
            // The rounded percentage is shown as a whole number through intValue, for example
            // "90%".
            Double SKU = Utils.round((double) hasCount / totalItem * 100, 0);
            if (SKU.intValue() >= 90) {
                String valueRS = SKU.intValue() + "%";
                listResult.add(new ICalculatorResult("0", "Đủ 90% SKU", valueRS, 1));
            } else {
                String valueRS = SKU.intValue() + "%";
                listResult.add(new ICalculatorResult("0", "Đủ 90% SKU", valueRS, 0));
            }
            // Quantity 14 against a summed target of 20 gives 70 and passes; 13 gives 65 and
            // fails.
            Double Luong = Utils.round(Quantity / QuantityTong * 100, 0);
            if (Luong.intValue() >= 70) {
                String valueRS = Luong.intValue() + "%";
                listResult.add(new ICalculatorResult("1", "70% số lượng trưng bày", valueRS, 1));
            } else {
                String valueRS = Luong.intValue() + "%";
                listResult.add(new ICalculatorResult("1", "70% số lượng trưng bày", valueRS, 0));
            }
            Double Mat = Utils.round(Facing / sumFacingTarget * 100, 0);
            if (Mat.intValue() >= 90) {
                String valueRS = Mat.intValue() + "%";
                listResult.add(new ICalculatorResult("2", "Đủ 90% số mặt trưng bày", valueRS, 1));
            } else {
                String valueRS = Mat.intValue() + "%";
                listResult.add(new ICalculatorResult("2", "Đủ 90% số mặt trưng bày", valueRS, 0));
            }
            listResult.add(new ICalculatorResult("3", "Có Posm", "", posm ? 1 : 0));
        }

        // Reports two flags: every admitted item must reach its FacingTarget, and the POSM item
        // must have a facing. An empty list leaves both flags true.
        if (storeKpiId == 410) {
            boolean fullFacing = true;
            boolean posm = true;
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    Facing += (x.Facing != null ? Math.min(x.Facing, x.FacingTarget != null ? x.FacingTarget : 0d) : 0d);
                    sumFacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    // FacingTarget is unboxed here whenever Facing is set, so any admitted item
                    // with a Facing needs a FacingTarget. A Facing of 4 against a target of 5
                    // clears fullFacing, and once cleared it stays false.
                    if (x.Facing == null || x.Facing < x.FacingTarget) {
                        fullFacing = false;
                    }
                } else if (x.ProductId == 91021 && (x.Facing == null || x.Facing == 0)) {
                    // Reached only for items whose MarketId is 90, so product 91021 is checked
                    // only there; a null or zero Facing fails it.
                    posm = false;//Không dạt
                }
            }
            // Both rules carry an empty value string, so the pass flag alone reports the outcome.
            listResult.add(new ICalculatorResult("1", "Tất cả SKU phải đủ 100% số mặt", "", fullFacing ? 1 : 0));
            listResult.add(new ICalculatorResult("2", "San pham co trung bay tren ke Clear khong?", "", posm ? 1 : 0));
        }

        // Sums two fixed product groups separately and reports a quantity and a facing percentage
        // for each against 90. Passing entries carry an empty value; failing ones show the
        // percentage and a different label.
        if (storeKpiId == 428) {

            List<Integer> listItemTresemme = new ArrayList<>(Arrays.asList(67031046, 67031042));
            List<Integer> listItemDove = new ArrayList<>(Arrays.asList(67784300, 67784308));

            double totalFacingOfTresemme = 0;
            double totalFacingTargetOfTresemme = 0;
            double totalQuatityOfTresemme = 0;
            double totalQuantityTargetOfTresemme = 0;

            double totalFacingOfDove = 0;
            double totalFacingTargetOfDove = 0;
            double totalQuatityOfDove = 0;
            double totalQuantityTargetOfDove = 0;
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                // Only items with a FacingTarget and a MarketId other than 90 reach the overall or
                // group sums.
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;

                    Quantity += x.Quantity == null ? 0 : x.Quantity;
                    QuantityTong += x.QuantityTarget == null ? 0 : x.QuantityTarget;

                    Facing += x.Facing == null ? 0 : x.Facing;
                    sumFacingTarget += x.FacingTarget == null ? 0 : x.FacingTarget;

                    // List.contains compares with equals, so ProductId is turned into an Integer
                    // first, because a boxed value of another numeric type would never equal the
                    // Integer entries. parseInt throws if the id does not fit in an int.
                    if (listItemTresemme.contains(Integer.parseInt(String.valueOf(x.ProductId)))) {
                        totalFacingOfTresemme += x.Facing == null ? 0 : x.Facing;
                        totalFacingTargetOfTresemme += x.FacingTarget == null ? 0 : x.FacingTarget;
                        totalQuatityOfTresemme += x.Quantity == null ? 0 : x.Quantity;
                        totalQuantityTargetOfTresemme += x.QuantityTarget == null ? 0 : x.QuantityTarget;
                    }
                    if (listItemDove.contains(Integer.parseInt(String.valueOf(x.ProductId)))) {
                        totalFacingOfDove += x.Facing == null ? 0 : x.Facing;
                        totalFacingTargetOfDove += x.FacingTarget == null ? 0 : x.FacingTarget;
                        totalQuatityOfDove += x.Quantity == null ? 0 : x.Quantity;
                        totalQuantityTargetOfDove += x.QuantityTarget == null ? 0 : x.QuantityTarget;
                    }
                }
            }

            // For example, Dove quantity 18 of a target of 20 gives 90 and the pass entry, while
            // 17 gives 85 and the fail entry with its percentage as the value.
            Double quantityDove = Utils.round(totalQuatityOfDove / totalQuantityTargetOfDove * 100, 0);
            Double facingDove = Utils.round(totalFacingOfDove / totalFacingTargetOfDove * 100, 0);

            if (quantityDove.intValue() >= 90) {
                listResult.add(new ICalculatorResult("0", "Đủ số lượng sản phẩm DOVE.", "", 1));
            } else {
                String valueRS = quantityDove + "%";
                listResult.add(new ICalculatorResult("0", "Không đủ số lượng sản phẩm DOVE.", valueRS, 0));
            }

            if (facingDove.intValue() >= 90) {
                listResult.add(new ICalculatorResult("1", "Đủ số mặt sản phẩm DOVE.", "", 1));
            } else {
                String valueRS = facingDove + "%";
                listResult.add(new ICalculatorResult("1", "Không đủ số mặt sản phẩm DOVE.", valueRS, 0));
            }

            // The same 90 threshold and pass/fail label scheme apply to the Tresemme pair, under
            // codes "2" and "3".
            Double quantityTresemme = Utils.round(totalQuatityOfTresemme / totalQuantityTargetOfTresemme * 100, 0);
            Double facingTresemme = Utils.round(totalFacingOfTresemme / totalFacingTargetOfTresemme * 100, 0);

            if (quantityTresemme.intValue() >= 90) {
                listResult.add(new ICalculatorResult("2", "Đủ số lượng sản phẩm Tresemme", "", 1));
            } else {
                String valueRS = quantityTresemme + "%";
                listResult.add(new ICalculatorResult("2", "Không Đủ số lượng sản phẩm Tresemme", valueRS, 0));
            }

            if (facingTresemme.intValue() >= 90) {
                listResult.add(new ICalculatorResult("3", "Đủ số mặt sản phẩm Tresemme", "", 1));
            } else {
                String valueRS = facingTresemme + "%";
                listResult.add(new ICalculatorResult("3", "Không Đủ số mặt sản phẩm Tresemme", valueRS, 0));
            }
        }

        // Per-division report like the 11/362 block, but 435 is not in MappingItemSku's first
        // list, so items are grouped under "FOOD", "HC", "PC" or "POSM", and each entry's Code is
        // the division name itself. The POSM rule, code "3", is added before the division entries.
        if (storeKpiId == 435) {
            List<ISKUItem2020> listItemDB = MappingItemSku(listItem, storeKpiId);
            Map<String, MarketInfo> listMarketInfo = new HashMap<>();

            // Products 90997 and 90965 are checked for every item, MarketId 90 included; a null or
            // zero Facing on either fails POSM, while a product absent from the list leaves it
            // true.
            Boolean posm = true;
            for (ISKUItem2020 x : listItemDB) {

                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    if (!listMarketInfo.containsKey(x.DivitionName)) {
                        MarketInfo market = new MarketInfo();
                        market.Facing = 0D;
                        market.Quantity = 0d;
                        market.FacingTarget = 0D;
                        market.QuantityTarget = 0d;
                        market.OSA = 0;
                        market.OSATarget = 0;
                        market.MarketId = x.MarketId;
                        market.MarketName = x.MarketName;
                        market.Brand = x.Brand;
                        market.DivisionName = x.DivitionName;

                        listMarketInfo.put(x.DivitionName, market);
                    }
                    listMarketInfo.get(x.DivitionName).Facing += (x.Facing != null ? x.Facing : 0d);
                    listMarketInfo.get(x.DivitionName).Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    listMarketInfo.get(x.DivitionName).FacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    listMarketInfo.get(x.DivitionName).QuantityTarget += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                    listMarketInfo.get(x.DivitionName).OSA += (x.Facing != null && x.Facing > 0 ? 1 : 0);
                    listMarketInfo.get(x.DivitionName).OSATarget += 1;
                }
                //Check POSM
                if (x.ProductId == 90997 && (x.Facing == null || x.Facing == 0)) {
                    posm = false;//Không dạt
                }
                if (x.ProductId == 90965 && (x.Facing == null || x.Facing == 0)) {
                    posm = false;//Không dạt
                }
            }
            listResult.add(new ICalculatorResult("3", "POSM", "", posm ? 1 : 0));
            for (MarketInfo x : listMarketInfo.values()) {

                ICalculatorResult tmp = new ICalculatorResult(null, null, null, 0);
                // The three entries of one division share this Code and differ only by Name.
                String marketName = String.valueOf(x.DivisionName);
                tmp.Code = marketName;

                tmp.Name = x.DivisionName + "-Số lượng đạt 70% ";
                // Rounded and then tested through intValue; the display is capped at 100 but the
                // test uses the uncapped value. For example, 7 of 10 gives 70 and passes.
                Double quantity = Utils.round(x.Quantity / x.QuantityTarget * 100, 0);
                tmp.Value = (quantity > 100 ? 100.0 : quantity) + "%";
                if (quantity.intValue() < 70) {
                    tmp.Result = 0;
                } else {
                    tmp.Result = 1;
                }
                listResult.add(tmp);

                ICalculatorResult second = new ICalculatorResult(null, null, null, 0);
                second.Code = marketName;
                second.Name = x.DivisionName + "-Số mặt đạt 90% ";
                Double facing = Utils.round(x.Facing / x.FacingTarget * 100, 0);
                second.Value = (facing > 100 ? 100.0 : facing) + "%";
                if (facing.intValue() < 90) {
                    second.Result = 0;
                } else {
                    second.Result = 1;
                }
                listResult.add(second);

                ICalculatorResult SKU = new ICalculatorResult(null, null, null, 0);
                SKU.Code = marketName;
                SKU.Name = x.DivisionName + "-Số SKU đạt 90% ";
                Double osa = Utils.round((double) x.OSA / x.OSATarget * 100, 0);
                SKU.Value = (osa > 100 ? 100.0 : osa) + "%";
                // Writes each division's OSA to standard output without a newline.
                System.out.print("OSA " + osa);
                if (osa.intValue() < 90) {
                    SKU.Result = 0;
                } else {
                    SKU.Result = 1;
                }
                listResult.add(SKU);

            }


        }

        // Ids 436, 437, 440 and 441 run identical blocks: the OSA and facing percentages, each
        // against 90, under codes "1" and "2".
        if (storeKpiId == 436) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    // No null check is needed because the filter above admits only items with a
                    // FacingTarget.
                    sumFacingTarget += x.FacingTarget;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }

            }
            // When no admitted item has a facing, the OSA is 0 without dividing; otherwise
            // totalItem is at least hasCount, so the divisor is positive. Likewise f is 0 without
            // dividing when the facing sum is 0.
            double osa = hasCount > 0 ? Utils.round((double) hasCount / totalItem * 100, 0) : 0;
            double f = Facing > 0 ? Utils.round((Facing / sumFacingTarget) * 100, 0) : 0;

            // The cast shows the percentage without decimals, for example "90%".
            String value = (int) osa + "%";
            boolean result = osa >= 90;
            listResult.add(new ICalculatorResult("1", "Đủ 90% SKU.", value, result ? 1 : 0));

            value = (int) f + "%";
            result = f >= 90;
            listResult.add(new ICalculatorResult("2", "Đủ 90% số mặt.", value, result ? 1 : 0));
        }

        // Same rules, guards and codes as the 436 block.
        if (storeKpiId == 437) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }

            }
            double osa = hasCount > 0 ? Utils.round((double) hasCount / totalItem * 100, 0) : 0;
            double f = Facing > 0 ? Utils.round((Facing / sumFacingTarget) * 100, 0) : 0;

            String value = (int) osa + "%";
            boolean result = osa >= 90;
            listResult.add(new ICalculatorResult("1", "Đủ 90% SKU.", value, result ? 1 : 0));

            value = (int) f + "%";
            result = f >= 90;
            listResult.add(new ICalculatorResult("2", "Đủ 90% số mặt.", value, result ? 1 : 0));
        }

        // Same rules, guards and codes as the 436 block.
        if (storeKpiId == 440) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }

            }
            double osa = hasCount > 0 ? Utils.round((double) hasCount / totalItem * 100, 0) : 0;
            double f = Facing > 0 ? Utils.round((Facing / sumFacingTarget) * 100, 0) : 0;

            String value = (int) osa + "%";
            boolean result = osa >= 90;
            listResult.add(new ICalculatorResult("1", "Đủ 90% SKU.", value, result ? 1 : 0));

            value = (int) f + "%";
            result = f >= 90;
            listResult.add(new ICalculatorResult("2", "Đủ 90% số mặt.", value, result ? 1 : 0));
        }

        // Same rules, guards and codes as the 436 block.
        if (storeKpiId == 441) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }

            }
            double osa = hasCount > 0 ? Utils.round((double) hasCount / totalItem * 100, 0) : 0;
            double f = Facing > 0 ? Utils.round((Facing / sumFacingTarget) * 100, 0) : 0;

            String value = (int) osa + "%";
            boolean result = osa >= 90;
            listResult.add(new ICalculatorResult("1", "Đủ 90% SKU.", value, result ? 1 : 0));

            value = (int) f + "%";
            result = f >= 90;
            listResult.add(new ICalculatorResult("2", "Đủ 90% số mặt.", value, result ? 1 : 0));
        }

        // Both ids report OSA and the facing percentage against 90 and a POSM rule; only 485 adds
        // the quantity percentage against 90, under code "3".
        if (storeKpiId == 485 || storeKpiId == 486) {
            boolean posm = true;
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }
                //Check POSM
                if (x.ProductId == 91041 && x.Facing != null && x.Facing <= 0) {
                    // Product 91041 fails POSM when its Facing is present and 0 or below, whatever
                    // its MarketId; a null Facing does not fail it.
                    posm = false;//Không dạt
                }
            }
            double osa = hasCount > 0 ? Utils.round((double) hasCount / totalItem * 100, 0) : 0;
            double f = Facing > 0 ? Utils.round((Facing / sumFacingTarget) * 100, 0) : 0;
            // q uses the same zero guard as osa and f.
            double q = Quantity > 0 ? Utils.round((Quantity / QuantityTong) * 100, 0) : 0;

            String value = (int) osa + "%";
            boolean result = osa >= 90;
            listResult.add(new ICalculatorResult("0", "Đủ 90% SKU.", value, result ? 1 : 0));

            value = (int) f + "%";
            result = f >= 90;
            listResult.add(new ICalculatorResult("1", "Đủ 90% số mặt.", value, result ? 1 : 0));
            listResult.add(new ICalculatorResult("2", "Đủ Posm.", "", posm ? 1 : 0));
            if (storeKpiId == 485) {
                value = (int) q + "%";
                result = q >= 90;
                listResult.add(new ICalculatorResult("3", "Đủ 90% số lượng.", value, result ? 1 : 0));
            }
        }

        // Per-division report with whole-percent rounding, as in the 435 block, ending with a POSM
        // rule under code "2". 495 is in MappingItemSku's first list, so its groups are "-" and
        // "POSM"; 496 is not, so its groups take names from the division table.
        if (storeKpiId == 495 || storeKpiId == 496) {
            Map<String, MarketInfo> listMarketInfo = new HashMap<>();
            List<ISKUItem2020> listItemDB = MappingItemSku(listItem, storeKpiId);
            Boolean posm = true;
            for (ISKUItem2020 x : listItemDB) {

                if (x.MarketId != 90) {
                    totalItem++;
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    if (!listMarketInfo.containsKey(x.DivitionName)) {
                        MarketInfo market = new MarketInfo();
                        market.Facing = 0D;
                        market.Quantity = 0d;
                        market.FacingTarget = 0D;
                        market.QuantityTarget = 0d;
                        market.OSA = 0;
                        market.OSATarget = 0;
                        market.MarketId = x.MarketId;
                        market.MarketName = x.MarketName;
                        market.Brand = x.Brand;
                        market.DivisionName = x.DivitionName;

                        listMarketInfo.put(x.DivitionName, market);
                    }
                    listMarketInfo.get(x.DivitionName).Facing += (x.Facing != null ? x.Facing : 0d);
                    listMarketInfo.get(x.DivitionName).Quantity += (x.Quantity != null ? x.Quantity : 0d);
                    listMarketInfo.get(x.DivitionName).FacingTarget += (x.FacingTarget != null ? x.FacingTarget : 0d);
                    listMarketInfo.get(x.DivitionName).QuantityTarget += (x.QuantityTarget != null ? x.QuantityTarget : 0d);
                    listMarketInfo.get(x.DivitionName).OSA += (x.Facing != null && x.Facing > 0 ? 1 : 0);
                    listMarketInfo.get(x.DivitionName).OSATarget += 1;
                }
                //Check POSM
                if (storeKpiId == 495) {
                    // Only 495 checks POSM; for 496 the flag stays true, so its POSM entry always
                    // passes.
                    if (x.ProductId == 91041 && x.Facing != null && x.Facing <= 0) {
                        posm = false;//Không dạt
                    }
                }
            }
            for (MarketInfo x : listMarketInfo.values()) {

                ICalculatorResult tmp = new ICalculatorResult(null, null, null, 0);
                String marketName = String.valueOf(x.DivisionName);
                tmp.Code = marketName;

                tmp.Name = x.DivisionName + "-Số lượng đạt 70%";
                // Tested through intValue after rounding, with the display capped at 100. For
                // example, 13 of 20 gives 65 and fails the 70 bar.
                Double quantity = Utils.round(x.Quantity / x.QuantityTarget * 100, 0);
                tmp.Value = (quantity > 100 ? 100.0 : quantity) + "%";
                if (quantity.intValue() < 70) {
                    tmp.Result = 0;
                } else {
                    tmp.Result = 1;
                }
                listResult.add(tmp);

                ICalculatorResult second = new ICalculatorResult(null, null, null, 0);
                second.Code = marketName;
                second.Name = x.DivisionName + "-Số mặt đạt 90%";
                Double facing = Utils.round(x.Facing / x.FacingTarget * 100, 0);
                second.Value = (facing > 100 ? 100.0 : facing) + "%";
                if (facing.intValue() < 90) {
                    second.Result = 0;
                } else {
                    second.Result = 1;
                }
                listResult.add(second);

                ICalculatorResult SKU = new ICalculatorResult(null, null, null, 0);
                SKU.Code = marketName;
                SKU.Name = x.DivisionName + "-Số SKU đạt 90%";
                Double osa = Utils.round((double) x.OSA / x.OSATarget * 100, 0);
                SKU.Value = (osa > 100 ? 100.0 : osa) + "%";
                System.out.print("OSA " + osa);
                if (osa.intValue() < 90) {
                    SKU.Result = 0;
                } else {
                    SKU.Result = 1;
                }
                listResult.add(SKU);

            }
            listResult.add(new ICalculatorResult("2", "Đủ Posm.", "", posm ? 1 : 0));
        }
        // Reports whether three products all have a positive facing, the facing percentage against
        // 100, and the raw quantity sum against 24.
        if (storeKpiId == 507) {
            Boolean posm = true;
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }
                //Check
                if (x.ProductId == 67889281 && x.Facing == null) {
                    posm = false;//Không dạt
                }
                if (x.ProductId == 69557741 && x.Facing == null) {
                    posm = false;//Không dạt
                }
                if (x.ProductId == 69969516 && x.Facing == null) {
                    posm = false;//Không dạt
                }
                // Together with the null checks above, any of the three products with a Facing
                // that is null, zero or negative sets posm false; these checks ignore MarketId.
                if (x.ProductId == 67889281 && x.Facing != null && x.Facing <= 0) {
                    posm = false;//Không dạt
                }
                if (x.ProductId == 69557741 && x.Facing != null && x.Facing <= 0) {
                    posm = false;//Không dạt
                }
                if (x.ProductId == 69969516 && x.Facing != null && x.Facing <= 0) {
                    posm = false;//Không dạt
                }
            }
            double osa = hasCount > 0 ? Utils.round((double) hasCount / totalItem * 100, 0) : 0;
            double f = Facing > 0 ? Utils.round((Facing / sumFacingTarget) * 100, 0) : 0;
            double q = Quantity > 0 ? Utils.round((Quantity / QuantityTong) * 100, 0) : 0;

            // The value text is "1" or "0", the same as the flag.
            String value = (posm ? 1 : 0) + "";
            boolean result = posm;
            listResult.add(new ICalculatorResult("1", "Có đủ Hazeline YMDT + OCHL + Dove HAD.", value, result ? 1 : 0));

            value = (int) f + "%";
            // Facings must reach the full summed target, for example 20 of 20; 19 of 20 fails.
            result = f >= 100;
            listResult.add(new ICalculatorResult("2", "Đủ 100% số mặt", value, result ? 1 : 0));

            // Shows the raw double total, for example "24.0 SL", which passes.
            value = Quantity + " SL";
            result = Quantity >= 24;
            listResult.add(new ICalculatorResult("3", "Tổng số lươ\u0323ng >=24.", value, result ? 1 : 0));
        }
        // Reports the facing and quantity percentages against 90, under codes "2" and "3".
        if (storeKpiId == 509) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }
                if (x.ProductId == 91041 && x.Facing != null) {
                    double posmFacing = x.Facing;
                }
            }

            double osa = hasCount > 0 ? Utils.round((double) hasCount / totalItem * 100, 0) : 0;
            double f = Facing > 0 ? Utils.round((Facing / sumFacingTarget) * 100, 0) : 0;
            double q = Quantity > 0 ? Utils.round((Quantity / QuantityTong) * 100, 0) : 0;


            String value = (int) f + "%";
            boolean result = f >= 90;
            listResult.add(new ICalculatorResult("2", "Đủ 90% số mặt.", value, result ? 1 : 0));

            value = (int) q + "%";
            result = q >= 90;
            listResult.add(new ICalculatorResult("3", "Đủ 90% số lượng.", value, result ? 1 : 0));
        }

        // Reports the raw facing sum of items with a FacingTarget against 10.
        if (storeKpiId == 524) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    if (x.Facing != null && x.Facing > 0) {
                        hasCount++;
                    }
                    totalItem++;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget;
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                }

            }


            double osa = hasCount > 0 ? Utils.round((double) hasCount / totalItem * 100, 0) : 0;
            double f = Facing > 0 ? Utils.round((Facing / sumFacingTarget) * 100, 0) : 0;

            String value = Facing + " mặt";
            boolean result = Facing >= 10;
            listResult.add(new ICalculatorResult("1", "Đủ 10 chai.", value, result ? 1 : 0));
        }

        // Only raw sums are taken here. 527 tests facings and quantity each against 45, and 526
        // against 90. For example, 50 facings and 40 units under 527 pass the first rule and fail
        // the second.
        if (storeKpiId == 526 || storeKpiId == 527) {
            for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
                if (x.MarketId != 90 && x.FacingTarget != null) {
                    Quantity += x.Quantity != null ? x.Quantity : 0;
                    QuantityTong += x.QuantityTarget != null ? x.QuantityTarget : 0;
                    Facing += x.Facing != null ? x.Facing : 0;
                    sumFacingTarget += x.FacingTarget != null ? x.FacingTarget : 0;
                }
            }

            if (storeKpiId == 527) {
                String value = Facing + "mặt";
                boolean result = Facing >= 45;
                listResult.add(new ICalculatorResult("0", "Đủ 45 mặt", value, result ? 1 : 0));

                value = Quantity + "chai";
                result = Quantity >= 45;
                listResult.add(new ICalculatorResult("3", "Số lượng đủ 45", value, result ? 1 : 0));
            }
            if (storeKpiId == 526) {
                String value = Facing + "mặt";
                boolean result = Facing >= 90;
                listResult.add(new ICalculatorResult("0", "Đủ 90 mặt", value, result ? 1 : 0));

                value = Quantity + "chai";
                result = Quantity >= 90;
                listResult.add(new ICalculatorResult("3", "Số lượng đủ 90", value, result ? 1 : 0));
            }
        }

        // The list is empty when storeKpiId matched no block.
        return listResult;
    }

    //Mapping ItemSKU to its division name
    public static List<ISKUItem2020> MappingItemSku(List<vn.com.quademex.umer.newcal.ISKUItem> listItem, int storeKpiId) {
        // Builds one ISKUItem2020 per input item, in the same order, adding a division name from
        // the market table below. For the ids in the first branch, a market in the table becomes
        // "-"; other ids get "FOOD", "HC" or "PC" from the table, and unlisted markets get "POSM".
        // For example, MarketId 441741 gives "-" under id 11 and "PC" under id 496.
        List<ISKUItem2020> listISKUItems = new ArrayList<>();
        List<MarketDivisitionInfo> listDivision = new ArrayList<>();

        //Add MarketId
        listDivision.add(new MarketDivisitionInfo(310260, "FOOD"));
        // Each MarketId appears once in this table, so the first match found by the linear scan
        // below is the only one.
        listDivision.add(new MarketDivisitionInfo(320611, "FOOD"));
        listDivision.add(new MarketDivisitionInfo(321167, "FOOD"));
        listDivision.add(new MarketDivisitionInfo(31026812, "FOOD"));
        listDivision.add(new MarketDivisitionInfo(310268123, "FOOD"));
        listDivision.add(new MarketDivisitionInfo(431332, "HC"));
        listDivision.add(new MarketDivisitionInfo(431333, "HC"));
        listDivision.add(new MarketDivisitionInfo(431475, "HC"));
        listDivision.add(new MarketDivisitionInfo(431476, "HC"));
        listDivision.add(new MarketDivisitionInfo(441741, "PC"));
        listDivision.add(new MarketDivisitionInfo(441742, "PC"));
        listDivision.add(new MarketDivisitionInfo(441845, "PC"));
        listDivision.add(new MarketDivisitionInfo(441846, "PC"));
        listDivision.add(new MarketDivisitionInfo(441847, "PC"));
        listDivision.add(new MarketDivisitionInfo(441948, "PC"));
        listDivision.add(new MarketDivisitionInfo(473439, "PC"));
        listDivision.add(new MarketDivisitionInfo(473440, "PC"));
        listDivision.add(new MarketDivisitionInfo(473538, "PC"));

        for (vn.com.quademex.umer.newcal.ISKUItem x : listItem) {
            // This is the default name for any MarketId absent from the table.
            String divisionName = "POSM";
            // These seven ids only need to tell markets in the table from other markets, so a
            // match is recorded as "-" rather than its division name.
            if (storeKpiId == 265 || storeKpiId == 11 || storeKpiId == 13 || storeKpiId == 17 || storeKpiId == 362 || storeKpiId == 484 || storeKpiId == 495) {
                for (MarketDivisitionInfo y : listDivision) {
                    if (x.MarketId == y.MarketId) {
                        divisionName = "-";
                        break;
                    }
                }
            } else {
                for (MarketDivisitionInfo y : listDivision) {
                    if (x.MarketId == y.MarketId) {
                        divisionName = y._DivisionName;
                        break;
                    }
                }
            }
            // The computed name goes into the last constructor argument, and the other values are
            // passed straight from the input item.
            listISKUItems.add(new ISKUItem2020(x.ProductId, x.Facing, x.FacingTarget, x.Quantity, x.QuantityTarget, x.Brand, x.MarketId, x.MarketName, divisionName));
        }

        return listISKUItems;
    }

    /**
     * Pairs a MarketId with the division name that MappingItemSku assigns to it.
     */
    public static class MarketDivisitionInfo
    {
        public MarketDivisitionInfo(int _marketidID, String _divisName) {
            MarketId = _marketidID;
            _DivisionName = _divisName;
        }

        public int MarketId;
        public String _DivisionName;
    }

    /**
     * Holds the running totals for one division: facing and quantity sums with their targets, and
     * OSA counting items with a positive Facing over OSATarget counting all items. Its Double
     * fields start null, so creators must zero them before adding.
     */
    public static class MarketInfo {
        public Double Facing;
        public Double Quantity;
        public Double FacingTarget;
        public Double QuantityTarget;
        public int MarketId;
        public String MarketName;
        public String Brand;
        public String DivisionName;
        public int OSA;
        public int OSATarget;
    }
}
