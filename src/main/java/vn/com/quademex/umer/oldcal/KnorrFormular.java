/*
 * Scores a retail shelf audit: ResultAudit takes the audited SKU rows and a formula type id, and
 * runs only the block whose id matches. Each block skips rows with MarketId 90 and rows without a
 * FacingTarget, sums facings and quantities against their targets, and turns the ratios into
 * percentages. It then appends ICalculatorResult entries whose last argument is 1 when a threshold
 * is met and 0 otherwise. Both methods are static and share no state. MappingItemSku copies each
 * SKU row into an ISKUItem2020, tagged with a division name looked up from a fixed table of market
 * ids.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.newcal.ISKUItem;

public class KnorrFormular {
/**
 * Returns an empty list when formularTypeId matches no block. Each block tests a distinct id, so
 * at most one block adds results, and the totals declared below start at zero for whichever block
 * runs. Each result gets a code, a label, a display string (often a whole percentage) and a 1/0
 * flag.
 */
public static List<ICalculatorResult> ResultAudit(long formularTypeId , List<ISKUItem> skuAtemList){
	 List<ICalculatorResult> result = new ArrayList<ICalculatorResult>();
	 // Running sums shared by all blocks; null Facing, Quantity or QuantityTarget values are added
	 // as 0 throughout.
	 Double TotalFacing = 0D;
	 Double TotalFacingTarget = 0D;
	 Double TotalQuantity = 0D;
	 Double TotalQuantityTarget = 0D;
	 int TotalSKUSet = 0;
	 int TotalSKU = 0;
	if(formularTypeId == 931){
		
		  int Dem903 = 0; 
		  
		  // First pass: counts rows whose facing reaches its own target, skipping market 90 and
		  // rows with no FacingTarget.
		  for(ISKUItem m : skuAtemList){
			    if(m.MarketId == 90){
			    	continue;
			    }
			  	if(m.FacingTarget == null) continue;
				// A row counts only with a positive facing at least equal to its target, e.g.
				// facing 5 with target 4 counts, while facing 0 with target 0 does not.
				if(m.Facing!=null && m.Facing > 0  && (m.Facing >= m.FacingTarget))
				{
					Dem903++;
				}
			}
		  
		   List<OCDFomular.MarketInfo> listOutlet = new ArrayList<OCDFomular.MarketInfo>();
		  // Second pass over the same filtered rows builds the totals; rows with a null Facing
		  // still add to TotalSKU and the target sums.
		  for(ISKUItem mi : skuAtemList){
			  
			  if(mi.MarketId == 90){
			    	continue;
			    }
				if(mi.FacingTarget == null) continue;
				if(mi.Facing!=null && mi.Facing > 0)
				{
					TotalSKUSet++;
				}
				
				TotalSKU++;
				TotalQuantity += mi.Quantity == null? 0:mi.Quantity;
				TotalQuantityTarget += mi.QuantityTarget == null? 0:mi.QuantityTarget;
				TotalFacing += mi.Facing == null? 0:mi.Facing;
				TotalFacingTarget += mi.FacingTarget == null? 0:mi.FacingTarget;
				
				OCDFomular.MarketInfo m = new OCDFomular.MarketInfo();
				m.Facing  =  mi.Facing == null? 0:mi.Facing;
				m.FacingTarget  =   mi.FacingTarget == null? 0:mi.FacingTarget;
				m.Brand = mi.Brand;
				
				listOutlet.add(m);
				
				if(mi.ProductId == 91078L){
						if(mi.Facing!=null){
							double Facing = mi.Facing;
						} 
				}
		  }
		  
		  Double TrienKhai = (TotalSKUSet/(TotalSKU*1.0))*100;
		  Double MoMo = (TotalFacing/(TotalFacingTarget*1.0)) * 100;
		  Double TrungBay = (TotalQuantity/(TotalQuantityTarget*1.0)) * 100;
		  
		  // Only the quantity percentage feeds a result, rounded with Utils.round and 2 as the
		  // second argument.
		  TrungBay= Utils.round(TrungBay, 2);
		  
		  // Passes when at least 7 rows met their facing target; the display value is the raw
		  // count.
		  result.add(new ICalculatorResult("1","Có ít nhất 7 ProductId đạt 100% target số mặt" , Dem903+"", Dem903>=7?1:0));
		  // Quantity result: e.g. total quantity 35 against target 50 gives 70.0, shown as "70.0
		  // %", and passes because the test is >= 70.
		  result.add(new ICalculatorResult("2","T\u00f4\u0309ng s\u00f4\u0301 l\u01b0\u01a1\u0323ng 70%" , TrungBay+" %", (TrungBay>=70D?1:0)));
	}
	
	// Totals are zeroed again after the first block; the later blocks read these same variables.
	TotalFacing = 0D;
	 TotalFacingTarget = 0D;
	 TotalQuantity = 0D;
	 TotalQuantityTarget = 0D;
	 TotalSKUSet = 0;
	 TotalSKU = 0;
	// Same two passes as the block above, but the count threshold is 3, rounding happens inline
	// and the quantity value is shown with a " sản phẩm" suffix.
	if(formularTypeId == 932){
		 int Dem903 = 0; 
		  
		  for(ISKUItem m : skuAtemList){
			    if(m.MarketId == 90){
			    	continue;
			    }
			  	if(m.FacingTarget == null) continue;
				if(m.Facing!=null && m.Facing > 0  && (m.Facing >= m.FacingTarget))
				{
					Dem903++;
				}
			}
		  
		   List<OCDFomular.MarketInfo> listOutlet2 = new ArrayList<OCDFomular.MarketInfo>();
		  for(ISKUItem mi : skuAtemList){
			  
			  if(mi.MarketId == 90){
			    	continue;
			    }
				if(mi.FacingTarget == null) continue;
				if(mi.Facing!=null && mi.Facing > 0)
				{
					TotalSKUSet++;
				}
				
				TotalSKU++;
				TotalQuantity += mi.Quantity == null? 0:mi.Quantity;
				TotalQuantityTarget += mi.QuantityTarget == null? 0:mi.QuantityTarget;
				TotalFacing += mi.Facing == null? 0:mi.Facing;
				TotalFacingTarget += mi.FacingTarget == null? 0:mi.FacingTarget;
				
				OCDFomular.MarketInfo m = new OCDFomular.MarketInfo();
				m.Facing  =  mi.Facing == null? 0:mi.Facing;
				m.FacingTarget  =   mi.FacingTarget == null? 0:mi.FacingTarget;
				m.Brand = mi.Brand;
				
				listOutlet2.add(m);
				
				if(mi.ProductId == 91079L){
						if(mi.Facing!=null){
							double Facing = mi.Facing;
						} 
				}
		  }
		  
		  Double TrienKhai = (TotalSKUSet/(TotalSKU*1.0))*100;
		  Double MoMo = (TotalFacing/(TotalFacingTarget*1.0)) * 100;
		  Double TrungBay = Utils.round((TotalQuantity/(TotalQuantityTarget*1.0)) * 100, 2);
		  
		  result.add(new ICalculatorResult("1","Có ít nhất 3 ProductId đạt 100% target số mặt " , Dem903+"", (Dem903)>=3?1:0));
		  result.add(new ICalculatorResult("2","T\u00f4\u0309ng s\u00f4\u0301 l\u01b0\u01a1\u0323ng 70%" , TrungBay+" sản phẩm", (TrungBay>=70D?1:0)));
	}
	 
	

 	// Facing score limited to five fixed product ids, plus two product-level checks kept as
 	// booleans that start true and can only be cleared.
 	if(formularTypeId == 270){
		
		Double TotalFacing_270 = 0D;
		Double TargetTotal = 0D;
		
		Double TotalQuantity_270 = 0D;
		
		boolean isVethung=true;
		boolean isPack=true;
		
		for(ISKUItem mi : skuAtemList){
			if(mi.MarketId == 90){
		    	continue;
		    }
			// Runs before the FacingTarget filter, so product 67189564 clears isPack with a facing
			// below 4 even if its target is null; a null facing leaves isPack set.
			if(mi.ProductId==67189564L && mi.Facing!=null && mi.Facing<4){
				isPack=false;
			}
			if(mi.FacingTarget == null) continue;
			TotalSKU++;
			
			
			TotalSKUSet+=mi.Facing != null && mi.Facing > 0 ?1:0; 
			
				
			// Only these ids feed the sums; TargetTotal adds FacingTarget directly, which the null
			// check above allows.
			if(mi.ProductId==67189564L || mi.ProductId==67189560L || mi.ProductId==67189568L || mi.ProductId==67261654L || mi.ProductId==11111114L ){
				
				TotalFacing_270 += mi.Facing == null? 0:mi.Facing;
				TotalQuantity_270 += mi.Quantity == null? 0:mi.Quantity;
				TargetTotal += mi.FacingTarget;
				
				// Only an explicit zero clears isVethung; a null facing on one of these products
				// does not.
				if(mi.Facing!=null && mi.Facing==0){
					isVethung=false;
				}
			} 
		}
		
		// Facing percent and quantity percent both use TargetTotal as the denominator. E.g.
		// facings 8 and quantity 9 against targets 10 give 80 and 90: the first check fails and
		// the quantity fallback passes.
		Double TrienKhai_270 = Utils.round((TotalFacing_270/(TargetTotal*1.0))*100,0);
		Double MoMo_270 = (TotalQuantity_270/(TargetTotal*1.0)) * 100;//Tổng SL
		MoMo_270 = Utils.round(MoMo_270, 0);
		//Số mặt
		if(TrienKhai_270 >= 90)
		{
			result.add(new ICalculatorResult("0", "Đủ 90% số mặt(facing)" , "%"
					, (TrienKhai_270 >= 90D?1:0)));
		}else
		{
			// Reached only when facing is under 90; a quantity percent of 90 or more still yields
			// a pass, shown as a bare "%".
			if(MoMo_270>=90){
				result.add(new ICalculatorResult("0", "Đủ 90% số mặt(facing)" , "%"
						, (MoMo_270>=90D?1:0)));
			}else{
				// Both percentages are below 90 here, so the flag is 0 and the whole facing
				// percentage is shown.
				result.add(new ICalculatorResult("0", "Đủ 90% số mặt(facing)" , TrienKhai_270.intValue()+"%"
						, (TrienKhai_270 >= 90D?1:0)));
			}
			
		}
		//Hạt nêm
		if(isVethung==true){
			result.add(new ICalculatorResult("0", "Đủ 90% SKU hạt nêm", "",1));	
		}else{
			result.add(new ICalculatorResult("0", "Đủ 90% SKU hạt nêm", "",0));	
		}
		//Gói Hạt nêm 900G
		if(isPack==true){
			// Flag is 1 while no row of product 67189564 had a facing below 4.
			result.add(new ICalculatorResult("0", "Hạt nêm có ít nhất 4 gói 900G", "", (isPack?1:0)));	
		}else{
			result.add(new ICalculatorResult("0", "Hạt nêm có ít nhất 4 gói 900G", "", (isPack?1:0)));	
		}
	}
	
 	// One result is added per row of product 67261654 in any market, so none appear when it is
 	// absent and several appear if it repeats.
 	if(formularTypeId == 9){
 		
 		for(ISKUItem mi : skuAtemList){
			if(mi.ProductId==67261654L){
				if(mi.Facing!=null && mi.FacingTarget!=null && mi.Facing>=mi.FacingTarget){
					result.add(new ICalculatorResult("0", "Đủ 100% số mặt", "", 1));	
				}else{
					result.add(new ICalculatorResult("0", "Đủ 100% số mặt", "", 0));
				}
				
			}
		}
	}
 	
 	// Facing score combining two products capped in different ways: product 11111114 is capped
 	// after summing, product 67261654 per row.
 	if(formularTypeId == 256){
 		 
 		Double TotalFacing_256 = 0.0;
		Double TotalFacingTarget_256 = 0.0;
		
		Double TotalQuantity_256_tongSoMat = 0D;
		
		for(ISKUItem mi : skuAtemList){
			if(mi.MarketId == 90){
				if(mi.ProductId==90918L && mi.Facing!=null){
					double FacingPOSM_256 = mi.Facing;
				}
				continue;
		    }
			
			if(mi.FacingTarget == null) continue;
			TotalSKU++;
			
			TotalSKUSet+=mi.Facing != null && mi.Facing > 0 ?1:0; 
				
			
			// Product 11111114 sums go into the shared totals and are capped against
			// TotalFacingTarget after the loop.
			if(mi.ProductId==11111114L){
				TotalFacing += mi.Facing == null? 0:mi.Facing;
				TotalQuantity += mi.Quantity == null? 0:mi.Quantity;
				TotalQuantityTarget += mi.QuantityTarget == null? 0:mi.QuantityTarget;
				TotalFacingTarget += mi.FacingTarget;
			}
			
			
			if(mi.ProductId==67261654L){
				
				// Per-row cap: facing 12 with target 10 contributes 10; a null facing contributes
				// 0 while its target still counts.
				double FacingOfSKU_256_capped = 0;
				if(mi.Facing != null){
					if (mi.Facing > (mi.FacingTarget))
					{
						FacingOfSKU_256_capped = mi.FacingTarget;
					}
					else{
						FacingOfSKU_256_capped = mi.Facing;
					}
				}
				
				
				TotalFacing_256 += FacingOfSKU_256_capped;
				TotalFacingTarget_256 += mi.FacingTarget;
				
				double Facing_256 = mi.Facing == null? 0:mi.Facing;
				
				// quantity is capped by the facing target
				double QuantityOfSKU_256_capped = 0;
				if(mi.Quantity != null){
					if (mi.Quantity > (mi.FacingTarget))
					{
						QuantityOfSKU_256_capped = mi.FacingTarget;
					}
					else{
						QuantityOfSKU_256_capped = mi.Quantity;
					}
				}
				TotalQuantity_256_tongSoMat += QuantityOfSKU_256_capped;
			 
			}  
		}
		
		//Số mặt
		if (TotalFacing > TotalFacingTarget)
		{
			// Group cap for product 11111114: e.g. facings summing to 7 against targets of 5 count
			// as 5.
			TotalFacing = TotalFacingTarget * 1D;
		}
		//Tổng số lượng
		if (TotalQuantity > TotalFacingTarget)
		{
			TotalQuantity = TotalFacingTarget * 1D;
		}
		
		// Both percentages divide by the combined facing targets. E.g. capped facings 10 + 3 over
		// targets 10 + 5 give 86.67, rounded with 0 as the argument.
		Double TrienKhai_256 = Utils.round((TotalFacing_256 + TotalFacing)/(TotalFacingTarget_256 + TotalFacingTarget ) * 100,0);
		Double MoMo_256 = Utils.round((TotalQuantity_256_tongSoMat + TotalQuantity)/(TotalFacingTarget_256 + TotalFacingTarget)*100,0);//Tổng SL
		// Fails only when both the facing and the quantity percentages are below 90; if either
		// reaches 90 the pass shows a bare "%".
		if(TrienKhai_256.intValue() < 90 && MoMo_256.intValue() < 90)
		{
			result.add(new ICalculatorResult("2", "Đủ tối thiểu 90% số mặt(facing)" , TrienKhai_256.intValue()+"%", 0));
		}else
		{
			result.add(new ICalculatorResult("2", "Đủ tối thiểu 90% số mặt(facing)" , "%", 1));
		}
	}
 	
 	if(formularTypeId == 309){
		// complaint starts at 1 and is cleared only by a market-90 row of product 90916 whose
		// facing is exactly 0.
		int complaint=1;
		for(ISKUItem mia : skuAtemList){
			if(mia.MarketId == 90){
				if(mia.ProductId==90916L){
					if(mia.Facing != null && mia.Facing == 0){
						complaint=0;
					} 
				}else if(mia.ProductId==90905L){
					if(mia.Facing!=null){
						double FacingKC87 = mia.Facing;
					}
				}
				continue;
			}
			if(mia.FacingTarget == null) continue;
			TotalSKU++;
			 
			TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
			 
			
		
			TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
			TotalQuantityTarget += mia.QuantityTarget == null? 0:mia.QuantityTarget;
			
			TotalFacing += mia.Facing == null? 0:mia.Facing;
			TotalFacingTarget += mia.FacingTarget ==  null? 0:mia.FacingTarget;
			
			
		}
		
		// Share of counted rows with a positive facing, e.g. 9 of 10 rows gives 90 and passes.
		double TrienKhai = Utils.round((TotalSKUSet/(TotalSKU*1.0))*100, 0);
		// Facing sums are not capped here, so one over-filled row can lift the percentage above
		// 100.
		double MoMo = Utils.round((TotalFacing/(TotalFacingTarget*1.0)) * 100, 0);
		if(TrienKhai >= 90)
		{
			result.add(new ICalculatorResult("0", "Đủ 90% SKU hạt nêm", "", 1));
		}else
		{
			result.add(new ICalculatorResult("0", "Đủ 90% SKU hạt nêm", (int)TrienKhai+"%", 0));
		}
		
		if(MoMo >= 90)
		{
			result.add(new ICalculatorResult("1", "Đủ 90% số mặt" , "", 1));
		}else
		{
			result.add(new ICalculatorResult("1", "Đủ 90% số mặt" , (int)MoMo+"%", 0));
		}
		// Third result reports the market-90 product check directly as its flag.
		result.add(new ICalculatorResult("2", "Phải có vỉ treo" , "", complaint));
	}
	
	
 	// Two scores: SKU coverage must reach 100 and uncapped facing share must reach 90.
 	if(formularTypeId == 352 || formularTypeId == 353){
				
		for(ISKUItem mia : skuAtemList){
			
			if(mia.MarketId == 90) continue;
			
			if(mia.FacingTarget == null) continue;
			TotalSKU++;
			 
			TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
			 
			
			TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
			TotalQuantityTarget += mia.QuantityTarget == null? 0:mia.QuantityTarget;
			
			TotalFacing += mia.Facing == null? 0:mia.Facing;
			TotalFacingTarget += mia.FacingTarget ==  null? 0:mia.FacingTarget;
			
			
		}
		double TrienKhai =  Utils.round (( TotalSKUSet/((1.0)*TotalSKU))*100, 0);
		double MoMo = Utils.round((TotalFacing/(TotalFacingTarget*1.0)) * 100, 0);
		// Any counted row with a null or zero facing keeps coverage below 100, so this check
		// fails.
		if(TrienKhai >= 100)
		{
			result.add(new ICalculatorResult("0", "Đủ 100% SKUs", "", 1));
		}else
		{
			result.add(new ICalculatorResult("0", "Đủ 100% SKUs", (int)TrienKhai+"%", 0));
		}
		if(MoMo >= 90)
		{
			result.add(new ICalculatorResult("1", "Đủ tối thiểu 90% số mặt trưng bày." , "", 1));
		}else
		{
			result.add(new ICalculatorResult("1", "Đủ tối thiểu 90% số mặt trưng bày." , (int)MoMo+"%", 0));
		}
	}
 	
 	
	
 	// Market-90 rows are skipped; facing and quantity are each scored against 100.
 	if(formularTypeId == 364){
				
		for(ISKUItem mia : skuAtemList){
			if(mia.MarketId == 90){
				
				if(mia.ProductId==90916L && mia.Facing!=null){
					double FacingPOSM_364 = mia.Facing;
				}
				
				continue;
		    }
			
			
			if(mia.FacingTarget == null) continue;
			 
			 
			TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
			TotalSKU++;
			 
			
			TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
			TotalQuantityTarget += mia.QuantityTarget ==  null? 0:mia.QuantityTarget;
			
			TotalFacing += mia.Facing == null? 0:mia.Facing;
			TotalFacingTarget += mia.FacingTarget ==  null? 0:mia.FacingTarget;
			
			
			
		}
		double MoMo =Utils.round( (TotalFacing/(TotalFacingTarget*1.0)) * 100, 0);
		
		// MoMo*10 is rounded with Math.round and divided by 10, so the display carries one
		// decimal, e.g. 100.0%.
		result.add(new ICalculatorResult("1", "Đủ 100% số mặt." , (Math.round(MoMo*10)/10D)+"%", (Math.round(MoMo*10)/10D)>=100?1:0));
	
	Double SL = 0D;
	// SL stays 0 when the summed quantity is not positive, so the quantity result then shows
	// "0.0%" and fails.
	if(TotalQuantity > 0){
		SL = Utils.round((TotalQuantity/(TotalQuantityTarget*1.0))*100, 0);
	}
	result.add(new ICalculatorResult("5","Đủ 100% số lượng." , (Math.round(SL*10)/10D)+"%",(Math.round(SL*10)/10D)>=100?1:0));
			
	
}

 	// Facing score grouped by Brand, with each brand's total facing capped at that brand's total
 	// target before the brands are added up.
 	if(formularTypeId == 414){
 		
 		// Lấy riêng Brand
		 
		 Double TotalFacingForKnorr = 0D;
		 Double TotalFacingTargetForKnorr = 0D;
		 
		 // Keyed by the Brand string, so rows with the same brand merge into one entry; a HashMap
		 // also accepts a null brand as a key.
		 Map<String,OtherFormular.MarketInfo> districtCustomer = new HashMap<String, OtherFormular.MarketInfo>();
		 
		 for(ISKUItem mi : skuAtemList){
			 
			 if(mi.MarketId == 90){
			    	continue;
			 }
			 
			 if(mi.FacingTarget ==null)
			 continue;
		 
		 // First row of a brand creates its entry with zeroed sums so the += lines below never add
		 // to a null.
		 if(districtCustomer.get(mi.Brand) == null)
		 {
			 OtherFormular.MarketInfo m = new OtherFormular.MarketInfo();
			 m.Facing = 0D;
			 m.Quantity = 0D;
			 m.FacingTarget = 0D;
			 m.Brand = mi.Brand;
			 districtCustomer.put(mi.Brand, m);
		 }
			
		 districtCustomer.get(mi.Brand).Facing += mi.Facing == null? 0: mi.Facing;
		 districtCustomer.get(mi.Brand).FacingTarget += mi.FacingTarget == null? 0: mi.FacingTarget;
		}
		 
		 for(OtherFormular.MarketInfo mi : districtCustomer.values())
		 {
			 // Brand cap: brand A with facing 12 against target 10 adds 10, brand B with 4 against
			 // 6 adds 4, giving 14 of 16.
			 TotalFacingForKnorr += mi.Facing == null? 0: (mi.Facing>mi.FacingTarget ?mi.FacingTarget : mi.Facing);
			 TotalFacingTargetForKnorr += mi.FacingTarget;
		 }
		 
		 // With 14 of 16 the rounded score is 88, which fails the 100 threshold; a zero capped
		 // total skips the division and reports "0%".
		 if(TotalFacingForKnorr > 0){
			 Double MoMo = Utils.round(((TotalFacingForKnorr)/(1.0*TotalFacingTargetForKnorr))*100, 0);
			 if(MoMo >= 100)
			 {
				 result.add(new ICalculatorResult("2", "Đủ 100% số mặt ( facing) " , MoMo.intValue()+"%", 1));
			 }else
			 {
				 result.add(new ICalculatorResult("2", "Đủ 100% số mặt ( facing) " , MoMo.intValue()+"%", 0));
			 }
		 }else
		 {
			 result.add(new ICalculatorResult("2", "Đủ 100% số mặt ( facing) " , "0%", 0));
		 }
	
 	
	}
 	
 	
// Like the 352 block, but each row's facing is capped at its target and a product check adds a
// third result.
if(formularTypeId == 417){
	int complaint=0;
	for(ISKUItem mia : skuAtemList){
		// Checked before the market filter, so product 91027 with a positive facing in any market
		// sets complaint.
		if(mia.ProductId==91027L && mia.Facing!=null && mia.Facing>0){
			complaint=1; 
		}
		if(mia.MarketId == 90){
		continue;
    	}
		
		
		if(mia.FacingTarget == null) continue;
		TotalSKU++;
		 
		TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
		 
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget == null? 0:mia.QuantityTarget;
		
		
		double Facing = mia.Facing == null? 0:mia.Facing;
		// Per-row cap: facing 7 against target 5 adds 5, so over-filling one row cannot hide a
		// shortfall in another.
		if(mia.Facing != null && Facing  > mia.FacingTarget){
			Facing= mia.FacingTarget;
		}
		TotalFacing += Facing;
		TotalFacingTarget += mia.FacingTarget == null? 0:mia.FacingTarget;
		 
		
		}
		
		double TrienKhai = Utils.round((TotalSKUSet/(TotalSKU*1.0))*100, 0);
		
		result.add(new ICalculatorResult("0", "Đủ 100% SKUs" , (int)TrienKhai+"%", 
				TrienKhai>=100?1:0));
		
		double MoMo = Utils.round((TotalFacing/(TotalFacingTarget*1.0)) * 100, 0);
		
		result.add(new ICalculatorResult("1", "Đủ 100% số mặt." , (int)MoMo+"%",MoMo>=100? 1:0));
		
		// Third result is 1 only when the product check above matched.
		result.add(new ICalculatorResult("2", "Đủ Posm." , "", complaint==1?1:0));
	
	
	
}
 	
 	
 	
// Single result that passes when either the facing percent or the SKU coverage percent reaches 90.
if(formularTypeId == 423){
	
	for(ISKUItem mia : skuAtemList){
		if(mia.MarketId == 90)
		{
			if(mia.ProductId==90916L && mia.Facing!=null)
			{
				double DAT9064 =  mia.Facing ;
			}
			
			if(mia.ProductId==91030L && mia.Facing!=null)
			{
				double BOT9067 =  mia.Facing;
			}
			
		continue;
		}
		
		
		if(mia.FacingTarget == null) continue;
		TotalSKU++;
		TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
		
		TotalFacing += mia.Facing == null? 0:mia.Facing;
		TotalFacingTarget += mia.FacingTarget ==  null? 0:mia.FacingTarget;
	
	
	}
	double TrienKhai = Utils.round((TotalSKUSet/(1.0*TotalSKU))*100, 0);

		double MoMo = Utils.round((TotalFacing/(TotalFacingTarget*1.0)) * 100, 0);
		
		// The (int) casts truncate the rounded values; the result fails only when both are under
		// 90.
		if((int)MoMo < 90 && (int)TrienKhai < 90)
		{
			result.add(new ICalculatorResult("1", "90% số mặt trưng bày" , (int)MoMo+"%", 0));
		}else
		{
			result.add(new ICalculatorResult("1", "90% số mặt trưng bày" , "%", 1));
		}		
	}




// Facing and quantity scores plus a count of product 11111333 facings.
if(formularTypeId == 426){
	double complaint=0;

	for(ISKUItem mia : skuAtemList){
		
		// Adds the facing of every product 11111333 row with a positive facing, in any market
		// including 90, e.g. rows of 2 and 3 give 5.
		if(mia.ProductId==11111333L && mia.Facing!=null && mia.Facing>0)
		{
			complaint += mia.Facing ;
		}
		
		if(mia.MarketId == 90)
		{
			
			if(mia.ProductId==90916L && mia.Facing!=null)
			{
				double DAT9064 =  mia.Facing ;
			}
			
			if(mia.ProductId==91030L && mia.Facing!=null)
			{
				double BOT9067 =  mia.Facing;
			}
		continue;
		} 
		
		if(mia.FacingTarget == null) continue;
		TotalSKU++;
		TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
		
		TotalFacing += mia.Facing == null? 0:mia.Facing;
		TotalFacingTarget += mia.FacingTarget ==  null? 0:mia.FacingTarget;
		
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget == null? 0: mia.QuantityTarget;
	 
		
	}
	 
	double TrienKhai = TotalSKU > 0 ? Utils.round(TotalSKUSet/TotalSKU*100, 0) : 0;
	Double MoMo_5 = Utils.round((TotalQuantity/(1.0*TotalQuantityTarget))*100, 0);
		
		double MoMo = Utils.round((TotalFacing/(TotalFacingTarget*1.0)) * 100, 0);
		
			result.add(new ICalculatorResult("1", "90% số mặt trưng bày" , (int)MoMo+"%", MoMo>=90?1:0));
			result.add(new ICalculatorResult("2", "Tổng số lượng >= 70%" , MoMo_5.intValue()+"%", MoMo_5>=70?1:0));
			// Needs a summed facing of at least 4; the display shows the double, e.g. "5.0 SL".
			result.add(new ICalculatorResult("0", "Ít nhất 4 mặt Knorr nấm hương organic" , complaint+" SL", complaint>=4?1:0));
	}
 	
 	
 	
 	
// Same facing and quantity scores as the 426 block, without the product count.
if(formularTypeId == 427){
	
	for(ISKUItem mia : skuAtemList){
		
		if(mia.MarketId == 90)
		{
			
			if(mia.ProductId==11111333L && mia.Facing!=null && mia.Facing>0)
			{
				double complaint =  mia.Facing ;
			}
			
			if(mia.ProductId==90916L && mia.Facing!=null)
			{
				double DAT9064 =  mia.Facing ;
			}
			
			if(mia.ProductId==91030L && mia.Facing!=null)
			{
				double BOT9067 =  mia.Facing;
			}
		continue;
		}
		
		
		if(mia.FacingTarget == null) continue;
		TotalSKU++;
		TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
		
		TotalFacing += mia.Facing == null? 0:mia.Facing;
		TotalFacingTarget += mia.FacingTarget ==  null? 0:mia.FacingTarget;
		
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget == null? 0: mia.QuantityTarget;
		
		
	}
	double TrienKhai = TotalSKU > 0 ? Utils.round(TotalSKUSet/TotalSKU*100, 0) : 0;
	Double MoMo_5 = Utils.round((TotalQuantity/(1.0*TotalQuantityTarget))*100, 0);
		
		double MoMo = Utils.round((TotalFacing/(TotalFacingTarget*1.0)) * 100, 0);
		
		// Facing passes at 90 and summed quantity passes at 70, both uncapped.
		result.add(new ICalculatorResult("1", "90% số mặt trưng bày" , (int)MoMo+"%", MoMo>=90?1:0));	
		result.add(new ICalculatorResult("2", "Tổng số lượng >= 70%" , MoMo_5.intValue()+"%", MoMo_5>=70?1:0));	
	}
 	
// SKU coverage, uncapped facing share and a product check, each with a 90 threshold.
if(formularTypeId == 487 || formularTypeId == 488){

	boolean complaint=true;
	
	
	for(ISKUItem mia : skuAtemList){
		// complaint is cleared when product 91041 in any market has a non-null facing of 0 or
		// below; a null facing leaves it true.
		if(mia.ProductId==91041L && mia.Facing!=null && mia.Facing<=0){
			complaint=false;
		}
		if(mia.MarketId == 90){
			continue;
	    }
		if(mia.FacingTarget == null) continue;
		TotalSKU++;
		TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
		
		TotalFacing += mia.Facing == null? 0:mia.Facing;
		TotalFacingTarget += mia.FacingTarget ;
		
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget ==  null? 0:mia.QuantityTarget;
		
	
	}

		double TrienKhai =0D;
		// Coverage stays 0 when no row has a positive facing, which also skips the division.
		if(TotalSKUSet > 0){
			TrienKhai = Utils.round(1.0*TotalSKUSet/TotalSKU * 100, 0);
			
		}
		
		
		double MoMo = 0D;
		
		// Facing percent stays 0 when the summed facing is 0.
		if(TotalFacing > 0){
			MoMo = Utils.round(TotalFacing/TotalFacingTarget*100, 0);
		}
		
		
		result.add(new ICalculatorResult("0", "Đủ 90% SKU." , (int)TrienKhai+"%"
				, (TrienKhai >=90D?1:0)));
			
	
	result.add(new ICalculatorResult("1", "Đủ 90% số mặt." , (int)MoMo+"%",(MoMo >=90D?1:0) ));
	result.add(new ICalculatorResult("2", "Đủ Posm." , ""
			, (complaint?1:0)));
			
}

// Same as the 487 block, with per-row facing caps and an extra quantity check for product
// 11111139.
if(formularTypeId == 489){

	boolean complaint=true;
	double complaint2=0D;
	double complaint2Target=0D;
	
	
	for(ISKUItem mia : skuAtemList){
		if(mia.ProductId==91041L && mia.Facing!=null && mia.Facing<=0){
			complaint=false;
		}
		if(mia.MarketId == 90){
			continue;
	    }
		if(mia.FacingTarget == null) continue;
		TotalSKU++;
		 
		TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
		 
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget == null? 0:mia.QuantityTarget;
		
		double Facing = mia.Facing == null? 0:mia.Facing;
		if(mia.Facing != null && Facing  > mia.FacingTarget){
			Facing= mia.FacingTarget;
		}
		TotalFacing += Facing;
		TotalFacingTarget += mia.FacingTarget == null? 0:mia.FacingTarget;
		
		
		// Assigns instead of adding, so when product 11111139 appears more than once the last
		// counted row's quantity and target are used.
		if(mia.ProductId==11111139L){
			complaint2=mia.Quantity == null? 0:mia.Quantity;
			complaint2Target=mia.QuantityTarget;
		}
	
	}
	
	
	double TrienKhai = Utils.round((TotalSKUSet/(TotalSKU*1.0))*100, 0);
	double MoMo = Utils.round(TotalFacing/TotalFacingTarget*100, 0);
	
	result.add(new ICalculatorResult("0", "Đủ 90% SKUs" , (int)TrienKhai+"%", 
			(TrienKhai >= 90?1:0)));
	
	result.add(new ICalculatorResult("1", "Đủ 90% số mặt." , (int)MoMo+"%"
			, (MoMo >= 90?1:0)));
	
	// Quantity against its own target must reach 100, e.g. 30 of 30 passes and 27 of 30 gives 90
	// and fails.
	double complaint2Ave =Utils.round((complaint2/(complaint2Target*1.0))*100, 0);
	result.add(new ICalculatorResult("2", "Sản phẩm Lipton IceTea đủ 30 mặt." , (int)complaint2Ave+"%", complaint2Ave>=100?1:0));
	result.add(new ICalculatorResult("3", "Đủ Posm." , ""
			, (complaint?1:0)));
			
}


// Facing share with per-row caps, plus the product 91049 check; rows with a null FacingTarget are
// skipped as in the other blocks.
if(formularTypeId == 513 || formularTypeId == 514){

	boolean complaint=true;
	
	
	for(ISKUItem mia : skuAtemList){
		// Checked before the market filter, so a market-90 row of product 91049 with a facing of 0
		// or below fails the third result.
		if(mia.ProductId==91049L && mia.Facing!=null && mia.Facing<=0){
			complaint=false;
		}
		if(mia.MarketId == 90){
			continue;
	    }
		
		
		if(mia.FacingTarget == null) continue;
		 
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget == null? 0:mia.QuantityTarget;
		
		double Facing = mia.Facing == null? 0:mia.Facing;
		if(mia.Facing != null && Facing  > mia.FacingTarget){
			Facing= mia.FacingTarget;
		}
		TotalFacing += Facing;
		TotalFacingTarget += mia.FacingTarget == null? 0:mia.FacingTarget;
		
		 
	
	}
	 
	double MoMo = Utils.round(TotalFacing/TotalFacingTarget*100, 0);
	
	result.add(new ICalculatorResult("1", "Đủ 90% số mặt." , (int)MoMo+"%"
			, (MoMo >= 90?1:0)));
	result.add(new ICalculatorResult("2", "Đủ Posm." , ""
			, (complaint?1:0)));
			
}


else if(formularTypeId == 525){
	
	// SKU coverage, quantity share and capped facing share, each passing at 90; results are added
	// in code order 0, 3, 1.
	for(ISKUItem mia : skuAtemList){
		
		if(mia.MarketId == 90) continue;
		
		if(mia.FacingTarget == null) continue;
		TotalSKU++;
		TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
		 
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget == null? 0:mia.QuantityTarget;
		
		double Facing = mia.Facing == null? 0:mia.Facing;
		if(mia.Facing != null && Facing  > mia.FacingTarget){
			Facing= mia.FacingTarget;
		}
		TotalFacing += Facing;
		TotalFacingTarget += mia.FacingTarget == null? 0:mia.FacingTarget;
		
	
	}
	double TrienKhai = Utils.round((TotalSKUSet/(TotalSKU*1.0))*100, 0);

	result.add(new ICalculatorResult("0", "Đủ 90% SKUs" , (int)TrienKhai+"%"
			, (TrienKhai >= 90?1:0)));
	double SLtrungbay = Utils.round((TotalQuantity/(TotalQuantityTarget*1.0))*100, 0);
	result.add(new ICalculatorResult("3", "Đủ 90% số lượng." , (int)SLtrungbay+"%",(SLtrungbay >= 90?1:0) ));
	
	double MoMo = Utils.round(TotalFacing/TotalFacingTarget*100, 0);
	
	result.add(new ICalculatorResult("1", "Đủ 90% số mặt." , (int)MoMo+"%"
			, (MoMo >= 90?1:0)));
			
}


else if(formularTypeId == 532){

	// Either product 91041 or 91049 with a non-null facing of 0 or below clears complaint.
	boolean complaint=true;
	
	
	for(ISKUItem mia : skuAtemList){
		if(mia.ProductId==91041L && mia.Facing!=null && mia.Facing<=0){
			complaint=false;
		}
		
		if(mia.ProductId==91049L && mia.Facing!=null && mia.Facing<=0){
			complaint=false;
		}
		
		if(mia.MarketId == 90){
			continue;
	    }
		if(mia.FacingTarget == null) continue;
		TotalSKU++;
		 
		TotalSKUSet+=mia.Facing != null && mia.Facing > 0 ?1:0; 
		 
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget == null? 0:mia.QuantityTarget;
		
		double Facing = mia.Facing == null? 0:mia.Facing;
		if(mia.Facing != null && Facing  > mia.FacingTarget){
			Facing= mia.FacingTarget;
		}
		TotalFacing += Facing;
		TotalFacingTarget += mia.FacingTarget == null? 0:mia.FacingTarget;
		
		 
	
	}
	// This block does not round, so the display shows the raw double, e.g. 8 of 9 rows gives
	// 88.88888888888889%.
	double TrienKhai = (TotalSKUSet/(TotalSKU*1.0))*100;

	result.add(new ICalculatorResult("0", "Đủ 90% SKUs" , TrienKhai+"%"
			, (TrienKhai >= 90?1:0)));
	
	 
	
	double MoMo = TotalFacing/TotalFacingTarget*100;
	
	result.add(new ICalculatorResult("1", "Đủ 90% số mặt." , MoMo+"%"
			, (MoMo >= 90?1:0)));
	result.add(new ICalculatorResult("2", "Đủ Posm." , ""
			, (complaint?1:0)));
			
}

else if(formularTypeId == 746 || formularTypeId == 748){
	// Uncapped facing share, rounded with 2 as the argument, must reach 100.
	for(ISKUItem mia : skuAtemList){
		if(mia.MarketId == 90) continue;
		
		if(mia.FacingTarget == null) continue;
		 
		 
		TotalFacing += mia.Facing == null? 0:mia.Facing;
		TotalFacingTarget += mia.FacingTarget == null? 0:mia.FacingTarget;
	
	
	}

		Double MoMo = Utils.round((TotalFacing/(1.0*TotalFacingTarget))*100, 2);
		result.add(new ICalculatorResult("1", "Đủ 100% số mặt." , MoMo+"%"
				, (MoMo >= 100?1:0)));
}


else if(formularTypeId == 747 || formularTypeId == 749){
	
	// Facing sums include only rows with a FacingTarget, while quantity sums include every
	// non-market-90 row.
	for(ISKUItem mia : skuAtemList){
		if(mia.MarketId == 90) continue;
		
		
		
		if(mia.FacingTarget != null){
			 
			 
			TotalFacing += mia.Facing == null? 0:mia.Facing;
			TotalFacingTarget += mia.FacingTarget == null? 0:mia.FacingTarget;
		}
		TotalQuantity += mia.Quantity == null? 0:mia.Quantity;
		TotalQuantityTarget += mia.QuantityTarget == null? 0:mia.QuantityTarget;
		 
	
	
	}

		// Facing passes at 90 and keeps two places in its display.
		Double Facing = Utils.round((TotalFacing/(1.0*TotalFacingTarget))*100, 2);
		result.add(new ICalculatorResult("1", "Đủ 90% số mặt." , Facing+"%"
				, (Facing >= 90?1:0)));
		
		Double SL = Utils.round((TotalQuantity/(TotalQuantityTarget*1.0))*100, 0);
		
		// The quantity flag tests the truncated int value, e.g. 89.6 rounded to 90 passes and 89.4
		// rounded to 89 fails.
		result.add(new ICalculatorResult("2", "Đủ 90% số lượng." , SL.intValue()+"%"
				, (SL.intValue() >= 90?1:0)));
}
 	
 	return result;
}

