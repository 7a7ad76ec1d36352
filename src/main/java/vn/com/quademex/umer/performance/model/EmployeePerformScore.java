/*
 * Holds nullable performance scores for one employee. Each getter returns display text,
 * substituting one fixed placeholder string when a value is absent.
 */
package vn.com.quademex.umer.performance.model;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class EmployeePerformScore extends BaseInfo {
    @Column
    public Integer StoreVisit;
    @Column
    public Integer Beatplan;
    @Column
    public Double PS;
    @Column
    public Double Massive;
    @Column
    public Double OCD;
    @Column
    public Double OCDPass;
    @Column
    public Double OCDPassPercent;
    @Column
    public Double PSPass;
    @Column
    public Double PSPassPercent;
    @Column
    public Double OSA;
    @Column
    public Double Facing;
    @Column
    public Double MassivePass;
    @Column
    public Double MassivePassPercent;
    @Column
    public Double Stock;

    /**
     * A null, zero or negative count returns the placeholder. So do StoreVisit, Beatplan and the
     * single-value Double getters below.
     */
    public String getStoreVisit(){
        return StoreVisit != null && StoreVisit > 0 ? StoreVisit.toString() : "Chưa có thông tin";
    }

    public String getBeatplan(){
        return Beatplan != null && Beatplan > 0 ? Beatplan.toString() : "Chưa có thông tin";
    }

    public String getPS(){
        return PS != null && PS > 0 ? PS.toString() : "Chưa có thông tin";
    }

    public String getMassive(){
        return Massive != null && Massive > 0 ? Massive.toString() : "Chưa có thông tin";
    }

    public String getOCD(){
        return OCD != null && OCD > 0 ? OCD.toString() : "Chưa có thông tin";
    }

    /**
     * Both values must be non-null, but there is no positive check, so zeros still show. For
     * example, PSPass 8.0 and PSPassPercent 80.0 give "8.0/80.0%". The Massive and OCD pairs
     * follow the same pattern.
     */
    public String getPSPassPercent(){
        return PSPassPercent != null && PSPass != null ? PSPass.toString() + "/" + PSPassPercent.toString() + "%" : "Chưa có thông tin";
    }

    public String getMassivePassPercent(){
        return MassivePassPercent != null && MassivePass != null ? MassivePass.toString() + "/" + MassivePassPercent.toString() + "%" : "Chưa có thông tin";
    }

    public String getOCDPassPercent(){
        return OCDPassPercent != null && OCDPass != null ? OCDPass.toString() + "/" + OCDPassPercent.toString() + "%" : "Chưa có thông tin";
    }

    /**
     * Double.toString keeps the fraction, so an OSA of 95 displays as "95.0".
     */
    public String getOSA(){
        return OSA != null && OSA > 0 ? OSA.toString() : "Chưa có thông tin";
    }

    public String getFacing(){
        return Facing != null && Facing > 0 ? Facing.toString() : "Chưa có thông tin";
    }

    public String getStock(){
        return Stock != null && Stock > 0 ? Stock.toString() : "Chưa có thông tin";
    }
}
