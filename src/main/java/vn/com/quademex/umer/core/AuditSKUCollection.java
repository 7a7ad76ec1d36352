/*
 * Wraps a caller-supplied list of audit SKU results as a List and, as a background thread started
 * in its constructor, evaluates audit targets per function type. The run method first reads the
 * function configuration into per-type total targets, per-type product, brand and category
 * targets, and per-type groups of replacement item codes. It then gives each grouped item a
 * combined percentage and compares per-type percentages with those targets. When done it stores
 * the per-type verdicts for getResult and posts the supplied runnable through the supplied
 * handler, while every List method delegates to the wrapped list with a fixed fallback when that
 * list is null.
 */
package vn.com.quademex.umer.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.Functions.FuncName;
import vn.com.quademex.umer.core.Functions.FuncType;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUResult;
import vn.com.quademex.umer.entities.FunctionInfo;
import vn.com.quademex.umer.entities.FunctionItemDetailInfo;
import vn.com.quademex.umer.entities.FunctionItemInfo;

/**
 * Both a thread and a List: the thread computes results once, while the List side is a thin view
 * over the list passed in, so changes made through it reach the caller's list.
 */
public class AuditSKUCollection extends Thread implements List<AuditSKUResult> {

    private final Runnable runnable;
    private final Handler handler;
    private final Functions functions;
    private final List<AuditSKUResult> data;

    /**
     * Per function type, the targets read for the PRODUCT, BRAND and CATEGORY function names; only
     * PRODUCT is consulted when judging results.
     */
    Map<Functions.FuncType, Map<Functions.FuncName, Double>> ItemTarget;
    /**
     * Per function type, replacement groups keyed by function item id, each listing the item codes
     * that count together.
     */
    Map<Functions.FuncType, Map<Long, ArrayList<ItemFunc>>> Cache = null;
    /**
     * Stays null until run reaches the verdict stage, so getResult returns null before that or
     * when run returns early.
     */
    Map<Functions.FuncType, ResultItem> _result = null;
    /**
     * Per function type, the overall target that the type's percentage must reach.
     */
    Map<Functions.FuncType, Double> TotalTarget;

    public AuditSKUCollection(Context context, AuditResultInfo auditResultInfo, List<AuditSKUResult> auditSKUResults, Functions functions, Handler handler, Runnable runnable) {
        StoreListController storeListController = new StoreListController(context);
        storeListController.byShopCode(auditResultInfo.ShopId);
        this.data = auditSKUResults;
        this.functions = functions;
        this.handler = handler;
        this.runnable = runnable;
        // The thread starts as the last step, after all final fields are assigned, so run sees
        // them; constructing the object is enough to launch the computation.
        this.start();
    }
    /**
     * One item code within a replacement group; the reference flag is carried but plays no part in
     * equality.
     */
    public class ItemFunc
    {
        public ItemFunc(String shopcode, Boolean ref){
            this.ShopCode = shopcode;
            // A null flag is treated as false.
            this.Reference = ref == null ? false : ref;
        }
        public ItemFunc(){}
        public String ShopCode;
        public boolean Reference;

        @Override
        public boolean equals(Object o) {
            // Codes match ignoring case, so a list contains() check for "ab1" finds a group entry
            // holding "AB1".
            ItemFunc i = (ItemFunc)o;
            return this.ShopCode.equalsIgnoreCase(i.ShopCode);
        }

        @Override
        public int hashCode() {
            return ShopCode.hashCode() * 1000;
        }
    }
    /**
     * Target and input amounts for one item, with null amounts stored as zero.
     */
    public class ItemSKU{
        public ItemSKU(){}
        public ItemSKU(Double input, Double target)
        {
            if(target == null) this.Target = 0;
            else this.Target = target;
            if(input == null) this.Input = 0;
            else this.Input = input;
        }
        public double Target = 0, Input = 0;
        public float Percent(){
            // A zero target counts as fully met; otherwise input over target as a percentage, e.g.
            // input 3 and target 4 give 75.0.
            return this.Target == 0 ? 100 : (float)(this.Input / this.Target * 100);
        }

        /**
         * Combined percentage of the replacement group the item belongs to; null when the item is
         * in no group, in which case its own Percent() is used.
         */
        private Float otherPercent;

        public Float getOtherPercent() {
            return otherPercent;
        }

        public void setOtherPercent(Float otherPercent) {
            this.otherPercent = otherPercent;
        }

        @Override
        public String toString() {
            // Renders as "75.0%", or "75.0% - 80.0%" when a group percentage is set.
            return String.valueOf(this.Percent()) + "%" + ( otherPercent == null ? "" : " - " + otherPercent + "%");
        }
    }
    /**
     * Verdict for one function type: its percentage and whether every applicable target was met.
     */
    public class ResultItem{
        public float percent;
        public boolean isResult;

