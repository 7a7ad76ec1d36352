package vn.com.quademex.umer.oldcal;

/**
 * The formulas' older name for OCDFormular2: KnorrFormular and OCDFormular2 reach its MarketInfo and
 * MarketDivisitionInfo through this name.
 */
public class OCDFomular extends OCDFormular2 {
}
