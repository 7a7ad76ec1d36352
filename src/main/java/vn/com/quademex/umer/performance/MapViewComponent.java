/*
 * Hosts a Google MapView inside a FrameLayout and tracks the device position with a custom marker.
 * The map is requested as soon as the view is built. Once the map is ready and location permission
 * is held, a ClusterManager takes over camera-idle, marker and info-window events, and callers
 * feed it items through addMarkers, which also fits the camera around them. Location updates
 * started at construction keep moving a single marker and are removed when the view detaches. Taps
 * on cluster items either open an external map for attendance items or go to the registered
 * MapViewComponentListener.
 */
package vn.com.quademex.umer.performance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.performance.model.EmployeeAttendantMapModel;

/**
 * Each listener interface is wired in onMapReady: the map sends its my-location button clicks
 * here, and the ClusterManager sends item and info-window clicks here.
 */
public class MapViewComponent extends FrameLayout implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, ClusterManager.OnClusterItemClickListener, ClusterManager.OnClusterItemInfoWindowClickListener {
    public MapView mapView;
    /**
     * Stays null until onMapReady passes its permission check, and addMarkers, addPolygon and
     * addPolyline do nothing while it is null.
     */
    private GoogleMap googleMap;
    /**
     * Holds the constructor's Context cast to Activity, so the view must be created with an
     * Activity context or the cast throws.
     */
    public Activity context;
    /**
     * Receives item taps that are not attendance items; it is set through the package-private
     * setListener.
     */
    private MapViewComponentListener listener;

    /* MultiPoint */
    private ClusterManager<MapClusterItem> clusterManager;

    /* MyLocation */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Single marker for the device position, created on the first location result that arrives
     * after the map is ready and only moved afterwards.
     */
    private Marker myLocationMarker;