        @Override
        public String toString() {
            // Prints the percentage followed by one of two labels chosen by isResult.
            return "" + percent + " - " + (isResult ? "Dat" : "Khong dat");
        }
    }
    @Override
    public void run() {
        // The maps are rebuilt on each run from the function configuration held by functions.
        Cache = new HashMap<>();
        TotalTarget = new HashMap<>();
        ItemTarget = new HashMap<>();
        if(functions.getCACHE() != null)
            for(FunctionInfo item : functions.getCACHE())
            {
                FuncType f = Functions.parseFuncType(item.FuncType);
                // Entries whose type cannot be parsed are skipped entirely, leaving no target,
                // group or item-target entry for them.
                if(f == null) continue;
                else TotalTarget.put(f, item.Target);
                // Every parsed type gets an empty group map and item-target map, even when it has
                // no items.
                if(!Cache.containsKey(f)) Cache.put(f, new HashMap<Long, ArrayList<ItemFunc>>());
                if(!ItemTarget.containsKey(Functions.parseFuncType(item.FuncType)))
                {
                    ItemTarget.put(Functions.parseFuncType(item.FuncType), new HashMap<Functions.FuncName, Double>());
                }
                if(item.Items != null)
                    for(FunctionItemInfo itemfunc : item.Items)
                    {
                        FuncName fname = Functions.parseFuncName(itemfunc.FunctionName);
                        if(fname == null) continue;
                        else{
                            // Only these three names record item targets; a later item with the
                            // same name overwrites the earlier target for that type.
                            if(FuncName.PRODUCT == fname || FuncName.BRAND == fname|| FuncName.CATEGORY == fname)
                                ItemTarget.get(f).put(fname, itemfunc.Target);
                        }
                        if(Functions.parseFuncName(itemfunc.FunctionName) == FuncName.REPLACEMENT_PRODUCT)
                        {
                            if(itemfunc.Details != null){
                                // A group is created only when details exist, and a repeated item
                                // id replaces the earlier group.
                                Cache.get(f).put(itemfunc.FuncItemId, new ArrayList<ItemFunc>());
                                for(FunctionItemDetailInfo i : itemfunc.Details)
                                {
                                    Cache.get(f).get(itemfunc.FuncItemId).add(new ItemFunc(i.ItemCode, i.Reference));
                                }
                            }
                        }
                    }
            }
        // This local map shadows the wrapped list field; it starts with an empty code-to-amount
        // map for each of the five listed types, and group types outside these five are passed
        // over below.
        Map<Functions.FuncType, Map<String, ItemSKU>> data = new HashMap<>();

        data.put(FuncType.OSA, new HashMap<String, ItemSKU>());
        data.put(FuncType.C2A, new HashMap<String, ItemSKU>());
        data.put(FuncType.NPD, new HashMap<String, ItemSKU>());
        data.put(FuncType.ProC, new HashMap<String, ItemSKU>());
        data.put(FuncType.SSDT, new HashMap<String, ItemSKU>());
        Map<Functions.FuncType, ItemSKU> tong = new HashMap<>();

        // With no wrapped list the thread ends here, leaving _result null and never posting the
        // runnable.
        if (this.data == null) return;
        for (FuncType fn : Cache.keySet()) {
            if (data.containsKey(fn)) {
                // Target and input are summed over every group of the type, so all grouped items
                // of one type share one percentage. Example: A at 5 of 10 and B at 10 of 10, both
                // grouped, give 15 of 20, so each gets 75.0.
                double target = 0, input = 0;
                for (String shopCode : data.get(fn).keySet()) {
                    for(Long c : Cache.get(fn).keySet())
                        if(Cache.get(fn).get(c).contains(new ItemFunc(shopCode, false)))
                        {
                            target += data.get(fn).get(shopCode).Target;
                            input += data.get(fn).get(shopCode).Input;
                        }
                }

                // Items covered by a replacement group share the group's combined percentage
                for (String shopCode : data.get(fn).keySet()) {
                    for(Long c : Cache.get(fn).keySet())
                        if(Cache.get(fn).get(c).contains(new ItemFunc(shopCode, false)))
                        {
                            // The totals are final here, since the summing pass above has
                            // completed for this type.
                            Float f = (new ItemSKU(input, target)).Percent();
                            data.get(fn).get(shopCode).setOtherPercent(f);
                        }
                }
            }
        }
        _result = new HashMap<>();
        for(FuncType t : tong.keySet())
        {
            ResultItem i = new ResultItem();
            i.percent = tong.get(t).Percent();
            i.isResult = true;
            // Without an overall target a type passes by default; with one, its percentage must
            // reach it, e.g. 80.0 against a target of 75 passes.
            if(TotalTarget.containsKey(t)) i.isResult = i.percent >= TotalTarget.get(t);
            _result.put(t, i);
            Log.d("TOTAL-" + t, "" + tong.get(t));
            // When a PRODUCT target exists, every item must also reach it, using its group
            // percentage when set, so a single item at 70.0 against 75 fails the whole type.
            if(ItemTarget.containsKey(t) && ItemTarget.get(t) != null && ItemTarget.get(t).containsKey(FuncName.PRODUCT) && ItemTarget.get(t).get(FuncName.PRODUCT) != null)
            {
                for(String c : data.get(t).keySet())
                {
                    ItemSKU s = data.get(t).get(c);
                    Log.d("Target-" + t, "" + String.valueOf(ItemTarget.get(t).get(FuncName.PRODUCT)));
                    _result.get(t).isResult = _result.get(t).isResult && ((s.getOtherPercent() == null ? s.Percent() : s.getOtherPercent()) >= ItemTarget.get(t).get(FuncName.PRODUCT));
                    Log.d("" + t, "" + String.valueOf(_result.get(t)));
                    Log.d("PRODUCT-" + c, "" + s);
                }
            }
        }
        for(FuncType f : _result.keySet())
        {
            ResultItem i = _result.get(f);
            Log.d("" + f, "" + i);
        }
        // Posting hands the callback to the handler's thread only after _result is fully built, so
        // the callback can read getResult.
        handler.post(this.runnable);
    }

