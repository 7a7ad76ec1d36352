/*
 * Holds a shop audit together with its SKU results and exposes those results as a List by
 * forwarding every List method to the list supplied at construction. The object is also a Thread
 * that starts itself in the constructor; its run step does nothing but post the given Runnable to
 * the given Handler, so that work runs on the Handler's thread. The nested ItemFunc, ItemSKU and
 * ResultItem types hold a shop-code key, an input-versus-target percentage and a pass/fail
 * percentage with its label. getResult exposes a map keyed by Functions.FuncType.
 */
package vn.com.quademex.umer.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUResult;

public class AuditSKUCalculator extends Thread implements List<AuditSKUResult> {

    /**
     * Backing list for the List methods below. When it is null, each method returns false, 0 or
     * null instead of throwing.
     */
    private final List<AuditSKUResult> data;
    private final Handler handler;
    private final Runnable runnable;

    /**
     * Shop-code key whose equality ignores the case of ShopCode and ignores Reference entirely.
     */
    public class ItemFunc {

        public String ShopCode;
        public boolean Reference;

        public ItemFunc() {

        }

        public ItemFunc(String shopCode, Boolean reference) {
            ShopCode = shopCode;
            // A null reference is stored as false, because the field is a primitive boolean.
            Reference = reference != null ? reference : false;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            ItemFunc compare = (ItemFunc) obj;
            // Two null codes count as equal, a null code and a non-null code do not (the return
            // false below), and "ab" equals "AB".
            if (ShopCode == null && compare.ShopCode == null) return true;
            if (ShopCode != null && compare.ShopCode != null) {
                return ShopCode.equalsIgnoreCase(compare.ShopCode);
            }

            return false;
        }

        @Override
        public int hashCode() {
            // A null code hashes to 0; otherwise the hash is the code's hash multiplied by 1000.
            return ShopCode == null ? 0 : ShopCode.hashCode() * 1000;
        }
    }

    public class ItemSKU {
        public double Input = 0d;
        public double Target = 0d;

        public ItemSKU() {

        }

        private Float otherPercent;

        public Float getOtherPercent() {
            return otherPercent;
        }

        public void setOtherPercent(Float otherPercent) {
            this.otherPercent = otherPercent;
        }

        /**
         * Null arguments are stored as 0, so Percent never meets a null value.
         */
        public ItemSKU(Double input, Double target) {
            if (target == null) Target = 0d;
            else Target = target;
            if (input == null) Input = 0d;
            else Input = input;
        }

        public float Percent() {
            // A zero target counts as fully met, giving 100. Example: Input 30 and Target 40 give
            // (30 / 40) * 100 = 75.0.
            return Target == 0d ? 100f : (float) ((Input / Target) * 100);
        }

        @Override
        public String toString() {
            // Example: "75.0%", or "75.0% - 50.0%" once otherPercent is set to 50.
            return String.valueOf(this.Percent()) + "%" + (otherPercent == null ? "" : " - " + otherPercent + "%");
        }
    }

    public class ResultItem {
        public float percent;
        public boolean isResult;

        @Override
        public String toString() {
            // Prints the percent, then one of two fixed labels chosen by isResult.
            return "" + percent + " - " + (isResult ? "Dat" : "Khong dat");
        }
    }

    /**
     * Starts as null; getResult returns this same map object, not a copy.
     */
    Map<Functions.FuncType, ResultItem> _result = null;

    public Map<Functions.FuncType, ResultItem> getResult() {
        return _result;
    }

    public final AuditResultInfo AUDIT;

    /**
     * All fields are assigned before start() is called at the end, so run sees the handler and the
     * runnable. Because the thread starts here, callers must not call start() again, since Thread
     * throws IllegalThreadStateException on a second start.
     */
    public AuditSKUCalculator(Context context, AuditResultInfo audit, List<AuditSKUResult> data, Handler hdl, Runnable runnable) {
        this.AUDIT = audit;
        new StoreListController(context).byShopCode(audit.ShopId);
        this.data = data;
        this.handler = hdl;
        this.runnable = runnable;
        this.start();
    }

    @Override
    public void run() {
        // No calculation happens on this thread; the runnable is only queued on the handler and
        // runs wherever that handler's looper runs.
        handler.post(runnable);
    }

    private float calculatePercent(Double input, Double target) {
        if (target != null && target != 0) {
            double input2 = input != null ? input : 0d;
            // A null input counts as 0. The cast applies to the quotient, which is then scaled, so
            // input 3 and target 4 give 0.75f * 100f = 75.0.
            float percent = (float) (input2 / target) * 100f;
            Log.i("PERCENT", "" + percent);
            return percent;
        }

        // A null or zero target gives 100, matching ItemSKU.Percent.
        return 100;
    }

    @Override
    public void add(int location, AuditSKUResult object) {
        if (data != null) {
            data.add(location, object);
        }
    }

    @Override
    public boolean add(AuditSKUResult object) {
        if (data != null) {
            return data.add(object);
        }
        return false;
    }

    @Override
    public boolean addAll(int location, Collection<? extends AuditSKUResult> collection) {
        if (data != null) {
            return data.addAll(location, collection);
        }
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends AuditSKUResult> collection) {
        if (data != null) {
            return data.addAll(collection);
        }
        return false;
    }

    @Override
    public void clear() {
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public boolean contains(Object object) {
        if (data != null) {
            return data.contains(object);
        }
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        if (data != null) {
            return data.containsAll(collection);
        }
        return false;
    }

    @Override
    public AuditSKUResult get(int location) {
        if (data != null) {
            return data.get(location);
        }
        return null;
    }

    @Override
    public int indexOf(Object object) {
        if (data != null) {
            return data.indexOf(object);
        }

        return 0;
    }

    @Override
    public boolean isEmpty() {
        if (data != null) {
            return data.isEmpty();
        }
        return false;
    }

    @Override
    public Iterator<AuditSKUResult> iterator() {
        if (data != null) {
            return data.iterator();
        }
        return null;
    }

    @Override
    public int lastIndexOf(Object object) {
        if (data != null) {
            return data.lastIndexOf(object);
        }
        return 0;
    }

    @Override
    public ListIterator<AuditSKUResult> listIterator() {
        if (data != null) {
            return data.listIterator();
        }
        return null;
    }

    @Override
    public ListIterator<AuditSKUResult> listIterator(int location) {
        if (data != null) {
            return data.listIterator(location);
        }
        return null;
    }

    @Override
    public AuditSKUResult remove(int location) {
        if (data != null) {
            return data.remove(location);
        }
        return null;
    }

    @Override
    public boolean remove(Object object) {
        if (data != null) {
            return data.remove(object);
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        if (data != null) {
            return data.removeAll(collection);
        }
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        if (data != null) {
            return data.retainAll(collection);
        }
        return false;
    }

    @Override
    public AuditSKUResult set(int location, AuditSKUResult object) {
        if (data != null) {
            return data.set(location, object);
        }
        return null;
    }

    @Override
    public int size() {
        if (data != null) {
            return data.size();
        }

        return 0;
    }

    @Override
    public List<AuditSKUResult> subList(int start, int end) {
        if (data != null) {
            return data.subList(start, end);
        }
        return null;
    }

    @Override
    public Object[] toArray() {
        if (data != null) {
            return data.toArray();
        }
        return null;
    }

    @Override
    public <T> T[] toArray(T[] array) {
        if (data != null) {
            return data.toArray(array);
        }
        return null;
    }
}
