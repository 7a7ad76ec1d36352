/*
 * A plain holder for one audit result line: a code, a name, a display value and an integer Result,
 * with an optional failure type and target and actual sums.
 */
package vn.com.quademex.umer.newcal;

public class ICalculatorResult {
    public String Code;
    public String Name;
    public Double sumTarget;
    public Double sumActual;
    public int Result;
    public String Value;
    public String FailedType;
    public ICalculatorResult(String Code,String Name,String Value,int Result,String FailedType,Double sumTarget,Double sumActual){
        this.Code=Code;
        this.Name=Name;
        this.Value=Value;
        this.Result=Result;
        this.FailedType=FailedType;
        this.sumTarget=sumTarget;
        this.sumActual=sumActual;
    }
    /**
     * Fields this constructor does not take, sumTarget and sumActual, stay null. With the
     * four-argument constructor, FailedType is null as well.
     */
    public ICalculatorResult(String Code,String Name,String Value,int Result,String FailedType){
        this.Code=Code;
        this.Name=Name;
        this.Result=Result;
        this.Value=Value;
        this.FailedType=FailedType;
    }
    public ICalculatorResult(String Code,String Name,String Value,int Result){
        this.Code=Code;
        this.Name=Name;
        this.Result=Result;
        this.Value=Value;
    }
}
