package vn.com.quademex.umer.performance;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A point on the management map; the tag is the model it shows (ShopMapModel or
 * EmployeeAttendantMapModel).
 */
public class MapClusterItem implements ClusterItem {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Object tag;

    public MapClusterItem(double lat, double lng, String title, String snippet, Object tag) {
        this.position = new LatLng(lat, lng);
        this.title = title;
        this.snippet = snippet;
        this.tag = tag;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public Float getZIndex() {
        return null;
    }

    public Object getTag() {
        return tag;
    }
}
