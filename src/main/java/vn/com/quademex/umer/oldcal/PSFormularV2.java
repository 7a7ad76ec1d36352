/*
 * Scores a store audit for a promotion from a list of SKU items. MappingItemSku first copies each
 * item and tags it with a division and a category found by its market id. ResultAudit then sums
 * facing, quantity and on-shelf counts per division and per category name, skipping market 90, and
 * turns each total into a pass or fail result against a 70% or 90% threshold. In the same pass it
 * records, for fixed product ids (some only for listed promotion ids), whether the product had
 * facing, and emits one yes/no result per product that appeared.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless: both methods are static and keep no fields.
 */
public class PSFormularV2 {

    /**
     * Running totals for one division or one category; the descriptive fields come from the first
     * item that created the entry and later items do not change them.
     */
    public static class MarketInfo {
        public int MarketId;
        public String MarketName;
        public String Brand;
        public int CateId;
        public String CateName;
        public String DivisionName;
        public Double Facing;
        public Double FacingTarget;
        public Double Quantity;
        public Double QuantityTarget;
        /**
         * Counts items with positive facing, while OSATarget counts every item added, so OSA never
         * exceeds OSATarget.
         */
        public int OSA;
        public int OSATarget;
    }

    /**
     * One row of the market lookup table. The two-argument form leaves CategoryId at 0 and
     * CateName null.
     */
    public static class MarketDivisitionInfo {
        public String _DivisionName;
        public int MarketId;
        public int CategoryId;
        public String CateName;

        public MarketDivisitionInfo(int marketId, String divisionName) {
            this.MarketId = marketId;
            this._DivisionName = divisionName;
        }

        public MarketDivisitionInfo(int marketId, String divisionName, int cateID, String cateName) {
            this.MarketId = marketId;
            this._DivisionName = divisionName;
            this.CategoryId = cateID;
            this.CateName = cateName;
        }
    }

