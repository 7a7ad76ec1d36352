/*
 * Scores a shelf audit for one survey id: ResultAudit walks the SKU lines, sums their facings,
 * quantities and targets, and turns those sums into pass or fail ICalculatorResult rows, each with
 * a code, a label, a display value and 1 or 0. Each survey id, or pair of ids, has its own
 * if-block with its own item filter, product groups and thresholds. The ids are all different, so
 * at most one block runs per call, and an unknown id returns an empty list. The totals declared at
 * the top are locals that every block shares, and the blocks from 788 onward reset some of them
 * before use. Only survey 409 first passes the items through MappingItemSku, which tags each item
 * with a division name from a market-id table, and then groups them by division into MarketInfo
 * records.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.newcal.ISKUItem;

/**
 * Holds only static methods and two nested data classes, so it keeps no state between calls.
 */
public class OralFormular {

	/**
	 * Returns the rows in the order they are added. skuItems is iterated by every block, so it
	 * must be non-null whenever the id matches. A null Facing, Quantity or target on an item is
	 * counted as 0. Most blocks divide plain doubles, so a zero denominator gives NaN or Infinity
	 * rather than an exception, and a NaN percentage fails every >= check.
	 */
	public static List<ICalculatorResult> ResultAudit(int mSurveyId, List<ISKUItem> skuItems){
		List<ICalculatorResult> calculatorResults = new ArrayList<ICalculatorResult>();
		List<OCDFomular.MarketInfo> plist = new ArrayList<OCDFomular.MarketInfo>();
		// The boxed Double totals are unboxed and reboxed on each +=, and they are never null
		// because they start at 0d.
		Double totalFacing = 0d;
		Double totalFacingTarget = 0d;
		Double totalQuantity = 0d;
		Double totalQuantityTarget = 0d;
		// totalProductOSAFacing counts items that are present on the shelf, not facings, and
		// totalOSATarget counts all items that pass the block's filter; their ratio is the OSA
		// percentage.
		int totalProductOSAFacing = 0;
		int totalOSATarget = 0;
		// These per-product accumulators are summed only by the blocks that look for that
		// ProductId; in the other blocks they stay at 0.
		double totalP11111441 =0;
		double totalP11111438 =0;
		double totalP11111436 =0;
		double totalP11111368 =0;
		double totalP11111367 =0;
		double totalP11111299=0;
		double totalP11111243 =0;

		if(mSurveyId == 1183) {
			for (ISKUItem skuItem : skuItems) {
				// Items in market 90, and items without a FacingTarget, are skipped entirely, so
				// they add to neither side of any ratio below.
				if(skuItem.MarketId != 90 && skuItem.FacingTarget != null){
					// Process OSA Info
					if(skuItem.Facing != null && skuItem.Facing > 0)
						totalProductOSAFacing += 1;

					// Every counted item adds one to the OSA denominator, whether or not it is on
					// the shelf; for example, 10 counted items of which 9 have Facing > 0 give an
					// OSA of 90.
					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					totalFacingTarget += (skuItem.FacingTarget != null ? skuItem.FacingTarget : 0);

					// The facings of these two products are kept apart so that their combined
					// total can be checked against a minimum below.
					if(skuItem.ProductId == 11111438)
						totalP11111438 += skuItem.Facing != null ? skuItem.Facing : 0;

					if(skuItem.ProductId == 11111441)
						totalP11111441 += skuItem.Facing != null ? skuItem.Facing : 0;

					////// Add result to list
					OCDFomular.MarketInfo marketInfo = new OCDFomular.MarketInfo();
					// Null values become 0 in the copy added to plist, and the Brand is carried
					// over unchanged.
					marketInfo.Facing = skuItem.Facing == null ? 0 : skuItem.Facing;
					marketInfo.FacingTarget = skuItem.FacingTarget == null ? 0 : skuItem.FacingTarget;
					marketInfo.Brand = skuItem.Brand;
					plist.add(marketInfo);
				}
			}

			// Worked example: 6 + 4 facings = 10, which passes the minimum of 10 below, while 6 +
			// 3 = 9 fails it.
			double totalP11111441AndP11111438 = totalP11111441 + totalP11111438;

			// The cast keeps this from being integer division, where 9 / 10 would be 0; with the
			// cast it gives 0.9 × 100 = 90.0. If no item passed the filter, the result is 0.0 / 0
			// = NaN, which makes the check 0 and the value "NaN %".
			double osaRound =  ((double)totalProductOSAFacing / totalOSATarget ) * 100.0;
			// Worked example: 40 facings against a target of 50 give 80.0, which passes the 80
			// threshold.
			double facingRound = (totalFacing / totalFacingTarget) * 100.0;

			// Concatenating a double gives unrounded text such as "90.0 %"; a ratio like 2/3 shows
			// as 66.66666666666666 %.
			String currentValue = osaRound+" %";
			// The rows get the codes "0" to "3" in a fixed order, and each pass flag is simply the
			// comparison turned into 1 or 0.
			calculatorResults.add(new ICalculatorResult("0", "OSA >= 100%", currentValue, osaRound >= 100 ? 1 : 0));
			currentValue = facingRound+" %";
			calculatorResults.add(new ICalculatorResult("1", "Tổng số mặt >= 80%", currentValue, facingRound >= 80 ? 1 : 0));
			String totalP11111441AndP11111438Name = "Tối thiểu 10 mặt KĐR P/S Thảo Dược và Close Up Whitenow";
			currentValue = totalP11111441AndP11111438+" SM";
			calculatorResults.add(new ICalculatorResult("2", totalP11111441AndP11111438Name, currentValue, totalP11111441AndP11111438 >= 10 ? 1 : 0));

			// Quantity is checked as a raw total against 73, not as a percentage of its target.
			currentValue = totalQuantity+" SL";
			calculatorResults.add(new ICalculatorResult("3", "Tổng số lượng >= 73", currentValue, totalQuantity >= 73 ? 1 : 0));
		}


		// Runs the same loop as survey 1183, except that product 11111436 is tracked in place of
		// 11111441.
		if(mSurveyId == 1184 || mSurveyId == 1185) {
			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90 && skuItem.FacingTarget != null){
					// Process OSA Info
					if(skuItem.Facing != null && skuItem.Facing > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					totalFacingTarget += (skuItem.FacingTarget != null ? skuItem.FacingTarget : 0);

					if(skuItem.ProductId == 11111438)
						totalP11111438 += skuItem.Facing != null ? skuItem.Facing : 0;

					if(skuItem.ProductId == 11111436)
						totalP11111436 += skuItem.Facing != null ? skuItem.Facing : 0;

					////// Add result to list
					OCDFomular.MarketInfo marketInfo = new OCDFomular.MarketInfo();
					marketInfo.Facing = skuItem.Facing == null ? 0 : skuItem.Facing;
					marketInfo.FacingTarget = skuItem.FacingTarget == null ? 0 : skuItem.FacingTarget;
					marketInfo.Brand = skuItem.Brand;
					plist.add(marketInfo);
				}
			}

			// Uses the same OSA and facing formulas as survey 1183, with the same NaN result when
			// no item is counted.
			double osaRound2 =  ((double)totalProductOSAFacing / totalOSATarget ) * 100.0;
			double facingRound2 = (totalFacing / totalFacingTarget) * 100.0;

			String currentValue = osaRound2+" %";
			calculatorResults.add(new ICalculatorResult("0", "OSA >= 100%", currentValue, osaRound2 >= 100 ? 1 : 0));
			currentValue = facingRound2+" %";
			calculatorResults.add(new ICalculatorResult("1", "Tổng số mặt >= 80%", currentValue, facingRound2 >= 80 ? 1 : 0));
			String totalP11111438Name = "Tối thiểu 5 mặt KĐR P/S Thảo Dược";
			currentValue = totalP11111438+" SM";
			// Only the facings of product 11111438 are compared with 5 here; for example, 5.0
			// passes and 4.0 fails.
			calculatorResults.add(new ICalculatorResult("2", totalP11111438Name, currentValue, totalP11111438 >= 5 ? 1 : 0));

			currentValue = totalQuantity+" SL";
			// The quantity threshold for these two surveys is 85 units.
			calculatorResults.add(new ICalculatorResult("3", "Tổng số lượng >= 85", currentValue, totalQuantity >= 85 ? 1 : 0));
		}


