/*
 * Numeric and lookup helpers used by the calculators. They cover clamping nullable values,
 * percentages, label lookup, per-group count checks and decimal rounding.
 */
package vn.com.quademex.umer.oldcal;

import java.util.HashMap;
import java.util.Map;

public class Utils {

	/**
	 * Null, zero and negative values all become 0; any other value is returned unchanged.
	 */
	public static double v(Double value) {
		if (value == null || value == 0)
			return 0;

		if (value < 0)
			return 0;

		return value;
	}

	/**
	 * Returns 100 when total is null or zero; otherwise value over total times 100, with both
	 * clamped by v. Example: 3 and 4 give 75.0.
	 */
	public static float f(Double value, Double total) {
		if (total == null || total == 0)
			return 100;
		
		return (float) (v(value) / v(total)) * 100;
	}

	/**
	 * Matches OSA and SSDT ignoring case; any other name, null included, comes back as given.
	 */
	public static String getName(String name) {
		if ("OSA".equalsIgnoreCase(name))
			return "Số mặt";
		
		if ("SSDT".equalsIgnoreCase(name))
			return "Số lượng";
		
		return name;
	}

	/**
	 * False when any group's summed counts fall below the number of its items with a non-null
	 * count. Example: counts 0.5 and 1 in one group sum to 1.5 < 2. Null or empty maps, or all
	 * counts null, give true.
	 */
	public static boolean check(Map<String, ProductItem> listProduct) {
		if (listProduct == null || listProduct.size() == 0)
			return true;

		Map<String, Double> dGroup = new HashMap<String, Double>();
		Map<String, Double> dGroupCount = new HashMap<String, Double>();

		ProductItem pItem;
		for (String productCode : listProduct.keySet()) {
			pItem = listProduct.get(productCode);
			if (pItem.getCount() == null)
				continue;

			dGroup.put(pItem.getGroup(), v(dGroup.get(pItem
					.getGroup())) + 1);
			dGroupCount
					.put(pItem.getGroup(),
							v(dGroupCount.get(pItem.getGroup()))
									+ v(pItem.getCount()));
		}

		if (dGroup.size() == 0)
			return true;

		for (String key : dGroup.keySet()) {
			if (v(dGroup.get(key)) > 0
					&& (v(dGroupCount.get(key)) < v(dGroup
							.get(key))))
				return false;
		}

		return true;
	}
	
	/**
	 * Scales by 10^places, rounds half up, then scales back: round(66.6666, 2) gives 6666.66, then
	 * 6667, then 66.67. Negative places throw IllegalArgumentException.
	 */
	public static Double round(double value, int places) {
		if (places < 0) throw new IllegalArgumentException();
	
		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}
	public static int ConvertInt(double value){
		
		return 0;
	}
}
