package vn.com.quademex.umer.performance;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.performance.model.ShopMapModel;

/**
 * Shops get the icon of their work status, employees the user marker; each marker's tag is its
 * item, which MapViewComponent.findMarker looks for.
 */
public class MapClusterRenderer extends DefaultClusterRenderer<MapClusterItem> {

    public MapClusterRenderer(Context context, GoogleMap map, ClusterManager<MapClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapClusterItem item, MarkerOptions markerOptions) {
        int icon = item.getTag() instanceof ShopMapModel ? ((ShopMapModel) item.getTag()).getIconWithStatus() : R.drawable.ic_user_login_marker;
        super.onBeforeClusterItemRendered(item, markerOptions);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(icon)).title(item.getTitle()).snippet(item.getSnippet());
    }

    @Override
    protected void onClusterItemRendered(MapClusterItem item, Marker marker) {
        super.onClusterItemRendered(item, marker);
        marker.setTag(item);
    }
}