/**
 * Returns a new list in input order with one ISKUItem2020 for each input row, copying its fields
 * and adding a division name.
 */
public static List<ISKUItem2020> MappingItemSku(List<ISKUItem> listSKU){
	

	List<ISKUItem2020> newList = new ArrayList<ISKUItem2020>();
	List<HairFormular.MarketDivisitionInfo>  listDi = new ArrayList<HairFormular.MarketDivisitionInfo>();
	
	
	// Lookup table of market id to division, rebuilt on each call.
	listDi.add(new HairFormular.MarketDivisitionInfo(310260, "FOOD"));
	listDi.add(new HairFormular.MarketDivisitionInfo(320611, "FOOD"));
	listDi.add(new HairFormular.MarketDivisitionInfo(321167, "FOOD"));
	listDi.add(new HairFormular.MarketDivisitionInfo(31026812, "FOOD"));
	listDi.add(new HairFormular.MarketDivisitionInfo(310268123, "FOOD"));
	
	listDi.add(new HairFormular.MarketDivisitionInfo(431332, "HC"));
	
	listDi.add(new HairFormular.MarketDivisitionInfo(431333, "HC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(431475, "HC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(431476, "HC"));
	
	
	listDi.add(new HairFormular.MarketDivisitionInfo(441741, "PC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(441742, "PC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(441845, "PC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(441846, "PC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(441847, "PC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(441948, "PC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(473439, "PC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(473440, "PC"));
	listDi.add(new HairFormular.MarketDivisitionInfo(473538, "PC"));
	
	for(ISKUItem sku : listSKU){
		// markets not in the list are POSM
		String MarketDivision= "POSM";
		
		// Linear scan that stops at the first entry with a matching market id; ids missing from
		// the table keep the default division.
		for(HairFormular.MarketDivisitionInfo di : listDi){
			if(sku.MarketId==di.MarketId){
				MarketDivision=di._DivisionName;
				break;
			}
		}
	
		newList.add(new ISKUItem2020(sku.ProductId, sku.Facing, sku.FacingTarget, sku.Quantity, sku.QuantityTarget, sku.Brand, sku.MarketId, sku.MarketName, MarketDivision));
		
	}
	
	return newList;
	
	
}





/**
 * Pairs a market id with a division name.
 */
public static class MarketDivisitionInfo  {
    public int MarketId;
    public String _DivisionName;
    public MarketDivisitionInfo(int _MarketId,String DivisionName){
    	MarketId=_MarketId;
    	_DivisionName=DivisionName;
    }
}



/**
 * Holder of facing, quantity and OSA figures together with their targets, plus the market,
 * division and brand they belong to.
 */
public static class MarketInfo  {
    public int MarketId;
    public String DivisionName;
    public String Brand;
    public String MarketName;
    public Double Facing;
    public Double Quantity;
    public Double FacingTarget;
    public Double QuantityTarget;
    public int OSA;
    public int OSATarget;
}
 
}
