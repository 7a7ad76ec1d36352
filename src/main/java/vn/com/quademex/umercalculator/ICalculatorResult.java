package vn.com.quademex.umercalculator;

public class ICalculatorResult {
       
	public String Code;
	public String Name;
	public String Value;
	public int Result;
	public String FailedType;
	public Double sumTarget;
	public Double sumActual;
	public ICalculatorResult(String code, String name, String value,
			int result,String failedType, Double sumTarget, Double sumActual) {
		this.Code = code;
		this.Name = name;
		this.Value = value;
		this.Result = result;
		this.FailedType=failedType;
		this.sumTarget=sumTarget;
		this.sumActual=sumActual;
	}
        public ICalculatorResult(String code, String name, String value,
					int result,String failedType) {
			this.Code = code;
			this.Name = name;
			this.Value = value;
			this.FailedType=failedType;
			this.Result = result;
		}
	public ICalculatorResult(String code, String name, String value,
				int result) {
		this.Code = code;
		this.Name = name;
		this.Result = result;
		this.Value = value;
	}
	
	

}