    /**
     * This is the two-argument constructor that layout inflation uses; init already assigns the
     * context field, and the assignment below repeats it.
     */
    public MapViewComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = (Activity) context;
    }

    void setListener(MapViewComponentListener listener) {
        this.listener = listener;
    }

    /**
     * Inflating with attachToRoot true puts the layout inside this FrameLayout, so findViewById
     * can reach the MapView right away.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.map_view_component, this, true);

        mapView = findViewById(R.id.mapView);
        // Passing null gives the MapView no saved state to restore; getMapAsync then delivers the
        // map later through onMapReady.
        mapView.onCreate(null);
        mapView.getMapAsync(this);

        /* MyLocation */
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Updates start only if fine location is granted at construction, and a later grant does
        // not start them. The callback runs on the main looper so it can touch the map.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

        this.context = (Activity) context;

    }

    /**
     * Needs fine or coarse location permission; with neither it returns before storing the map, so
     * the whole component stays inert.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No Permission
            return;
        }

        this.googleMap = googleMap;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        /* MyLocation */
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.setOnMyLocationButtonClickListener(this);

        /* ClusterManager */
        clusterManager = new ClusterManager<>(this.context, this.googleMap);
        clusterManager.setRenderer(new MapClusterRenderer(this.context, googleMap, clusterManager));

        // The ClusterManager needs camera-idle events to recluster after zoom and pan, and it
        // needs marker and info-window events to map them back to items.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnInfoWindowClickListener(clusterManager);
        // Info window contents come from the ClusterManager's MarkerManager, which hands each
        // marker to its own collection.
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());

        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterItemInfoWindowClickListener(this);
    }

    /**
     * Adds the items on top of any earlier ones and reclusters at once instead of waiting for the
     * next camera idle. It then fits the camera around this batch's positions only, so an empty
     * list leaves the camera where it is.
     */
    public void addMarkers(List<MapClusterItem> data) {
        if (googleMap == null) return;
        clusterManager.addItems(data);
        clusterManager.cluster();

        List<LatLng> points = new ArrayList<>();
        for (MapClusterItem point : data) {
            points.add(point.getPosition());
        }

        setMapBounds(points);
    }

    public void addPolygon(PolygonOptions polygon) {
        if (googleMap == null) return;
        googleMap.addPolygon(polygon);
    }

    public void addPolyline(PolylineOptions polyline) {
        if (googleMap == null) return;
        googleMap.addPolyline(polyline);
    }

    /**
     * Builds the smallest box covering every point: for (10, 100) and (12, 104) it spans latitudes
     * 10 to 12 and longitudes 100 to 104, and the camera then fits it with 100 px padding on each
     * side. Null or empty input returns without moving anything.
     */
    public void setMapBounds(List<LatLng> points) {
        if (points == null || points.isEmpty()) return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }

        // Tự động tính toán vùng có thể bao gồm tất cả các điểm
        LatLngBounds bounds = builder.build();

        // Di chuyển camera để hiển thị toàn bộ vùng
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100)); // Thêm padding 100px

    }

    /* MyLocation */
    LocationRequest locationRequest = LocationRequest.create()
            .setInterval(5000)
            .setFastestInterval(5000)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY);

    /**
     * Receives fixes from the request above (high accuracy, every 5000 ms, fastest also 5000 ms).
     * Results that arrive before the map is ready are dropped, so no marker exists until then.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null || googleMap == null) return;

            // One batch may hold several fixes; each moves the same marker, so the marker ends on
            // the last fix.
            for (Location location : locationResult.getLocations()) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                if (myLocationMarker == null) {
                    // Nếu marker chưa tồn tại, thêm marker mới
                    myLocationMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_login_marker))
                            .title("Vị trí của tôi"));
                    // The string tag is not a MapClusterItem, so findMarker never matches this
                    // marker.
                    myLocationMarker.setTag("MY_MARKER");
                    // The title bubble is opened only when the marker is created; later moves do
                    // not reopen it.
                    myLocationMarker.showInfoWindow();
                } else {
                    // Nếu marker đã tồn tại, cập nhật vị trí của nó
                    myLocationMarker.setPosition(latLng);
                }
            }
        }
    };

    /**
     * Checks fine or coarse permission itself, which is why the lint warning is suppressed. A null
     * last location leaves the camera in place; otherwise the camera jumps to zoom 15 centred on
     * the user.
     */
    @SuppressLint("MissingPermission")
    public void moveToMyLocation() {
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                LatLng userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 15));
            }
        });
    }

    @Override
    public boolean onMyLocationButtonClick() {
        moveToMyLocation();
        // Returning false keeps the map's own centring on the user, which runs alongside the
        // zoom-15 move.
        return false;
    }

    /**
     * Linear scan over the markers the ClusterManager currently holds; it matches only a marker
     * tagged with an equal MapClusterItem, and returns null when none carries the item.
     */
    Marker findMarker(ClusterItem clusterItem) {
        for (Marker marker : clusterManager.getMarkerCollection().getMarkers()) {
            if (marker.getTag() instanceof MapClusterItem && ((MapClusterItem) marker.getTag()).equals(clusterItem)) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onClusterItemClick(ClusterItem item) {
        // return true nếu tắt chế độ set mặc định
        // return false nếu bật chế độ set mặc định
        Marker marker = findMarker(item);
        if (marker != null) {
            MapClusterItem mapClusterItem = (MapClusterItem) marker.getTag();

            // Attendance items open an external map at the marker position and skip the listener
            // entirely.
            if (mapClusterItem.getTag() instanceof EmployeeAttendantMapModel) {
                MapManagementHandel.getInstance().openGoogleMaps(context, marker.getPosition().latitude, marker.getPosition().longitude);
                return false;
            }

            // Other items go to the listener; a tap whose marker findMarker cannot locate reaches
            // no one.
            listener.onClusterItemClick(mapClusterItem);
        }
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the updates started in init, so the callback no longer adds or moves the marker
        // once the view leaves the window.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDetachedFromWindow();
    }

}
