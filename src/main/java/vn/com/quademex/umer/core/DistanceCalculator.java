package vn.com.quademex.umer.core;

/**
 * Great-circle distance between two points given in degrees (haversine, earth radius 6371 km).
 */
public class DistanceCalculator {

    /**
     * unit "K" gives kilometres; any other unit gives statute miles.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2, String unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return "K".equals(unit) ? km : km / 1.609344;
    }
}