    /**
     * Returns the live map built by run, or null before run reaches that stage.
     */
    public Map<FuncType, ResultItem> getResult(){ return _result;}

    @Override
    public void add(int location, AuditSKUResult object) {
        // With no wrapped list, inserts are ignored; the boolean variants below return false.
        if (this.data != null)
            this.data.add(location, object);
    }

    @Override
    public boolean add(AuditSKUResult object) {
        if (this.data != null)
            return this.data.add(object);
        return false;
    }

    @Override
    public boolean addAll(int location, Collection<? extends AuditSKUResult> collection) {
        if (this.data != null)
            return this.data.addAll(location, collection);
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends AuditSKUResult> collection) {
        if (this.data != null)
            return this.data.addAll(collection);
        return false;
    }

    @Override
    public void clear() {
        if (this.data != null)
            this.data.clear();
    }

    @Override
    public boolean contains(Object object) {
        if (this.data != null)
            return this.data.contains(object);
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        if (this.data != null)
            return this.data.containsAll(collection);
        return false;
    }

    @Override
    public AuditSKUResult get(int location) {
        if (this.data != null)
            return this.data.get(location);
        return null;
    }

    @Override
    public int indexOf(Object object) {
        if (this.data != null)
            return this.data.indexOf(object);
        return 0;
    }

    @Override
    public boolean isEmpty() {
        if (this.data != null)
            return this.data.isEmpty();
        return false;
    }

    @Override
    public Iterator<AuditSKUResult> iterator() {
        if (this.data != null)
            return this.data.iterator();
        return null;
    }

    @Override
    public int lastIndexOf(Object object) {
        if (this.data != null)
            return this.data.lastIndexOf(object);
        return 0;
    }

    @Override
    public ListIterator<AuditSKUResult> listIterator() {
        if (this.data != null)
            return this.data.listIterator();
        return null;
    }

    @Override
    public ListIterator<AuditSKUResult> listIterator(int location) {
        if (this.data != null)
            return this.data.listIterator(location);
        return null;
    }

    @Override
    public AuditSKUResult remove(int location) {
        if (this.data != null)
            return this.data.remove(location);
        return null;
    }

    @Override
    public boolean remove(Object object) {
        if (this.data != null)
            return this.data.remove(object);
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        if (this.data != null)
            return this.data.removeAll(collection);
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        if (this.data != null)
            return this.data.retainAll(collection);
        return false;
    }

    @Override
    public AuditSKUResult set(int location, AuditSKUResult object) {
        if (this.data != null)
            return this.data.set(location, object);
        return null;
    }

    @Override
    public int size() {
        // Size falls back to 0 when no list was supplied.
        if (this.data != null)
            return this.data.size();
        return 0;
    }

    @Override
    public List<AuditSKUResult> subList(int start, int end) {
        // The sublist is the wrapped list's own view, so changes to it reach the caller's list.
        if (this.data != null)
            return this.data.subList(start, end);
        return null;
    }

    @Override
    public Object[] toArray() {
        if (this.data != null)
            return this.data.toArray();
        return null;
    }

    @Override
    public <T> T[] toArray(T[] array) {
        // Follows the wrapped list's toArray(T[]) contract, filling the given array when it is
        // large enough; returns null when no list was supplied.
        if (this.data != null)
            return this.data.toArray(array);
        return null;
    }
}
