package vn.com.quademex.umercalculator;

import java.util.List;

public interface ICalculator {
        List<ICalculatorResult> calculator(int KPICode, List<ISKUItem> list);
	String dynamic_query(String typeForm, String language);
}
