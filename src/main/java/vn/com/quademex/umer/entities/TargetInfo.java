/*
 * Plain pair of a type name and a double value, with no annotations.
 */
package vn.com.quademex.umer.entities;

public class TargetInfo {
    public String Type;
    public double Value;
}
