/*
 * Mutable record of one audit criterion: code, label, display value and pass flag, with an
 * optional failure type and target and actual sums.
 */
package vn.com.quademex.umer.oldcal;

public class ICalculatorResult {
    public ICalculatorResult(String code, String name, String value, int result, String failedType, Double sumTarget, Double sumActual) {
        this.Code =code;
        this.Name = name;
        this.Value = value;
        this.Result = result;
        this.FailedType = failedType;
        this.sumTarget = sumTarget;
        this.sumActual = sumActual;
    }
    public ICalculatorResult(String code, String name, String value, int result, String failedType) {
        this.Code =code;
        this.Name = name;
        this.Result = result;
        this.Value = value;
        this.FailedType = failedType;
    }

    /**
     * This four-argument form leaves FailedType, sumTarget and sumActual null. HCForm uses only
     * this form, with Result 1 for pass and 0 for fail.
     */
    public ICalculatorResult(String code, String name, String value, int result) {
        this.Code =code;
        this.Name = name;
        this.Result = result;
        this.Value = value;
    }
    public String Code;
    public String Name;
    public String Value;
    public String FailedType;
    public int Result;
    public Double sumTarget;
    public Double sumActual;
}
