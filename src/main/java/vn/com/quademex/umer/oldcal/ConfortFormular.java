/*
 * Works out audit result lines from a list of per-product items for a fixed set of calculator ids.
 * ResultAudit compares calculatorId with each id in turn. The ids differ, so at most one branch
 * runs, and an id matching none gives an empty list. Each branch totals facings, quantities or SKU
 * counts, turns them into percentages or counts, and appends one to three lines. Each line is
 * built from a code, a label, a display string and a flag of 1 for a passed check or 0 for a
 * failed one. Several branches handle MarketId 90 items apart from the rest.
 */
package vn.com.quademex.umer.oldcal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.quademex.umer.newcal.ISKUItem;

public class ConfortFormular{
    /**Hàm này dùng để tính toán kết quả audit cho COMFOR
     * */
	 
    public static List<ICalculatorResult> ResultAudit(int calculatorId, List<ISKUItem> itemsData){
        List<ICalculatorResult> result= new ArrayList<>();
		// A scratch value shared by the branches; each branch overwrites it for every item before
		// using it.
		Double cappedFacing =0.0;
		
       
        // Capped facings and their targets are summed only for items that have a facing, while the
        // quantity and quantity target sums take every item, with null counted as 0.
        if(calculatorId==796){
            Double Facing=0.0;
            Double FacingTarget=0.0;
            Double Quantity=0.0;
            Double QuantityTarget=0.0;
            double COMFORT_3M=0.0;
            for(ISKUItem item: itemsData)
            {
                if(item.Facing!=null){
					// Facing is capped at the target: facing 8 with target 5 counts 5. A null
					// FacingTarget leaves Facing uncapped.
					cappedFacing =(item.FacingTarget!=null&&item.Facing>item.FacingTarget)?item.FacingTarget:item.Facing;
					Facing+=cappedFacing;
                    if(item.FacingTarget!=null){
                        FacingTarget+=item.FacingTarget;
                    }
                }

				// The raw, uncapped facing of this product feeds line one, which passes at 3 or
				// more: 2.5 plus 1.0 gives 3.5, shown as "3.5M".
				if(item.ProductId==11111309){
				    COMFORT_3M+=(item.Facing!=null?item.Facing:0);
				}
                Quantity+=(item.Quantity!=null?item.Quantity:0);
                QuantityTarget+=(item.QuantityTarget!=null?item.QuantityTarget:0);
            }

            //dong so 1
            result.add(new ICalculatorResult("0","Tối thiểu 3M Comfort thanh xuân hoặc vườn xuân",COMFORT_3M+"M",COMFORT_3M>=3?1:0));

            //dong so 2
            Double FacingP=0.0;
            // With no counted facing the division is skipped and FacingP stays 0.0, which fails.
            // Capped facings of 45 against a target of 50 give 90 and pass.
            if (Facing>0) {
                FacingP = Utils.round( Facing / FacingTarget * 100,0);

            }
            result.add(new ICalculatorResult("1","Đủ 90% số mặt.",FacingP+"M",FacingP>=90?1:0));
            
            //dong 3
            Double QuantityP=0.0;
            // The same guard applies to quantities: no quantity leaves QuantityP at 0.0, and the
            // line fails.
            if(Quantity>0){
                QuantityP=Utils.round(Quantity/QuantityTarget*100,0);
            }
            result.add(new ICalculatorResult("1","Tổng số lượng >=90%",QuantityP+" SL",QuantityP>=90?1:0));

        }


        //Tinh chi tieu COMFORT  tui bat ky dung >=1.6l

        if(calculatorId==407){
            // Only the integer part of the summed capped facing is shown and compared with 15, so
            // a total of 14.9 becomes 14 and fails.
            Double Facing=0.0;
            Double FacingTarget=0.0;
            for(ISKUItem item: itemsData)
            {
                if(item.Facing!=null){
					cappedFacing =(item.FacingTarget!=null&&item.Facing>item.FacingTarget)?item.FacingTarget:item.Facing;
					Facing+=cappedFacing;
                }
                if(item.FacingTarget!=null){
                    FacingTarget+=item.FacingTarget;
                }

            }

            //dong so 1
            result.add(new ICalculatorResult("1","Comfort tui bat ky 1.6l số mặt >=15",(Facing.intValue())+"",(Facing.intValue()>=15?1:0)));

        }


        //tinh lipton 15 qua
        if(calculatorId==408){
            // These are the same capped-facing totals as above; the line passes once the integer
            // part reaches 15, and its display string is empty.
            Double Facing=0.0;
            Double FacingTarget=0.0;
            for(ISKUItem item: itemsData)
            {
                if(item.Facing!=null){
					cappedFacing =(item.FacingTarget!=null&&item.Facing>item.FacingTarget)?item.FacingTarget:item.Facing;
					Facing+=cappedFacing;
                }
                if(item.FacingTarget!=null){
                    FacingTarget+=item.FacingTarget;
                }
            }

            //dong so 1
            result.add(new ICalculatorResult("1","15 giỏ quà có sản phẩm Lipton (trong giỏ)","",Facing.intValue()>=15?1:0));
        }

        //tinh toan chi tieu lipton

        if(calculatorId==411){
            // Market 90 items add no facings here. Among them, only product 91022 matters: a
            // missing or zero facing sets d7 to 0, which fails the ordering line. All other items
            // are summed with capping, as in branch 796.
            Double Facing=0.0;
            Double FacingTarget=0.0;
            int d7=1;
            for(ISKUItem item: itemsData)
            {

                if(item.MarketId==90){
                    if(item.ProductId==91022){
                        // The null test comes first, so || stops before item.Facing==0 unboxes a
                        // null. The comparison itself is numeric, so a facing of 0.0 also counts
                        // as zero.
                        if(item.Facing==null||item.Facing==0)d7=0;
                    }
                }else
                {
                    if(item.Facing!=null){
						cappedFacing =(item.FacingTarget!=null&&item.Facing>item.FacingTarget)?item.FacingTarget:item.Facing;
						Facing+=cappedFacing;
                        if(item.FacingTarget!=null){
                            FacingTarget+=item.FacingTarget;
                        }
                    }
                }
            }
            //dong so 1
            int d6=Utils.round(Facing/FacingTarget*100,0).intValue()>=90?1:0;
            // d6, just above, has no zero guard: with a zero target, double division gives NaN or
            // Infinity instead of throwing.
            result.add(new ICalculatorResult("1","90% số mặt","",d6));
            result.add(new ICalculatorResult("1","Sản phẩm có trưng bày đúng thứ tự không?","",d7));
        }

        //tinh toan chi tieu lipton Clear

        if(calculatorId==413){
            // Market 90 items count only when their facing's integer part is 1. Every other item
            // that has a target adds one to s7, adds one to d6 when its facing is positive, and
            // adds its facing and target to its Brand's totals.
            Double FacingTarget=0.0;

            Double quatang=0.0;
            int s7=0;
            int d6=0;
            HashMap<String, OtherFormular.MarketInfo> mfacing=new HashMap<>();
			Double Facing2=0.0;
            for(ISKUItem item: itemsData){
                if(item.MarketId==90) {
                    // intValue truncates, so a facing of 1.7 passes this check and 2.0 does not; a
                    // null facing is skipped by the short-circuit.
                    if(item.Facing==null||item.Facing.intValue()!=1) continue;
                    // quatang, shown as 0 or 1 on line three, becomes 1 only when an item of this
                    // product passes the facing check above.
                    if(item.ProductId==91024) quatang=1.0;
                }
                else{
                    if(item.FacingTarget!=null){
                        s7+=1;
                        if(item.Facing!=null&&item.Facing>0){
                            d6+=1;
                        }
                        
						
						// A zeroed entry is made the first time a brand is seen, so the += below
						// never unboxes null; items with a null Brand share one entry.
						if(!mfacing.containsKey(item.Brand)) {
							OtherFormular.MarketInfo m_facing = new OtherFormular.MarketInfo();
							m_facing.Facing = 0.0;
							m_facing.Quantity = 0.0;
							m_facing.FacingTarget = 0.0;
							m_facing.Brand = item.Brand;
							mfacing.put(item.Brand, m_facing);
						}
						mfacing.get(item.Brand).Facing+=(item.Facing!=null?item.Facing:0);
						mfacing.get(item.Brand).FacingTarget+=(item.FacingTarget!=null?item.FacingTarget:0);
                    }
                }
            }

            // Capping per brand rather than per item lets one item's surplus cover another's
            // shortfall: facings 12 and 3 against targets 5 and 5 give a brand total of 15,
            // counted as 10.
            for (OtherFormular.MarketInfo mInfo : mfacing.values()) {
				//Các nhóm hàng nếu >target thì chỉ tính =target
                Facing2+=(mInfo.Facing!=null?(mInfo.Facing>mInfo.FacingTarget?mInfo.FacingTarget:mInfo.Facing):0);
                FacingTarget+=mInfo.FacingTarget;
            }

            //dong so 1
            Double d7P=Utils.round((double)d6/s7*100.0,0);
            // The (double) cast keeps the fraction: 9 of 10 SKUs gives 90.0 rather than integer
            // division's 0. Both arms compute the same value and differ only in the flag.
            if(d7P>=90){
                result.add(new ICalculatorResult("0","Đủ 90% SKU",d7P.intValue()+"%",1));
            }else{
                d7P=Utils.round((double)d6/s7*100.0,0);
                result.add(new ICalculatorResult("0","Đủ 90% SKU",d7P.intValue()+"%",0));
            }

            //dong so 2
            if(Facing2>0) {
                // When no brand facing is counted, a fixed "0%" line with flag 0 is added instead.
                Double d6P= Utils.round(Facing2/FacingTarget*100,0);
                if(d6P>=90){
                    result.add(new ICalculatorResult("2","Đủ 90% số mặt ( facing) ",d6P.intValue()+"%",1));
                }
                else
                {
                    d6P=Utils.round(Facing2/FacingTarget*100,0);
                    result.add(new ICalculatorResult("2","Đủ 90% số mặt ( facing) ",d6P.intValue()+"%",0));
                }
            }
            else
            {
                result.add(new ICalculatorResult("2","Đủ 90% số mặt ( facing) ","0%",0));
            }

            //dong so 3
            result.add(new ICalculatorResult("3","Đạt Posm","",quatang.intValue()));

        }

        //Tinh chi tieu clasic
        if(calculatorId==530|| calculatorId==531){
            Double Facing=0.0;
            Double FacingTarget=0.0;

            //chi tieu so luong
            Double Quantity=0.0;
            Double QuantityTarget=0.0;
            int s7=0;
            int d7=0;

            for(ISKUItem item: itemsData)
            {
                if(item.MarketId==90)
                {
                    if(item.ProductId==90916)
                    {
						if(item.Facing!=null){
							item.Facing.intValue();
						}						
                    }

                }
                else
                {
                    if(item.FacingTarget!=null){
                        s7+=1;
						if(item.Facing!=null && item.Facing>0)d7+=1;//Sp clasic
						Quantity+=(item.Quantity!=null?item.Quantity:0);
						QuantityTarget+=(item.QuantityTarget!=null?item.QuantityTarget:0);
	
                        Facing+=(item.Facing!=null?item.Facing:0);
                        FacingTarget+=(item.FacingTarget!=null?item.FacingTarget:0);
                    }
                }
            }

            //dong so 1
            Double s7P=Utils.round((double)d7/s7*100.0,0);
            // The display string is the Double's own text followed by "%".
            result.add(new ICalculatorResult("0","Đủ 100% SKUs",s7P+"%",s7P>=100?1:0));

            //dong so so luong>=100 %CHi tieu
            if(calculatorId==530){
                Double QuantityP=0.0;
                if(Quantity>0){
                    QuantityP=Utils.round(Quantity/QuantityTarget*100,0);
                }
                // Math.round(x*10)/10.0 keeps one decimal: 99.96 becomes 999.6, rounds to 1000 and
                // gives 100.0, which passes.
                result.add(new ICalculatorResult("5","Đủ 100% số lượng.",(Math.round(QuantityP*10)/10.0)+"%",(Math.round(QuantityP*10)/10.0)>=100?1:0));
            }

            //dong so 2
            if(calculatorId==531){
                // Unlike the quantity line, this has no guard, so a zero facing target reaches the
                // division.
                Double d4=Utils.round(Facing/FacingTarget*100,0);
                result.add(new ICalculatorResult("1","Đủ 100% số mặt.",(Math.round(d4*10)/10.0)+"%",(Math.round(d4*10)/10.0)>=100?1:0));
            }
        }


        //Tinh chi tieu CLEAR
        if(calculatorId==751){
            //chi tieu so mat >80%
			Double Facing    =0.0;
            Double FacingTarget=0.0;
            //Chi tieu so luong>80%
            Double Quantity=0.0;
            Double QuantityTarget=0.0;
            int s4= 1;
            for(ISKUItem item: itemsData)
            {
                if(item.MarketId!=90)
                {
                    if( item.FacingTarget!=null){
                        Quantity+=(item.Quantity!=null?item.Quantity:0);
                        QuantityTarget+=(item.QuantityTarget!=null?item.QuantityTarget:0);
                        Facing+=(item.Facing!=null?item.Facing:0);
                        FacingTarget+=(item.FacingTarget!=null?item.FacingTarget:0);
                        if(item.ProductId==11111259&&item.Facing!=null&&item.Facing<5){
                            s4=0;
                        }
                    }
                }

            }

            //dong so 1
            Double FacingP = Utils.round( Facing / FacingTarget * 100,2);

            // Both percentage lines pass at 80, and Utils.round is given 2 here instead of the 0
            // used elsewhere.
            result.add(new ICalculatorResult("1","Đạt hơn 80% số mặt.",((FacingP*10)/10)+"%",FacingP>=80?1:0));
            //dong so tong so luong>=80%
            Double QuantityP=0.0;
            if(Quantity>0){
                QuantityP=Utils.round(Quantity/QuantityTarget*100,2);
            }
            result.add(new ICalculatorResult("2","Đủ 80% số lượng.",((QuantityP*10)/10)+"%",QuantityP>=80?1:0));

            //dong so 3
            result.add(new ICalculatorResult("3","Comfort Sophia/Bella/Jennie Có ít nhất 5 mặt","",s4==1?1:0));
        }

        // An id matching no branch reaches this point with the list still empty.
        return result;
    }
}