    /**
     * Returns one result per category and two per division (facing and OSA), then one per fixed
     * product found; Result is 1 for pass and 0 for fail, and Value is the percentage as text.
     * Order is category quantity, division facing, division OSA, then the fixed-product checks.
     */
    public static List<ICalculatorResult> ResultAudit(long promotionId, List<vn.com.quademex.umer.newcal.ISKUItem> itemList) {
        List<ICalculatorResult> results = new ArrayList<ICalculatorResult>();
        Map<String, MarketInfo> divitions = new HashMap<String, MarketInfo>();
        Map<String, MarketInfo> cates = new HashMap<String, MarketInfo>();
        List<ISKUItem2020> items = new ArrayList<ISKUItem2020>();
        items = MappingItemSku(itemList);
        // Each flag stays -1 until its product id is met; it then holds 1 if that item's facing
        // truncates to more than 0, else 0, and a later item with the same id overwrites it.
        // Facing 0.5 truncates to 0 and gives 0.
        int resFacingGETitle = -1;
        int resFacingGESmi = -1;
        int resFacingFSUBoll = -1;
        int resFacingFSUChamBoll = -1;
        int resUFSU = -1;
        int resTao = -1;
        int resBCU = -1;
        int trayTestSK = -1;
        int resDKFSU = -1;
        Double FACING_CS = 0d;
        Double FACING_BG = 0d;
        Double FACING_FI = 0d;
        Double FACING_A = 0d;
        Double FACING_TKU = 0d;
        Double FACING_CS2 = 0d;
        Double FACING_BG2 = 0d;
        Double FACING_FI2 = 0d;
        Double FACING_A2 = 0d;
        Double FACING_TKU2 = 0d;
        Double FACING_CSCH = 0d;
        Double FACING_BGCH = 0d;

        // Checked after the mapping, so MappingItemSku still runs for a non-positive id before the
        // call fails with NullPointerException.
        if (promotionId <= 0)
            throw new NullPointerException("Promotion not found.");

        for (ISKUItem2020 product : items) {
            // Market 90 is left out of the division and category totals.
            if (product.MarketId != 90) {
                double newFace = product.Facing != null && product.Facing > 0 ? 1 : product.Quantity != null && product.Quantity > 0 ? 1 : 0;
                // The entry is created on the first item of its division and takes its market,
                // brand and category fields from that item.
                if (!divitions.containsKey(product.DivitionName)) {
                    MarketInfo infoMarket = new MarketInfo();
                    infoMarket.Facing = 0d;
                    infoMarket.Quantity = 0d;
                    infoMarket.FacingTarget = 0d;
                    infoMarket.QuantityTarget = 0d;
                    infoMarket.OSA = 0;
                    infoMarket.MarketId = product.MarketId;
                    infoMarket.MarketName = product.MarketName;
                    infoMarket.Brand = product.Brand;
                    infoMarket.DivisionName = product.DivitionName;
                    infoMarket.CateId = product.CateId;
                    infoMarket.CateName = product.CateName;
                    divitions.put(product.DivitionName, infoMarket);
                }
                // Categories are keyed by name, not id, so markets that share a name, such as
                // 441741 and 441742, add into one entry.
                if (!cates.containsKey(product.CateName)) {
                    MarketInfo infoMarket = new MarketInfo();
                    infoMarket.Facing = 0d;
                    infoMarket.Quantity = 0d;
                    infoMarket.FacingTarget = 0d;
                    infoMarket.QuantityTarget = 0d;
                    infoMarket.OSA = 0;
                    infoMarket.MarketId = product.MarketId;
                    infoMarket.MarketName = product.MarketName;
                    infoMarket.Brand = product.Brand;
                    infoMarket.DivisionName = product.DivitionName;
                    infoMarket.CateId = product.CateId;
                    infoMarket.CateName = product.CateName;
                    cates.put(product.CateName, infoMarket);
                }
                // Null facing, quantity or targets add nothing; negative values are added as they
                // are.
                divitions.get(product.DivitionName).Facing += product.Facing != null ? product.Facing : 0;
                divitions.get(product.DivitionName).Quantity += product.Quantity != null ? product.Quantity : 0;
                divitions.get(product.DivitionName).FacingTarget += product.FacingTarget != null ? product.FacingTarget : 0;
                divitions.get(product.DivitionName).QuantityTarget += product.QuantityTarget != null ? product.QuantityTarget : 0;
                // Any positive facing counts here, 0.5 included, unlike the flags below, which
                // truncate to int first.
                divitions.get(product.DivitionName).OSA += product.Facing != null && product.Facing > 0 ? 1 : 0;
                divitions.get(product.DivitionName).OSATarget += 1;

                // Categories only total quantity; their Facing, FacingTarget and OSA stay at zero.
                cates.get(product.CateName).Quantity += product.Quantity != null ? product.Quantity : 0;
                cates.get(product.CateName).QuantityTarget += product.QuantityTarget != null ? product.QuantityTarget : 0;
            }

            // Promotion id lists that gate six of the product checks; products 90964, 91055 and
            // 91068 below are checked for every promotion.
            List<Integer> titleList = Arrays.asList(334, 337, 338, 339, 342, 345, 346, 350, 391, 392, 387, 388, 384);
            ArrayList<Integer> _titleList = new ArrayList<Integer>(titleList);
            List<Integer> smiList = Arrays.asList(334, 337, 338, 339, 342, 345, 346, 350, 391, 392, 387, 388, 384);
            ArrayList<Integer> _smiList = new ArrayList<Integer>(smiList);
            List<Integer> bollList = Arrays.asList(316, 396);
            ArrayList<Integer> _bollList = new ArrayList<Integer>(bollList);
            List<Integer> ChamBollList = Arrays.asList(316, 396);
            ArrayList<Integer> _ChamBollList = new ArrayList<Integer>(ChamBollList);
            List<Integer> chacList = Arrays.asList(365, 397, 366, 393);
            ArrayList<Integer> _chacList = new ArrayList<Integer>(chacList);
            List<Integer> chacList2 = Arrays.asList(365, 397);
            ArrayList<Integer> _chacList2 = new ArrayList<Integer>(chacList2);
            List<Integer> chandauList = Arrays.asList(326, 327, 328, 329, 330, 331, 404, 405, 402, 403, 400, 401);
            ArrayList<Integer> _chandauList = new ArrayList<Integer>(chandauList);

            // Because of the short-circuit, the id is parsed as an int only once a listed product
            // id matches; an id above Integer.MAX_VALUE then throws NumberFormatException.
            if (product.ProductId == 90907L && _titleList.contains(Integer.parseInt(String.valueOf(promotionId))))
                resFacingGETitle = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 91004L && _smiList.contains(Integer.parseInt(String.valueOf(promotionId))))
                resFacingGESmi = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 91005L && _bollList.contains(Integer.parseInt(String.valueOf(promotionId))))
                resFacingFSUBoll = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 90912L && _ChamBollList.contains(Integer.parseInt(String.valueOf(promotionId))))
                resFacingFSUChamBoll = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 90989L && _chacList.contains(Integer.parseInt(String.valueOf(promotionId))))
                resUFSU = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 91006L && _chacList2.contains(Integer.parseInt(String.valueOf(promotionId))))
                resDKFSU = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 91002L && _chandauList.contains(Integer.parseInt(String.valueOf(promotionId))))
                if (product.Facing != null && product.Facing > 0) ;

            if (product.ProductId == 90964L)
                resBCU = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 91055L)
                resTao = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 91068L)
                trayTestSK = product.Facing != null && product.Facing.intValue() > 0 ? 1 : 0;

            if (product.ProductId == 68834054L) {
                FACING_CS = product.Facing != null ? product.Facing : 0;
                FACING_CS2 = product.FacingTarget;
                FACING_A = product.Quantity != null ? product.Quantity : 0;
                FACING_A2 = product.QuantityTarget;
            }
            if (product.ProductId == 68878309L) {
                FACING_BG = product.Facing != null ? product.Facing : 0;
                FACING_BG2 = product.FacingTarget;
                FACING_TKU = product.Quantity != null ? product.Quantity : 0;
                FACING_TKU2 = product.QuantityTarget;
            }

        }

        // A category passes only when the percentage is at least 70 and the truncated quantity
        // reaches the truncated 70% of target. Example: 7 of 10 gives 70% and 7 >= 7, so Result 1;
        // 6.9 of 10 gives 69% and fails.
        for (MarketInfo chande : cates.values()) {
            ICalculatorResult result = new ICalculatorResult(null, null, null, 0);
            result.Code = chande.CateId + "";
            result.Name = chande.DivisionName + " / " + chande.CateName + "-Số lượng---" + chande.Quantity + "/" + chande.QuantityTarget;
            // Rounding to 9 places before the comparison turns 69.9999999999 into 70.0, which then
            // passes.
            final Double percentQuantity = Utils.round((chande.Quantity / chande.QuantityTarget) * 100, 9);
            Double targetNeedTraning = 70 * chande.QuantityTarget / 100;
            // Capped only when the integer part exceeds 100: 101.2 shows 100%, while 100.5 shows
            // 100.5%. Other values round to two decimals, e.g. 66.666666667 shows 66.67%.
            result.Value = (percentQuantity.intValue() > 100 ? 100 : Math.round(percentQuantity * 100.0) / 100.0) + "%";
            if (percentQuantity < 70 || chande.Quantity.intValue() < targetNeedTraning.intValue())
                result.Result = 0;
            else
                result.Result = 1;
            results.add(result);
        }

        // Facing per division uses a 90% threshold. Names are compared lower-cased, so HC and the
        // POSM fallback from the mapping both get code 1000104.
        for (MarketInfo devition : divitions.values()) {
            ICalculatorResult result = new ICalculatorResult(null, null, null, 0);
            int deCode = devition.DivisionName.toLowerCase().equals("pc") ? 1000105 : 1000104;
            if (devition.DivisionName.toLowerCase().equals("pc beauty"))
                deCode = 1000115;
            if (devition.DivisionName.toLowerCase().equals("pc personal"))
                deCode = 1000125;
            if (devition.DivisionName.toLowerCase().equals("food"))
                deCode = 1000106;
            result.Code = deCode + "";
            result.Name = devition.DivisionName + "-Số mặt---" + devition.Facing + "/" + devition.FacingTarget;
            final Double percentFacing = Utils.round((devition.Facing / devition.FacingTarget) * 100, 9);
            Double targetNeedTraning = 90 * devition.FacingTarget / 100;
            result.Value = (percentFacing.intValue() > 100 ? 100 : Math.round(percentFacing * 100.0) / 100.0) + "%";
            if (percentFacing < 90 || devition.Facing.intValue() < targetNeedTraning.intValue())
                result.Result = 0;
            else
                result.Result = 1;
            // For promotions 1106 to 1111 the facing result is built but left out of the list.
            if ((promotionId >= 1106) && (promotionId <= 1111)) {
                result.Result = 1;
            } else {
                results.add(result);
            }
        }

        // On-shelf share per division: items with positive facing over all items of that division.
        // OSATarget is at least 1 for every entry, so the division never divides by zero. Example:
        // 14 of 15 gives 93.33%, and 14 >= 13, so Result 1; 13 of 15 gives 86.67% and fails on the
        // percentage.
        for (MarketInfo chande : divitions.values()) {
            ICalculatorResult result = new ICalculatorResult(null, null, null, 0);
            int deCode = chande.DivisionName.toLowerCase().equals("pc") ? 1000102 : 1000101;
            if (chande.DivisionName.toLowerCase().equals("pc beauty"))
                deCode = 1000112;
            if (chande.DivisionName.toLowerCase().equals("pc personal"))
                deCode = 1000122;
            if (chande.DivisionName.toLowerCase().equals("food"))
                deCode = 1000103;
            result.Code = deCode + "";
            result.Name = chande.DivisionName + "-OSA---" + chande.OSA + "/" + chande.OSATarget;
            final Double percentOSA = Utils.round(((double) chande.OSA / (double) chande.OSATarget) * 100, 9);
            // Integer division truncates: 90 * 15 / 100 is 13, not 13.5.
            int TargetNeedTraning = (90 * chande.OSATarget) / 100;
            result.Value = (percentOSA > 100 ? 100 : Math.round(percentOSA * 100.0) / 100.0) + "%";
            if (percentOSA < 90 || chande.OSA < TargetNeedTraning)
                result.Result = 0;
            else
                result.Result = 1;
            results.add(result);
        }

        // Fixed-product answers are appended in this order, codes 9 then 1 to 8, each only if its
        // product id appeared.
        if (trayTestSK >= 0)
            results.add(new ICalculatorResult("9", "Có tray Skin sữa rửa mặt ?", "", trayTestSK));

        if (resBCU >= 0)
            results.add(new ICalculatorResult("1", "CH có trưng bày trên Kệ của Acme hay không?", "", resBCU));

        if (resFacingGETitle >= 0)
            results.add(new ICalculatorResult("2", "Cửa hàng có đầu kệ GE (như hình minh họa) hay không ?", "", resFacingGETitle));

        if (resFacingGESmi >= 0)
            results.add(new ICalculatorResult("3", "Đầu kệ GE có nằm trong CH hay không?", "", resFacingGESmi));

        if (resFacingFSUBoll >= 0)
            results.add(new ICalculatorResult("4", "Đầu kệ FSU có nằm trước hoặc ngoài mặt tiền CH hay không?", "", resFacingFSUBoll));

        if (resFacingFSUChamBoll >= 0)
            results.add(new ICalculatorResult("5", "Cửa hàng có đầu kệ  FSU như hình hay không ?", "", resFacingFSUChamBoll));

        if (resUFSU >= 0)
            results.add(new ICalculatorResult("6", "FSU - U Vuong", "", resUFSU));

        if (resDKFSU >= 0)
            results.add(new ICalculatorResult("7", "Ụ vuông có nằm trước hoặc ngoài mặt tiền CH hay không?", "", resDKFSU));

        if (resTao >= 0)
            results.add(new ICalculatorResult("8", "Tool bàn chải ?", "", resTao));

        return results;
    }

    /**
     * Returns one ISKUItem2020 per input item, in input order, copying its figures and adding the
     * division, category id and category name looked up by market id.
     */
    public static List<ISKUItem2020> MappingItemSku(List<vn.com.quademex.umer.newcal.ISKUItem> items) {
        List<ISKUItem2020> result = new ArrayList<ISKUItem2020>();

        List<MarketDivisitionInfo> marketDivisionsArray = new ArrayList<MarketDivisitionInfo>();
        List<MarketDivisitionInfo> marketDivisionsArray2020 = new ArrayList<MarketDivisitionInfo>();
        marketDivisionsArray.add(new MarketDivisitionInfo(310260, "FOOD"));
        marketDivisionsArray.add(new MarketDivisitionInfo(320611, "FOOD"));
        marketDivisionsArray.add(new MarketDivisitionInfo(321167, "FOOD"));
        marketDivisionsArray.add(new MarketDivisitionInfo(31026812, "FOOD"));
        marketDivisionsArray.add(new MarketDivisitionInfo(310268123, "FOOD"));
        marketDivisionsArray.add(new MarketDivisitionInfo(431332, "HC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(431333, "HC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(431475, "HC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(431476, "HC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(441741, "PC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(441742, "PC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(441845, "PC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(441846, "PC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(441847, "PC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(441948, "PC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(473439, "PC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(473440, "PC"));
        marketDivisionsArray.add(new MarketDivisitionInfo(473538, "PC"));

        // The lookup below takes the first entry whose market id matches; several markets share a
        // category id and name, for example 441741 and 441742.
        marketDivisionsArray2020.add(new MarketDivisitionInfo(310260, "FOOD", 3102, "GIA VỊ THỰC PHẨM"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(320611, "FOOD", 3206, "TRÀ & THỨC UỐNG"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(321167, "FOOD", 3211, "KEM"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(31026812, "FOOD", 999999, "SIP"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(310268123, "FOOD", 3108123, "TRÀ & THỨC UỐNG _ 2"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(431332, "HC", 4313, "GIẶT TẨY"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(431333, "HC", 4315, "NƯỚC XẢ VẢI"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(431475, "HC", 4314, "CHĂM SÓC NHÀ CỬA"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(431476, "HC", 4314, "CHĂM SÓC NHÀ CỬA"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(441741, "PC Beauty", 4417, "CHĂM SÓC TÓC"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(441742, "PC Beauty", 4417, "CHĂM SÓC TÓC"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(441845, "PC Personal", 4418, "CHĂM SÓC RĂNG MIỆNG"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(441846, "PC Personal", 4418, "CHĂM SÓC RĂNG MIỆNG"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(441847, "PC Personal", 4418, "CHĂM SÓC RĂNG MIỆNG"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(441948, "PC Personal", 4419, "NGĂN & KHỬ MÙI"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(473439, "PC Beauty", 4734, "CHĂM SÓC DA"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(473440, "PC Beauty", 4734, "CHĂM SÓC DA"));
        marketDivisionsArray2020.add(new MarketDivisitionInfo(473538, "PC Personal", 4735, "VỆ SINH THÂN THỂ"));

        for (vn.com.quademex.umer.newcal.ISKUItem item : items) {
            // Defaults for markets missing from the table: division POSM, category id 0, name CAT.
            String _divisionName = "POSM";
            int _categoryId = 0;
            String _cateName = "CAT";

            for (MarketDivisitionInfo divi : marketDivisionsArray2020) {
                if (item.MarketId == divi.MarketId) {
                    _divisionName = divi._DivisionName;
                    _categoryId = divi.CategoryId;
                    _cateName = divi.CateName;
                    break;
                }
            }
            result.add(new ISKUItem2020(item.ProductId, item.Facing, item.FacingTarget, item.Quantity, item.QuantityTarget, item.Brand, item.MarketId, item.MarketName, _divisionName, _categoryId, _cateName));
        }

        return result;
    }
}