		// Scores each toothbrush group on its facing and quantity percentages, on top of an
		// overall OSA check.
		if(mSurveyId == 935 || mSurveyId == 936)
		{
			// Totals per toothbrush group: 123, 4D, soft bristle, natural and kids
			double brush123Facing = 0;
			double brush123Quantity = 0;
			double brush123FacingTarget = 0;
			double brush123QuantityTarget = 0;
			double brush4DFacing = 0;
			double brush4DQuantity = 0;
			double brush4DFacingTarget = 0;
			double brush4DQuantityTarget = 0;
			double softBristleFacing = 0;
			double softBristleQuantity = 0;
			double softBristleFacingTarget = 0;
			double softBristleQuantityTarget = 0;
			double naturalFacing = 0;
			double naturalQuantity = 0;
			double naturalFacingTarget = 0;
			double naturalQuantityTarget = 0;
			double kidsQuantity = 0;
			double kidsFacingTarget = 0;
			double kidsQuantityTarget = 0;
			double kidsP67228806Facing = 0;
			double kidsP67228806FacingTarget = 0;
			double kidsP67228808Facing = 0;
			double kidsP67228808FacingTarget = 0;
			double kidsP67882302Facing = 0;
			double kidsP67882302FacingTarget = 0;
			double kidsP67882305Facing = 0;
			double kidsP67882305FacingTarget = 0;

			for (ISKUItem skuItem : skuItems) {
				// This uses the same filter as the 1183 block, so every item counted below has a
				// non-null FacingTarget.
				if(skuItem.MarketId != 90 && skuItem.FacingTarget != null){
					// Process OSA Info
					if(skuItem.Facing != null && skuItem.Facing > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					totalFacingTarget += (skuItem.FacingTarget != null ? skuItem.FacingTarget : 0);

					// Each group is matched against a fixed set of ProductIds, and no id appears
					// in two groups, so an item adds to at most one group total.
					if(skuItem.ProductId == 67020474 || skuItem.ProductId == 67020591 )
					{
						if (skuItem.Facing != null)
							brush123Facing +=skuItem.Facing;

						if (skuItem.Quantity != null)
							brush123Quantity +=skuItem.Quantity;

						// FacingTarget is unboxed with no null check because the outer condition
						// already requires it to be non-null; QuantityTarget still needs its
						// check.
						brush123FacingTarget +=skuItem.FacingTarget;
						brush123QuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					}

					if(skuItem.ProductId == 69981012 || skuItem.ProductId == 69981020)
					{
						if (skuItem.Facing != null)
							brush4DFacing +=skuItem.Facing;

						if (skuItem.Quantity != null)
							brush4DQuantity +=skuItem.Quantity;

						brush4DFacingTarget +=skuItem.FacingTarget;
						brush4DQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					}
					if(skuItem.ProductId == 67147945 || skuItem.ProductId == 67147943 || skuItem.ProductId == 67706796)
					{
						if (skuItem.Facing != null)
							softBristleFacing +=skuItem.Facing;

						if (skuItem.Quantity != null)
							softBristleQuantity +=skuItem.Quantity;

						softBristleFacingTarget +=skuItem.FacingTarget;
						softBristleQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					}
					if(skuItem.ProductId == 67077307 || skuItem.ProductId == 67157933 || skuItem.ProductId == 67157932)
					{
						if (skuItem.Facing != null)
							naturalFacing +=skuItem.Facing;

						if (skuItem.Quantity != null)
							naturalQuantity +=skuItem.Quantity;

						naturalFacingTarget +=skuItem.FacingTarget;
						naturalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					}
					// The kids group sums only quantity and facing target here; its facings are
					// checked per product below.
					if(skuItem.ProductId == 67228806 || skuItem.ProductId == 67228808 || skuItem.ProductId == 67882302 || skuItem.ProductId == 67882305)
					{
						if (skuItem.Quantity != null)
							kidsQuantity +=skuItem.Quantity;

						kidsFacingTarget +=skuItem.FacingTarget;
						kidsQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					}

					// The per-product kids sums are updated only when Facing is non-null, so an
					// item with a null Facing adds nothing to its own target either. A kids
					// product with no such item ends up at 0/0 = NaN and fails the all-four check.
					if(skuItem.ProductId == 67228806 && skuItem.Facing != null)
					{
						kidsP67228806Facing +=skuItem.Facing;
						kidsP67228806FacingTarget +=skuItem.FacingTarget;
					}
					if(skuItem.ProductId == 67228808 && skuItem.Facing != null)
					{
						kidsP67228808Facing +=skuItem.Facing;
						kidsP67228808FacingTarget +=skuItem.FacingTarget;
					}

					if(skuItem.ProductId == 67882302 && skuItem.Facing != null)
					{
						kidsP67882302Facing +=skuItem.Facing;
						kidsP67882302FacingTarget +=skuItem.FacingTarget;
					}
					if(skuItem.ProductId == 67882305 && skuItem.Facing != null)
					{
						kidsP67882305Facing +=skuItem.Facing;
						kidsP67882305FacingTarget +=skuItem.FacingTarget;
					}

					////// Add result to list
					OCDFomular.MarketInfo marketInfo = new OCDFomular.MarketInfo();
					marketInfo.Facing = skuItem.Facing == null ? 0 : skuItem.Facing;
					marketInfo.FacingTarget = skuItem.FacingTarget == null ? 0 : skuItem.FacingTarget;
					marketInfo.Brand = skuItem.Brand;
					plist.add(marketInfo);
				}
			}

			double totalFomula16 = totalQuantity;
			double totalFomula17 = totalQuantityTarget;
			double totalFomula18 = totalFacing;
			double totalFomula19 = totalFacingTarget;

			// The overall OSA percentage for this block, built from the same item counts as in the
			// other blocks.
			double totalB39 = ((double)totalProductOSAFacing / totalOSATarget ) * 100.0;

			// Each group percentage is plain double division; a group with none of its products
			// present has a zero target, which gives NaN and a result of 0.
			double brush123FacingPercent = brush123Facing / brush123FacingTarget * 100;
			double brush123QuantityPercent = brush123Quantity / brush123QuantityTarget * 100;
			double brush4DFacingPercent = brush4DFacing / brush4DFacingTarget * 100;
			double brush4DQuantityPercent = brush4DQuantity / brush4DQuantityTarget * 100;
			double softBristleFacingPercent = softBristleFacing / softBristleFacingTarget * 100;
			double softBristleQuantityPercent = softBristleQuantity / softBristleQuantityTarget * 100;
			double naturalFacingPercent = naturalFacing / naturalFacingTarget * 100;
			double naturalQuantityPercent = naturalQuantity / naturalQuantityTarget * 100;
			double kidsQuantityPercent = kidsQuantity / kidsQuantityTarget * 100;
			double kidsP67228806FacingPercent = kidsP67228806Facing / kidsP67228806FacingTarget * 100;
			double kidsP67228808FacingPercent = kidsP67228808Facing / kidsP67228808FacingTarget * 100;
			double kidsP67882302FacingPercent = kidsP67882302Facing / kidsP67882302FacingTarget * 100;
			double kidsP67882305FacingPercent = kidsP67882305Facing / kidsP67882305FacingTarget * 100;

			// currentConditionResult holds the threshold and is reassigned before most
			// comparisons; a few checks write their threshold inline instead.
			double currentConditionResult = 0.00;
			String currentValue = "";
			String nameResult = "OSA >= 90%";

			int result = 0;
			currentValue = totalB39 + " %";
			currentConditionResult = 90;
			result = totalB39 >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("0", nameResult, currentValue, result));

			// Two rows share each code from "1" to "5", one for facing and one for quantity.
			currentValue = brush123FacingPercent + " %";
			currentConditionResult = 80;
			result = brush123FacingPercent >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("1", "Bàn chải 123 - Tổng số mặt >= 80%", currentValue, result));

