/*
 * Callback the map component uses to hand a tapped item to its host.
 */
package vn.com.quademex.umer.performance;

public interface MapViewComponentListener {
    void onClusterItemClick(MapClusterItem clusterItem);
}
