/*
 * Answers target lookups against a cached list of function definitions. Each definition has a type
 * string, a function-level target and item rows keyed by function name, value, area, province and
 * supplier. Every lookup matches a function by the text of the requested FuncType enum and
 * searches only the first function that qualifies. An empty or null cache yields null. The parse
 * helpers turn names into enums and return null for unknown, null or differently cased text.
 */
package vn.com.quademex.umer.core;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.entities.FunctionInfo;
import vn.com.quademex.umer.entities.FunctionItemInfo;
import vn.com.quademex.umer.entities.TargetInfo;

public final class Functions {
    public enum FuncType {
        OSA,
        SSDT,
        NPD,
        C2A,
        ProC,
        SURVEY
    }

    public enum FuncName {
        PRODUCT,
        CATEGORY,
        BRAND,
        REPLACEMENT_PRODUCT,
        REPLACEMENT_BRAND,
        REPLACEMENT_CATEGORY
    }

    public enum TargetType {
        PERCENT,
        NUMBER
    }

    public static FuncType parseFuncType(String value) {
        FuncType rs = null;
        try {
            rs = Enum.valueOf(FuncType.class, value);
        } catch (Exception e) {
        }

        return rs;
    }

    public static FuncName parseFuncName(String value) {
        FuncName rs = null;
        try {
            rs = Enum.valueOf(FuncName.class, value);
        } catch (Exception e) {
        }

        return rs;
    }

    public static boolean IsNullOrWhiteSpace(String value) {
        return (value == null || value.trim().length() == 0);
    }

    /**
     * Null-aware text equality: two nulls are equal, while null and any string are not.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private List<FunctionInfo> CACHE = new ArrayList<>();

    public List<FunctionInfo> getCACHE() {
        return CACHE;
    }

    public Functions(List<FunctionInfo> cache) {
        this.CACHE = cache;
    }

    /**
     * Finds the PRODUCT item for _value in the first function of the type that has items, and
     * returns that item's own target. An item whose value equals _value wins at once; otherwise
     * the last blank-value item seen is kept. For items [blank→5, "X"→9] and _value "X", the blank
     * item sets 5 and the second item returns 9; with _value "Y" the result is 5.
     */
    public TargetInfo getProductTarget(FuncType funcType, String _value) {
        TargetInfo rs = null;
        if (this.CACHE == null || this.CACHE.size() == 0)
            return rs;

        // Only the first function of the given type with items is considered
        for (FunctionInfo func : this.CACHE) {
            // These comparisons check string text, so equal values held in different String
            // instances match.
            if (!same(func.FuncType, funcType.toString())) continue;
            if (func.Items == null || func.Items.size() <= 0) continue;
            for (FunctionItemInfo item : func.Items) {
                if (!same(item.FunctionName, FuncName.PRODUCT.toString())) continue;
                // A blank FunctionValue acts as a wildcard item; a non-blank one must equal
                // _value.
                if (!IsNullOrWhiteSpace(item.FunctionValue) && !same(item.FunctionValue, _value)) continue;
                rs = new TargetInfo();
                rs.Type = item.TargetType;
                rs.Value = item.Target;
                if (same(item.FunctionValue, _value)) {
                    return rs;
                }
            }
            // Returns after the first function with items, even when nothing in it matched, in
            // which case the result is null.
            return rs;
        }

        return rs;
    }

    /**
     * Returns the function-level target of the first function of the type, ignoring its items.
     */
    public TargetInfo getTarget(FuncType funcType) {
        TargetInfo rs = null;
        if (this.CACHE == null || this.CACHE.size() == 0)
            return rs;

        for (FunctionInfo func : this.CACHE) {
            if (!same(func.FuncType, funcType.toString())) continue;
            rs = new TargetInfo();
            rs.Value = func.Target;
            rs.Type = func.TargetType;
            break;
        }

        return rs;
    }

    /**
     * The first function of the type must hold an item of the given name whose value, area,
     * province and supplier are all blank. When such an item exists, the function-level target is
     * returned rather than the item's own; otherwise the result is null.
     */
    public TargetInfo getTarget(FuncType funcType, FuncName functionType) {
        TargetInfo rs = null;
        if (this.CACHE == null || this.CACHE.size() == 0)
            return rs;
        for (FunctionInfo func : this.CACHE) {
            if (!same(func.FuncType, funcType.toString())) continue;
            if (func.Items == null || func.Items.size() == 0) return rs;

            for (FunctionItemInfo item : func.Items) {
                if (!same(item.FunctionName, functionType.toString())) continue;
                if (!IsNullOrWhiteSpace(item.FunctionValue) || !IsNullOrWhiteSpace(item.Area) || !IsNullOrWhiteSpace(item.Province) || !IsNullOrWhiteSpace(item.SupplierCode))
                    continue;

                rs = new TargetInfo();
                rs.Value = func.Target;
                rs.Type = func.TargetType;
                break;
            }
            return rs;
        }

        return rs;
    }

    /**
     * Walks items of the requested name in order. An item matching area, province, supplier and
     * functionValue returns at once. Otherwise each item matching all three locations, area and
     * province, or area alone overwrites the result, so the last such item wins. For supplier-less
     * items [A/P→10, A→3] and a query in A/P with supplier S, the result is 3.
     */
    public TargetInfo isVaild(FuncType funcType, FuncName functionType, long salechannelId, String area, String province, String supplierCode, String functionValue) {
        TargetInfo rs = null;
        if (this.CACHE == null || this.CACHE.size() == 0)
            return rs;
        for (FunctionInfo func : this.CACHE) {
            if (!same(func.FuncType, funcType.toString())) continue;
            if (func.Items == null || func.Items.size() == 0) return rs;

            for (FunctionItemInfo item : func.Items) {
                if (!same(item.FunctionName, functionType.toString())) continue;

                // Area, province and supplier are compared by text, so null equals null and
                // equal text held in different instances matches.
                if (same(item.Area, area) && same(item.Province, province) && same(item.SupplierCode, supplierCode)) {
                    rs = new TargetInfo();
                    rs.Value = item.Target;
                    rs.Type = item.TargetType;
                    if (same(item.FunctionValue, functionValue)) {
                        rs.Value = item.Target;
                        rs.Type = item.TargetType;
                        return rs;
                    }
                } else if (same(item.Area, area) && same(item.Province, province)) {
                    if (rs == null) rs = new TargetInfo();
                    rs.Value = item.Target;
                    rs.Type = item.TargetType;
                } else if (same(item.Area, area)) {
                    if (rs == null) rs = new TargetInfo();
                    rs.Value = item.Target;
                    rs.Type = item.TargetType;
                }
            }
            return rs;
        }

        return rs;
    }
}