			currentValue = brush123QuantityPercent + " %";
			// The 60 is written inline here rather than through currentConditionResult, and the
			// comparison works the same way.
			result = brush123QuantityPercent >= 60 ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("1", "Bàn chải 123 - Tổng số lượng >= 60%", currentValue, result));

			currentValue =  brush4DFacingPercent + " %";
			currentConditionResult = 80;
			result = brush4DFacingPercent >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("2", "Bàn chải 4D - Tổng số mặt >= 80%", currentValue, result));

			currentValue =  brush4DQuantityPercent + " %";
			currentConditionResult = 60;
			result = brush4DQuantityPercent >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("2", "Bàn chải 4D - Tổng số lượng >= 60%", currentValue, result));


			currentValue =  softBristleFacingPercent + " %";
			currentConditionResult = 80;
			result = softBristleFacingPercent >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("3", "Bàn chải lông tơ - Tổng số mặt >= 80%", currentValue, result));

			currentValue =  softBristleQuantityPercent + " %";
			currentConditionResult = 60;
			result = softBristleQuantityPercent >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("3", "Bàn chải lông tơ - Tổng số lượng >= 60%", currentValue, result));


			currentValue =  naturalFacingPercent + " %";
			currentConditionResult = 80;
			result = naturalFacingPercent >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("4", "Bàn chải thiên nhiên - Tổng số mặt >= 80%", currentValue, result));

			currentValue =  naturalQuantityPercent + " %";
			currentConditionResult = 60;
			result = naturalQuantityPercent >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("4", "Bàn chải thiên nhiên - Tổng số lượng >= 60%", currentValue, result));


			// The kids facing row shows only "%" with no number, because its pass depends on four
			// separate percentages.
			currentValue =  "%";
			currentConditionResult = 80;
			result = 0;
			// Passes only when all four per-product facing percentages reach
			// currentConditionResult, which is 80 here; for example, 100, 90, 85 and 79 give 0.
			if(kidsP67228806FacingPercent >= currentConditionResult && kidsP67228808FacingPercent >= currentConditionResult
					&& kidsP67882302FacingPercent >= currentConditionResult && kidsP67882305FacingPercent >= currentConditionResult) {
				result =  1 ;
			}

			calculatorResults.add(new ICalculatorResult("5", "Bàn chải trẻ em - Tổng số mặt mỗi loại >= 90%", currentValue, result));


			currentValue =  kidsQuantityPercent + " %";
			currentConditionResult = 60;
			// The kids quantity percentage is checked against 60, like the quantity checks of the
			// other groups.
			result = kidsQuantityPercent >= currentConditionResult ? 1 : 0;
			calculatorResults.add(new ICalculatorResult("5", "Bàn chải trẻ em - Tổng số lượng >= 60%", currentValue, result));

		}

		// Survey 925 checks OSA as a percentage, but checks facings and quantity as absolute
		// totals of at least 2 and at least 8.
		if(mSurveyId == 925) {
			for (ISKUItem skuItem : skuItems) {
				if (skuItem.MarketId != 90 && skuItem.FacingTarget != null) {
					// Process OSA Info
					if (skuItem.Facing != null && skuItem.Facing > 0) {
						totalProductOSAFacing += 1;
					}

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					totalFacingTarget += (skuItem.FacingTarget != null ? skuItem.FacingTarget : 0);

					////// Add result to list
					OCDFomular.MarketInfo marketInfo = new OCDFomular.MarketInfo();
					marketInfo.Facing = skuItem.Facing == null ? 0 : skuItem.Facing;
					marketInfo.FacingTarget = skuItem.FacingTarget == null ? 0 : skuItem.FacingTarget;
					marketInfo.Brand = skuItem.Brand;
					plist.add(marketInfo);
				}
			}


			double osaRound =  ((double)totalProductOSAFacing / totalOSATarget ) * 100.0;
			String currentValue = osaRound+" %";
			// The label is built by concatenation and reads the same as a single literal.
			calculatorResults.add(new ICalculatorResult("0", "OSA >= "+"100%", currentValue, osaRound >= 100 ? 1 : 0));
			currentValue = totalFacing+" SM";
			calculatorResults.add(new ICalculatorResult("1", "Tổng số mặt >= "+"2", currentValue, totalFacing >= 2 ? 1 : 0));

			currentValue = totalQuantity+" SL";
			calculatorResults.add(new ICalculatorResult("2", "Tổng số lượng >= "+"8", currentValue, totalQuantity >= 8 ? 1 : 0));

		}

		// Survey 926 adds two per-product checks that sum Quantity rather than Facing.
		if(mSurveyId == 926) {
			for (ISKUItem skuItem : skuItems) {
				if (skuItem.MarketId != 90 && skuItem.FacingTarget != null) {
					// Process OSA Info
					if (skuItem.Facing != null && skuItem.Facing > 0) {
						totalProductOSAFacing += 1;
					}

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					totalFacingTarget += (skuItem.FacingTarget != null ? skuItem.FacingTarget : 0);

					// Unlike the other blocks, this one sums units sold for these two products,
					// and they are compared below with 60 and 20.
					if(skuItem.ProductId == 11111367)
						totalP11111367 += skuItem.Quantity != null ? skuItem.Quantity : 0;

					if(skuItem.ProductId == 11111368)
						totalP11111368 += skuItem.Quantity != null ? skuItem.Quantity : 0;

					////// Add result to list
					OCDFomular.MarketInfo marketInfo = new OCDFomular.MarketInfo();
					marketInfo.Facing = skuItem.Facing == null ? 0 : skuItem.Facing;
					marketInfo.FacingTarget = skuItem.FacingTarget == null ? 0 : skuItem.FacingTarget;
					marketInfo.Brand = skuItem.Brand;
					plist.add(marketInfo);
				}
			}


			double osaRound =  ((double)totalProductOSAFacing / totalOSATarget ) * 100.0;
			String currentValue = osaRound+" %";
			calculatorResults.add(new ICalculatorResult("0", "OSA >= "+"100%", currentValue, osaRound >= 100 ? 1 : 0));
			currentValue = totalFacing+" SM";
			calculatorResults.add(new ICalculatorResult("1", "Tổng số mặt >= "+"16", currentValue, totalFacing >= 16 ? 1 : 0));

			currentValue = totalP11111367+" SL";
			calculatorResults.add(new ICalculatorResult("2", "Có 60 tuýp P/S than hoạt tính 180g", currentValue, totalP11111367>= 60 ? 1 : 0));

			currentValue = totalP11111368+" SL";
			calculatorResults.add(new ICalculatorResult("3", "Có 20 tuýp Closeup Dừa/Muối biển 180g", currentValue, totalP11111368>= 20 ? 1 : 0));

		}

		// Survey 788 filters on QuantityTarget instead of FacingTarget, so an item that has only a
		// FacingTarget is skipped here. All four of its checks use absolute totals.
		if(mSurveyId == 788)
		{
			// No other block runs for this id, so these totals are still zero; the reset keeps the
			// block independent of what comes before it.
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				// OSA here counts items with Quantity > 0 rather than Facing > 0.
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					// These two products have their facings summed for the minimum-facing rows
					// below.
					if(skuItem.ProductId == 11111243 || skuItem.ProductId == 11111299) {
						if(skuItem.ProductId == 11111243)
							totalP11111243 += (skuItem.Facing != null ? skuItem.Facing : 0);

						if(skuItem.ProductId == 11111299)
							totalP11111299 += (skuItem.Facing != null ? skuItem.Facing : 0);

					}
				}
			}

			// Worked example: one facing of product 11111243 gives the value "M1.0" and a pass.
			if(totalP11111243 >= 1) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 0));
			}


			if(totalP11111299 >= 10) {
				// Both product rows use the code "1".
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 10M Closeup", "M" +totalP11111299, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 10M Closeup", "M" +totalP11111299, 0));
			}


			// The value is the prefix followed by the raw double, for example "số mặt 25.0".
			if(totalFacing >= 25) {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 25", "số mặt " +totalFacing, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 25", "số mặt " +totalFacing, 0));
			}

			// Checks the raw unit total against the absolute threshold of 50.
			if(totalQuantity >= 50) {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 50", "số lượng " +totalQuantity, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 50", "số lượng " +totalQuantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}




		// Survey 789 follows the 788 logic with thresholds of 2, 20, 50 and 100.
		if(mSurveyId == 789)
		{
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					if(skuItem.ProductId == 11111243 || skuItem.ProductId == 11111299) {
						if(skuItem.ProductId == 11111243)
							totalP11111243 += (skuItem.Facing != null ? skuItem.Facing : 0);

						if(skuItem.ProductId == 11111299)
							totalP11111299 += (skuItem.Facing != null ? skuItem.Facing : 0);

					}
				}
			}

			if(totalP11111243 >= 2) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 2M PS trà xanh", "M" +totalP11111243, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 2M PS trà xanh", "M" +totalP11111243, 0));
			}


			if(totalP11111299 >= 20) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 20M Closeup", "M" +totalP11111299, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 20M Closeup", "M" +totalP11111299, 0));
			}


			if(totalFacing >= 50) {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 50", "số mặt " +totalFacing, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 50", "số mặt " +totalFacing, 0));
			}

			if(totalQuantity >= 100) {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 100", "số lượng " +totalQuantity, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 100", "số lượng " +totalQuantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}

		// Survey 790 follows the 788 logic except that the quantity threshold is 35.
		if(mSurveyId == 790)
		{
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					if(skuItem.ProductId == 11111243 || skuItem.ProductId == 11111299) {
						if(skuItem.ProductId == 11111243)
							totalP11111243 += (skuItem.Facing != null ? skuItem.Facing : 0);

						if(skuItem.ProductId == 11111299)
							totalP11111299 += (skuItem.Facing != null ? skuItem.Facing : 0);

					}
				}
			}

			if(totalP11111243 >= 1) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 0));
			}


			if(totalP11111299 >= 10) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 10M Closeup", "M" +totalP11111299, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 10M Closeup", "M" +totalP11111299, 0));
			}


			if(totalFacing >= 25) {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 25", "số mặt " +totalFacing, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 25", "số mặt " +totalFacing, 0));
			}

			if(totalQuantity >= 35) {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 35", "số lượng " +totalQuantity, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 35", "số lượng " +totalQuantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}

		// Survey 791 follows the 789 logic except that the quantity threshold is 75.
		if(mSurveyId == 791)
		{
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					if(skuItem.ProductId == 11111243 || skuItem.ProductId == 11111299) {
						if(skuItem.ProductId == 11111243)
							totalP11111243 += (skuItem.Facing != null ? skuItem.Facing : 0);

						if(skuItem.ProductId == 11111299)
							totalP11111299 += (skuItem.Facing != null ? skuItem.Facing : 0);

					}
				}
			}

			if(totalP11111243 >= 2) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 2M PS trà xanh", "M" +totalP11111243, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 2M PS trà xanh", "M" +totalP11111243, 0));
			}


			if(totalP11111299 >= 20) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 20M Closeup", "M" +totalP11111299, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 20M Closeup", "M" +totalP11111299, 0));
			}


			if(totalFacing >= 50) {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 50", "số mặt " +totalFacing, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 50", "số mặt " +totalFacing, 0));
			}

			if(totalQuantity >= 75) {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 75", "số lượng " +totalQuantity, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 75", "số lượng " +totalQuantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}

		// Surveys 792 and 793 follow the 788 logic with thresholds of 1, 1, 15 and 50.
		if(mSurveyId == 792 || mSurveyId == 793)
		{
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					if(skuItem.ProductId == 11111243 || skuItem.ProductId == 11111299) {
						if(skuItem.ProductId == 11111243)
							totalP11111243 += (skuItem.Facing != null ? skuItem.Facing : 0);

						if(skuItem.ProductId == 11111299)
							totalP11111299 += (skuItem.Facing != null ? skuItem.Facing : 0);

					}
				}
			}

			if(totalP11111243 >= 1) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 0));
			}


			if(totalP11111299 >= 1) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M Closeup", "M" +totalP11111299, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M Closeup", "M" +totalP11111299, 0));
			}


			if(totalFacing >= 15) {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 15", "số mặt " +totalFacing, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 15", "số mặt " +totalFacing, 0));
			}

			if(totalQuantity >= 50) {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 50", "số lượng " +totalQuantity, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 50", "số lượng " +totalQuantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}

		// Survey 794 follows the 788 logic with thresholds of 1, 1, 30 and 100.
		if(mSurveyId == 794)
		{
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					if(skuItem.ProductId == 11111243 || skuItem.ProductId == 11111299) {
						if(skuItem.ProductId == 11111243)
							totalP11111243 += (skuItem.Facing != null ? skuItem.Facing : 0);

						if(skuItem.ProductId == 11111299)
							totalP11111299 += (skuItem.Facing != null ? skuItem.Facing : 0);

					}
				}
			}

			if(totalP11111243 >= 1) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 0));
			}


			if(totalP11111299 >= 1) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M Closeup", "M" +totalP11111299, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M Closeup", "M" +totalP11111299, 0));
			}


			if(totalFacing >= 30) {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 30", "số mặt " +totalFacing, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 30", "số mặt " +totalFacing, 0));
			}

			if(totalQuantity >= 100) {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 100", "số lượng " +totalQuantity, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 100", "số lượng " +totalQuantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}

		// Survey 795 follows the 788 logic with thresholds of 1, 1, 45 and 150.
		if(mSurveyId == 795)
		{
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);

					if(skuItem.ProductId == 11111243 || skuItem.ProductId == 11111299) {
						if(skuItem.ProductId == 11111243)
							totalP11111243 += (skuItem.Facing != null ? skuItem.Facing : 0);

						if(skuItem.ProductId == 11111299)
							totalP11111299 += (skuItem.Facing != null ? skuItem.Facing : 0);

					}
				}
			}

			if(totalP11111243 >= 1) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M PS trà xanh", "M" +totalP11111243, 0));
			}


			if(totalP11111299 >= 1) {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M Closeup", "M" +totalP11111299, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tối thiểu 1M Closeup", "M" +totalP11111299, 0));
			}


			if(totalFacing >= 45) {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 45", "số mặt " +totalFacing, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Tổng số mặt >= 45", "số mặt " +totalFacing, 0));
			}

			if(totalQuantity >= 150) {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 150", "số lượng " +totalQuantity, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("4", "Tổng số lượng >= 150", "số lượng " +totalQuantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}

		// Survey 797 produces a single row under code "1": total quantity of at least 36.
		if(mSurveyId == 797)
		{
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);
				}
			}

			if(totalQuantity >= 36) {
				calculatorResults.add(new ICalculatorResult("1", "Tổng số lượng >= 36", "số lượng " +totalQuantity, 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tổng số lượng >= 36", "số lượng " +totalQuantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}

		// Survey 298 turns OSA, facing and quantity into percentages, passes each through
		// Utils.round with 0, and compares them with 90, 90 and 100.
		if(mSurveyId == 298)
		{
			totalProductOSAFacing = 0;
			totalOSATarget = 0;
			totalFacing = 0d;
			totalQuantity = 0d;

			for (ISKUItem skuItem : skuItems) {
				// Items are filtered on QuantityTarget, and OSA counts items that have Quantity >
				// 0.
				if(skuItem.MarketId != 90 && skuItem.QuantityTarget != null){
					// Process OSA Info
					if(skuItem.Quantity != null && skuItem.Quantity > 0)
						totalProductOSAFacing += 1;

					totalOSATarget += 1;

					totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
					totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);
					totalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					totalFacingTarget += (skuItem.FacingTarget != null ? skuItem.FacingTarget : 0);
				}
			}

			// totalFacingTarget and totalQuantityTarget are summed in the loop above over the
			// same items as the facing and quantity totals.
			Double osa = Utils.round((double)totalProductOSAFacing/(double)totalOSATarget *100,0);
			// Worked example: 45 facings against a target of 50 give 90, which passes; 95 units
			// against a target of 100 give 95, which fails the 100 threshold.
			Double facing =  Utils.round( (double)totalFacing/(double)totalFacingTarget*100,0);
			Double quantity =  Utils.round((double)totalQuantity/(double)totalQuantityTarget*100,0);

			if(osa >= 90) {
				calculatorResults.add(new ICalculatorResult("0", "OSA >= 90%", "OSA: "+osa , 1));
			} else {
				calculatorResults.add(new ICalculatorResult("0", "OSA >= 90%", "OSA: "+osa, 0));
			}

			// Each pass test in survey 298 reads its own percentage: OSA, facing and quantity.
			if(facing >= 90) {
				calculatorResults.add(new ICalculatorResult("1", "Tổng số mặt >= 90%", "SM: "+facing , 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Tổng số mặt >= 90%", "SM: "+facing, 0));
			}

			if(quantity >= 100) {
				calculatorResults.add(new ICalculatorResult("2", "Tổng số lượng >= 100%", "SL "+quantity , 1));
			} else {
				calculatorResults.add(new ICalculatorResult("2", "Tổng số lượng >= 100%", "SL "+quantity, 0));
			}

			totalFacingTarget = 0d;
			totalQuantityTarget = 0d;
		}

		// Survey 308 scores items outside market 90, and uses the market-90 items only for the
		// display-rack flag.
		if(mSurveyId == 308){
			// Starts true and is cleared only by a market-90 item with ProductId 90975 whose
			// Facing is exactly 0; a null Facing leaves it true.
			boolean isTream = true;
			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90) {
					// Filters on QuantityTarget, and OSA counts items that have Quantity > 0.
					if (skuItem.QuantityTarget != null) {
						// Process OSA Info
						if (skuItem.Quantity != null && skuItem.Quantity > 0)
							totalProductOSAFacing += 1;

						totalOSATarget += 1;

						totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
						totalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
						totalFacing += skuItem.Facing != null ? skuItem.Facing : 0;

						totalFacingTarget += skuItem.FacingTarget != null ? skuItem.FacingTarget : 0;
					}
				}else{

					if(skuItem.ProductId == 90975 )
					{
						if(skuItem.Facing != null && skuItem.Facing == 0)
						{
							isTream  = false;
						}
					}

				}

			}


			// A passing row carries an empty value, while a failing row shows the truncated
			// percentage, for example "87%".
			Double osa = Utils.round(((double)totalProductOSAFacing/(double)totalOSATarget) * 100,0) ;
			if(osa >= 90) {
				calculatorResults.add(new ICalculatorResult("0", "Đủ 90% SKU", "", 1));
			} else {
				calculatorResults.add(new ICalculatorResult("0", "Đủ 90% SKU", osa.intValue()+"%", 0));
			}

			Double facing = Utils.round((totalFacing / totalFacingTarget)*100,0) ;
			if(facing >= 90) {
				calculatorResults.add(new ICalculatorResult("1", "Đủ 90% số mặt", "", 1));
			} else {
				calculatorResults.add(new ICalculatorResult("1", "Đủ 90% số mặt", facing.intValue()+"%", 0));
			}

			// The quantity row is added only when there is a positive target, so this block
			// returns three or four rows.
			if(totalQuantityTarget > 0) {
				Double quantity = Utils.round((totalQuantity / totalQuantityTarget)*100,0);
				// intValue truncates the rounded Double before the comparison with 80.
				if(quantity.intValue() >= 80) {
					calculatorResults.add(new ICalculatorResult("2", "80% tổng số hàng trưng bày", quantity.intValue()+"%", 1));
				} else {
					calculatorResults.add(new ICalculatorResult("2", "80% tổng số hàng trưng bày", quantity.intValue()+"%", 0));
				}
			}

			// The pass row and the fail row use different label texts under the same code "3".
			if(isTream) {
				calculatorResults.add(new ICalculatorResult("3", "Sản phẩm có được treo trên vỉ", "", 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Sản phẩm có được treo trên vỉ hay không?", "", 0));
			}
		}

		// Surveys 373 and 374 score items outside market 90 on SKUs, facings and quantity, and
		// require a rack seen in market 90.
		if(mSurveyId == 373 || mSurveyId == 374){
			// Starts false and is set only by a market-90 item with ProductId 90975 whose Facing
			// is above 0.
			boolean isTream = false;
			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90) {
					if (skuItem.FacingTarget != null) {
						// Process OSA Info
						if (skuItem.Facing != null && skuItem.Facing > 0)
							totalProductOSAFacing += 1;

						totalOSATarget += 1;
						totalFacing += skuItem.Facing != null ? skuItem.Facing : 0;
						// FacingTarget is unboxed directly, because the enclosing check has
						// already excluded null.
						totalFacingTarget += skuItem.FacingTarget;

						totalQuantity += skuItem.Quantity != null ? skuItem.Quantity : 0;
						totalQuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;
					}
				}else{
					if(skuItem.ProductId == 90975 )
					{
						if(skuItem.Facing != null && skuItem.Facing > 0)
						{
							isTream  = true;
						}
					}
				}
			}


			Double osa = 0d ;
			// Each ratio is computed only when its numerator is positive, so a zero numerator
			// leaves the percentage at 0. A positive OSA count also means at least one item was
			// counted, so that denominator is non-zero.
			if(totalProductOSAFacing > 0) {
				osa = Utils.round(((double)totalProductOSAFacing/(double)totalOSATarget) * 100,0) ;
			}

			Double facing = 0d ;
			if(totalFacing > 0) {
				facing = Utils.round((totalFacing / totalFacingTarget)*100,0) ;
			}

			Double quantity = 0d ;
			if(totalQuantity > 0) {
				quantity = Utils.round((totalQuantity / totalQuantityTarget)*100,0) ;
			}
			// All four rows carry an empty value, use the codes "1" to "4", and compare against
			// 90.
			calculatorResults.add(new ICalculatorResult("1", "Đủ 90% SKU.", "",  osa >= 90 ? 1 : 0 ));
			calculatorResults.add(new ICalculatorResult("2", "Đủ 90% số mặt.", "", facing >= 90 ? 1 : 0));
			calculatorResults.add(new ICalculatorResult("3", "Đủ 90% số lượng.", "",  quantity >= 90 ? 1 : 0));

			calculatorResults.add(new ICalculatorResult("4", "Phải có vỉ trưng bày.", "", isTream  ? 1 : 0));

		}

		// Survey 376 caps two product groups at their own facing targets and requires every item
		// to be present.
		if(mSurveyId == 376){


			// The ids are copied into ArrayLists, which are used only for contains lookups.
			List<Integer> listI1 = Arrays.asList(67434198,67434175,67376283,67400790,67468779,67468782);
			ArrayList<Integer> wordsI1 = new ArrayList<Integer>(listI1);

			List<Integer> listI2 = Arrays.asList(67147943,67147945);
			ArrayList<Integer> wordsI2 = new ArrayList<Integer>(listI2);


			// Cleared when any counted item has a Facing whose intValue is 0, so 0.4 clears it as
			// well; a null Facing does not clear it.
			boolean isTream = true;

			Double i1Facing = 0d;
			Double i2Facing = 0d;
			Double i1TargetFacing = 0d;
			Double i2TargetFacing = 0d;

			for (ISKUItem skuItem : skuItems) {
				if(skuItem.MarketId != 90) {

					// ProductId is turned into an Integer through its decimal text, so contains
					// compares it with the listed Integer values.
					if(wordsI1.contains(Integer.parseInt(String.valueOf(skuItem.ProductId)))) {
						i1Facing += (skuItem.Facing != null ? skuItem.Facing : 0);
						i1TargetFacing += (skuItem.FacingTarget != null ? skuItem.FacingTarget : 0);
					}

					if(wordsI2.contains(Integer.parseInt(String.valueOf(skuItem.ProductId)))) {
						i2TargetFacing += (skuItem.FacingTarget != null ? skuItem.FacingTarget : 0);
						i2Facing += (skuItem.Facing != null ? skuItem.Facing : 0);
					}

					if(!wordsI1.contains(Integer.parseInt(String.valueOf(skuItem.ProductId))) && !wordsI2.contains(Integer.parseInt(String.valueOf(skuItem.ProductId)))) {
						totalFacing += (skuItem.Facing != null ? skuItem.Facing : 0);
					}

					// The target adds up every item outside market 90, including items in both
					// groups.
					totalFacingTarget += skuItem.FacingTarget != null ? skuItem.FacingTarget : 0;
					if (skuItem.Facing != null && skuItem.Facing.intValue() == 0) {
						isTream = false;
					}
				}
			}
			// Survey 376 does not apply the FacingTarget filter. Every item outside market 90
			// counts toward the SKU check, the facings and the facing target.
			calculatorResults.add(new ICalculatorResult("0", "Đủ 100% SKUs.", "",  isTream ? 1 : 0 ));

			// Each group's facing counts only up to its own target, so over-display in one group
			// cannot make up for another. For example, 12 facings against a target of 8 adds 8.
			// totalFacing holds the facings of the items outside both groups, uncapped.
			Double s1 = totalFacing + (i1Facing > i1TargetFacing?i1TargetFacing:i1Facing) + (i2Facing > i2TargetFacing?i2TargetFacing:i2Facing);
			// Worked example: a capped facing sum of 40 against a target of 50 gives 80, which
			// passes. With no target, the row fails and carries an empty value.
			if(totalFacingTarget>0) {
				Double fi = Utils.round((s1 / totalFacingTarget)*100,0) ;
				if (fi.intValue() >= 80) {
					calculatorResults.add(new ICalculatorResult("1", "Đủ tối thiểu 80% số mặt trưng bày", fi.intValue()+"", 1));
				} else {
					calculatorResults.add(new ICalculatorResult("1", "Đủ tối thiểu 80% số mặt trưng bày", fi.intValue()+"", 0));
				}
			}else {

				calculatorResults.add(new ICalculatorResult("1", "Đủ tối thiểu 80% số mặt trưng bày", "", 0));
			}

		}

		// Survey 409 scores each division separately on quantity, facing and SKU share, and adds a
		// POSM check.
		if(mSurveyId == 409){
			boolean isTream = true;

			// Maps each division name to its running MarketInfo totals; the list declared next to
			// it is never filled in this block.
			Map<String, MarketInfo> skuItemListInDirivitions = new HashMap<String, MarketInfo>();
			List<String> listDirivitions = new ArrayList<String>();
			// The items are converted first, so each one carries the division name that is used as
			// the grouping key.
			List<ISKUItem2020> skuItems2020 = MappingItemSku(skuItems);

			for (ISKUItem2020 skuItem : skuItems2020) {
				if(skuItem.MarketId != 90) {

					if(skuItem.Facing != null && skuItem.Facing > 0) {
						int quantity = 0;
					}

					if(!skuItemListInDirivitions.containsKey(skuItem.DivitionName)) {
						// The accumulator is created with zeroed Doubles, so the += below never
						// unboxes a null. MarketId, MarketName and Brand come from the first item
						// seen in that division.
						MarketInfo item = new MarketInfo();
						item.Facing = 0d;
						item.Quantity = 0d;
						item.FacingTarget = 0d;
						item.QuantityTarget = 0d;
						item.OSA = 0;
						item.OSATarget = 0 ;
						item.MarketId = skuItem.MarketId;
						item.MarketName = skuItem.MarketName;
						item.Brand = skuItem.Brand;
						item.DivisionName = skuItem.DivitionName;
						skuItemListInDirivitions.put(skuItem.DivitionName, item);
					}

					// Each get returns the same stored object, so these += calls update the map
					// entry in place.
					skuItemListInDirivitions.get(skuItem.DivitionName).Facing += skuItem.Facing != null ? skuItem.Facing : 0;
					skuItemListInDirivitions.get(skuItem.DivitionName).Quantity += skuItem.Quantity != null ?  skuItem.Quantity : 0;

					skuItemListInDirivitions.get(skuItem.DivitionName).FacingTarget += skuItem.FacingTarget != null ? skuItem.FacingTarget : 0;
					skuItemListInDirivitions.get(skuItem.DivitionName).QuantityTarget += skuItem.QuantityTarget != null ? skuItem.QuantityTarget : 0;

					// OSA counts items that have Facing > 0, while OSATarget counts every item
					// outside market 90, because this block applies no target filter.
					skuItemListInDirivitions.get(skuItem.DivitionName).OSA += skuItem.Facing != null && skuItem.Facing > 0 ? 1 : 0;
					skuItemListInDirivitions.get(skuItem.DivitionName).OSATarget += 1;

				}
				// This check sits outside the market test, so market-90 items are checked too;
				// only a Facing of exactly 0 on product 91041 clears the flag.
				if(skuItem.ProductId == 91041 ) {
					if (skuItem.Facing != null && skuItem.Facing == 0) {
						isTream = false;
					}
				}
			}

			// Rows come out in HashMap iteration order, not in input order, with three rows per
			// division.
			for (MarketInfo mkItem: skuItemListInDirivitions.values()) {
				ICalculatorResult initEntity = new ICalculatorResult(null, null, null, 0);
				ICalculatorResult calculatorResult = new ICalculatorResult(null, null, null, 0);

				// add current quantity
				calculatorResult.Code = mkItem.DivisionName + "";
				calculatorResult.Name = mkItem.DivisionName + "-Số lượng";
				Double quantity = 0d;
				// Worked example: a Quantity of 35 against a target of 50 gives 70, which passes,
				// because only values below 70 fail.
				quantity = Utils.round((double)mkItem.Quantity/(double)mkItem.QuantityTarget*100,0) ;
				// The 100% cap applies only to the displayed text; Result compares the uncapped
				// value, so 130 shows as "100%" and passes.
				calculatorResult.Value = (quantity.intValue() > 100?100:quantity.intValue()) + "%";

				if(quantity.intValue()<70) {
					calculatorResult.Result = 0;
				} else {
					calculatorResult.Result = 1;
				}

				calculatorResults.add(calculatorResult);

				// add current facing

				initEntity = new ICalculatorResult(null, null, null, 0);
				calculatorResult = new ICalculatorResult(null, null, null, 0);
				calculatorResult.Code = mkItem.DivisionName + "";
				calculatorResult.Name = mkItem.DivisionName + "-Số mặt";
				Double facing = 0d;
				// Facing passes at 90 or more; for example, 45 facings against a target of 50
				// gives exactly 90.
				facing = Utils.round((double)mkItem.Facing/(double)mkItem.FacingTarget*100,0) ;
				calculatorResult.Value = (facing.intValue() > 100?100:facing.intValue()) + "%";

				if(facing.intValue()<90) {
					calculatorResult.Result = 0;
				} else {
					calculatorResult.Result = 1;
				}

				calculatorResults.add(calculatorResult);

				// add current SKU

				initEntity = new ICalculatorResult(null, null, null, 0);
				calculatorResult = new ICalculatorResult(null, null, null, 0);
				calculatorResult.Code = mkItem.DivisionName + "";
				calculatorResult.Name = mkItem.DivisionName + "-Số SKU";
				Double sku = 0d;

				// Worked example: 9 items on the shelf out of 10 gives 90, which passes the SKU
				// check.
				sku = Utils.round((double)mkItem.OSA/(double)mkItem.OSATarget*100,0) ;
				calculatorResult.Value =(sku.intValue() > 100?100:sku.intValue()) + "%";
				// Writes the value to standard output with no newline.
				System.out.print("OSA " + sku);

				if(sku.intValue()<90) {
					calculatorResult.Result = 0;
				} else {
					calculatorResult.Result = 1;
				}

				calculatorResults.add(calculatorResult);

			}


			// The POSM row with code "3" always comes after all the division rows.
			if(isTream) {
				calculatorResults.add(new ICalculatorResult("3", "Có Posm ?", "", 1));
			} else {
				calculatorResults.add(new ICalculatorResult("3", "Có Posm ?", "",  0));
			}

		}


		// When no block matched the survey id, the list is empty.
		return calculatorResults;
	}

	/**
	 * Accumulates one division's totals for survey 409; the boxed fields must be set before any +=
	 * on them.
	 */
	public static class MarketInfo {
		public Double Facing;
		public Double FacingTarget;
		public Double Quantity;
		public Double QuantityTarget;
		public int OSA;
		public int OSATarget;
		public int MarketId;
		public String MarketName;
		public String Brand;
		public String DivisionName;
	}

	/**
	 * Pairs a market id with a division name through its constructor.
	 */
	public static class MarketDivisitionInfo {
		public int MarketId;
		public String _DivisionName;

		public MarketDivisitionInfo(int marketId, String divisionName) {
			MarketId = marketId;
			_DivisionName = divisionName;
		}
	}

	/**
	 * Returns one ISKUItem2020 for each input item, in the same order, each tagged with the
	 * division of its market.
	 */
	public static List<ISKUItem2020> MappingItemSku(List<ISKUItem> skuItemList){
		List<ISKUItem2020> skuItems2020 = new ArrayList<ISKUItem2020>();

		// Market id to division mapping; unmatched markets fall back to POSM
			List<HairFormular.MarketDivisitionInfo> marketDivisitionInfos = new ArrayList<HairFormular.MarketDivisitionInfo>();
			// The table is rebuilt on every call, and each market id appears in it once.
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(310260, "FOOD"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(320611, "FOOD"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(321167, "FOOD"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(31026812, "FOOD"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(310268123, "FOOD"));

			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(431332, "HC"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(431333, "HC"));

			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(431475, "HC"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(431476, "HC"));

			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(441741, "PC"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(441742, "PC"));

			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(441845, "PC"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(441846, "PC"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(441847, "PC"));

			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(441948, "PC"));

			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(473439, "PC"));
			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(473440, "PC"));

			marketDivisitionInfos.add(new HairFormular.MarketDivisitionInfo(473538, "PC"));


		// Scans the table from the start for each item, so the cost grows with items times table
		// entries.
		for (ISKUItem item : skuItemList
		) {
			String divitionName = "POSM";
			for (HairFormular.MarketDivisitionInfo itemInfo : marketDivisitionInfos
			) {
				// Worked example: MarketId 441846 maps to "PC", while 90 matches no entry and
				// keeps "POSM".
				if (item.MarketId == itemInfo.MarketId) {
					divitionName = itemInfo._DivisionName;
					break;
				} else {
					continue;
				}

			}

			// Copies the item's fields unchanged and adds the division name that was found.
			ISKUItem2020 itemSku2020 = new ISKUItem2020(item.ProductId, item.Facing,item.FacingTarget, item.Quantity
					, item.QuantityTarget ,item.Brand,item.MarketId,item.MarketName,divitionName);
			skuItems2020.add(itemSku2020);
		}


		return skuItems2020;

	}

}
