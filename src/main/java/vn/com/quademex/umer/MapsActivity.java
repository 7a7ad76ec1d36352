/*
 * Shows today's stores on a map, colours each marker by its audit state, tracks the device
 * position, and offers a search box that narrows the store list as the user types. onCreate loads
 * StoreList and sets each store's done and process flags. onMapReady later reads those flags to
 * pick marker icons and fills eventMarkerMap, which onInfoWindowClick uses to map a tapped marker
 * back to its store. The location client connects in onResume and disconnects in onPause. While it
 * is connected, onConnected and onLocationChanged write the shared static coordinates. Tapping an
 * info window first checks whether another store's checkout is still pending, then opens a store
 * screen chosen by the user's TypeId.
 */
package vn.com.quademex.umer;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.ItemResult3;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.StoreListResult;
import vn.com.quademex.umer.ui.YAdapter;
import vn.com.quademex.umer.ui.YFragmentActivity;
import vn.com.welrinix.library.YView;

/**
 * One activity serves as map callback, location client callback, fused-location listener,
 * search-box watcher and click handler, so every event in the screen funnels into this instance.
 */
public class MapsActivity extends YFragmentActivity implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnInfoWindowClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Static, so the values are shared by every instance and outlive this one; they stay 0 until
     * onConnected or onLocationChanged receives a fix.
     */
    protected static double Accuracy = 0,Latitude  = 0, Longitude = 0;
    /**
     * Asks for high-accuracy updates every 5000 ms; the same request object is reused on every
     * reconnect.
     */
    private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000).setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    AutoCompleteAdapter adapter = null;
    public GoogleMap googleMap;
    public JSONLogin USER = null;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Starts at 0,0 and is replaced by each location update; addmarker reads it.
     */
    private LatLng point = new LatLng(00.00, 0.00);
    /**
     * Filled only in onMapReady, and only with stores that got a marker, so a store without usable
     * coordinates has no entry.
     */
    private HashMap<Marker, StoreListResult> eventMarkerMap;
    private AutoCompleteTextView AutoSearch;
    private ImageView imgClear;
    Location mLastLocation;

    /**
     * Loaded once in onCreate; the same objects are shown on the map and fed to the search
     * adapter, so flags set on them show in both places.
     */
    private List<StoreListResult> StoreList;

    /**
     * Builds a fresh controller on each call; no instance is cached.
     */
    private StoreListController getStoreListController() {
        return new StoreListController(this);
    }

    private PhotoController pcontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.maps);
        // Markers are drawn in onMapReady, which reads the done and process flags that onCreate
        // sets further down.
        mapFragment.getMapAsync(this);

        // Only built here; the connection is opened in onResume, and onConnected runs once it
        // succeeds.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.show();
            // The custom search_bar layout replaces the title, and the search field and clear
            // button are looked up inside it.
            mActionBar.setCustomView(R.layout.search_bar);
            View mCustomView = mActionBar.getCustomView();

            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);

            AutoSearch = mCustomView.findViewById(R.id.autosearh);

            imgClear = mCustomView.findViewById(R.id.imgClear);
            imgClear.setOnClickListener(this);
        }
        this.pcontroller = new PhotoController(this);

        /* 	Get list store */
        StoreList = getStoreListController().byDate(System.currentTimeMillis());
		// Cross-checks today's stores against today's audit items, matched by ShopId. An item with
		// Unlocked 0 and Locked > 0 marks the store done and ends the inner scan. Otherwise a
		// matching item whose Locked is not 1 marks the store in process (1), but only if the
		// store already has overview photos for today. Example: Locked 2 and Unlocked 0 gives
		// done; Locked 0 with one overview photo gives process 1.
		final AuditController audit = new AuditController(this);
		List<ItemResult3> aud = audit.CheckAudit(System.currentTimeMillis());
		if (StoreList != null && aud != null) {
			for (StoreListInfo s : StoreList) {
				for (ItemResult3 item : aud) {
					if (item.ShopId == s.ShopId && item.Unlocked == 0 && item.Locked > 0) {
						s.setDone(true);
						// Stopping here keeps a later item for the same shop from also setting the
						// process flag.
						break;
					} else if (item.ShopId == s.ShopId
							&& item.Locked != 1) {

						// The trailing 0 is passed unchanged to the photo controller, just as it
						// is to storeMissing and hasOverview below.
						List<AuditPhotoInfo> overviews = pcontroller
								.getOverview(s.ShopId,
										DateTime.today(), 0);

						if (overviews != null && overviews.size() > 0) {
							s.setProcess(1);
						}
					}
				}
			}
		}
        // A threshold of 1 shows suggestions after the first typed character.
        AutoSearch.setThreshold(1);
        AutoSearch.addTextChangedListener(this);
        // The constructor attaches the adapter to AutoSearch itself. The cast needs the list
        // returned by byDate to be an ArrayList.
        adapter = AutoCompleteAdapter.create(getApplicationContext(), AutoSearch, (ArrayList<StoreListResult>) StoreList);
        AutoSearch.setOnItemClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// Emptying the box fires afterTextChanged with "", and since every string contains "", the
		// filter then suggests every store.
		if (v.getId() == imgClear.getId()) {
			AutoSearch.setText("");
		}
	}

    @Override
    public void onMapReady(GoogleMap google) {
        // If neither the fine nor the coarse location permission is granted, the method returns
        // before googleMap is assigned, so no markers or listeners are set.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Alert(R.drawable.ic_launcher, "Thông báo", "Bạn chưa cấp quyền GPS cho ứng dụng !");
            return;
        }
        googleMap = google;
        googleMap.setMyLocationEnabled(true);
        // A new map is created on each call, so markers from an earlier call are no longer
        // tracked.
        eventMarkerMap = new HashMap<>();
        if (StoreList != null && StoreList.size() > 0) {
            for (StoreListResult item : StoreList) {
                try {
                    Marker marker = null;
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_pep);
                    // Picks the icon: done gives ic_pep; otherwise process equal to 1 gives
                    // ic_str; anything else, including a null process, gives ic_stw.
                    BitmapDescriptor desc = item.isDone() ? BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_pep)
                            : (item.isProcess() != null && item.isProcess() == 1 ? BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_str)
                            : BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_stw));
                    // A store whose latitude or longitude is null or exactly 0 gets no marker and
                    // no entry in eventMarkerMap.
                    if (item.Latitude != null && item.Latitude != 0.00 && item.Longitude != null && item.Longitude != 0.00) {
                        try {
                            // If adding one marker fails, marker stays null and the loop moves on
                            // to the next store.
                            marker = googleMap.addMarker(new MarkerOptions().position(
                                    new LatLng(item.Latitude, item.Longitude)
                            ).title(item.ShopName + " " + item.Address
                            ).icon(desc));
                        } catch (Exception ignored) {

                        }
                    }

                    if (marker != null) {
                        eventMarkerMap.put(marker, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Registered after the markers so that taps and info windows work on the markers just
        // added.
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
        googleMap.setOnInfoWindowClickListener(this);

    }

    /**
     * Asks the platform Geocoder for up to five matches and uses the first. A null result returns
     * null. Any exception, including an empty match list failing at get(0), also leaves p null.
     */
    public LatLng getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        LatLng p = null;
        try {

            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();
            p = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception ignored) {
        }
        return p;
    }

    private MarkerOptions addmarker(StoreListResult mLocation) {
        // Places a draggable marker at the latest known device position held in point.
        MarkerOptions mOptions = new MarkerOptions().position(point);
        mOptions.draggable(true);
        return mOptions;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the disconnect in onPause, so location updates arrive only while the screen
        // is in the foreground.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Alert(R.drawable.ic_launcher, "Thông báo", "Bạn chưa cấp quyền GPS cho ứng dụng !");
            return;
        }
        // Updates are delivered to onLocationChanged on this instance.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
        try {
            // Seeds the shared coordinates from the last known fix. The camera then moves, at zoom
            // 13, to the first store whose latitude and longitude are both above 0. Example:
            // stores at (0,0) and (10.8,106.7) move it to the second. If the list is empty, it
            // moves to the device instead; if the list has stores but none qualifies, the camera
            // stays put.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                Latitude = mLastLocation.getLatitude();
                Longitude = mLastLocation.getLongitude();
                if (StoreList != null && StoreList.size() > 0) {
                    try {
                        for (StoreListResult item : StoreList) {
                            if (item.Latitude != null && item.Latitude > 0
                                    && item.Longitude != null
                                    && item.Longitude > 0) {
                                LatLng latLng = new LatLng(item.Latitude,
                                        item.Longitude);
                                googleMap.animateCamera(CameraUpdateFactory
                                        .newLatLngZoom(latLng, 13f));
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // If anything goes wrong while looking at the stores, the camera falls
                        // back to the device position.
                        LatLng latLng = new LatLng(Latitude, Longitude);
                        googleMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(latLng, 13f));
                    }
                } else {
                    LatLng latLng = new LatLng(Latitude, Longitude);
                    googleMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(latLng, 13f));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    public void showMyLocation() {
        try {
            // Does nothing until the location client is connected; afterwards it zooms to the last
            // fix at 15, closer than the 13 used in onConnected.
            if (mGoogleApiClient.isConnected()) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Alert(R.drawable.ic_launcher, "Thông báo", "Bạn chưa cấp quyền GPS cho ứng dụng !");
                    return;
                }

                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (lastLocation != null) {
                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f);
                    googleMap.animateCamera(cameraUpdate);
                }
            }

        } catch (Exception e) {
            // Any failure is shown to the user as an alert with the exception message.
            Alert(R.drawable.ic_launcher, "Thông báo", e.getMessage());
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        showMyLocation();
        // Returning false lets the map also run its default my-location behaviour after the camera
        // move requested above.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        if (adapter != null) {
            // Each edit starts an asynchronous filter run; the matches reach the list through
            // publishResults.
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onLocationChanged(Location location) {
        // Only records the fix in the shared fields and point; the camera is not moved.
        if (location != null) {
            try {
                Latitude = location.getLatitude();
                Longitude = location.getLongitude();
                Accuracy = location.getAccuracy();
                point = new LatLng(Latitude, Longitude);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        StoreListResult info = eventMarkerMap.get(marker);
        Log.d("CHECK_MAP", "SHOP MAP: " + JsonUtils.toJson(info));
        try {
            // Blocks the tap while another store still has a pending checkout. The alert and
            // return happen only if three things are true: this shop has no overview today,
            // storeMissing returns a store, and this shop's audit is absent or not done. Any
            // exception also ends the method silently.
            StoreListInfo s = getStoreListController().storeMissing(DateTime.today(), 0);
            AuditResultInfo ad = getStoreListController()
                    .getAudit(info.ShopId, DateTime.today());
            if (!getStoreListController().hasOverview(info.ShopId, DateTime.today(), 0)
                    && s != null && (ad == null || ad.isDone == null || !ad.isDone)) {
                Alert(R.drawable.ic_launcher, "Thông báo", "Bạn chưa hoàn thành checkout store : " + s.ShopId + " -- \nCH:" + s.ShopName);
                return;
            }
        } catch (Exception ignored) {
            return;
        }

        // Routes by user type: TypeId 5 opens ShopInfomationActivity and TypeId 4 opens
        // LeaderShopsActivity, each with the store as the "SHOP" extra. Any other type, or no
        // stored user, does nothing.
        USER = Helper.getUser(this);
        if (USER != null) {
            if (USER.TypeId == 5) {
                if (info != null) {
                    Intent intent = new Intent(this, ShopInfomationActivity.class);
                    intent.putExtra("SHOP", info);
                    startActivity(intent);
                }
            } else if (USER.TypeId == 4) {
                if (info != null) {
                    Intent intent = new Intent(this, LeaderShopsActivity.class);
                    intent.putExtra("SHOP", info);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only informs the user; no retry is attempted here.
        Toast.makeText(this, "Kết nối Google Map không thành công vui lòng thử lại !", Toast.LENGTH_SHORT).show();

    }

    /**
     * Adapter class responsible for Auto-Suggest
     */
    public static class AutoCompleteAdapter extends YAdapter<StoreListResult> {
        /**
         * data is the list the adapter currently shows, itemsAll is the full source that every
         * filter run scans, and suggestions is one buffer reused across runs.
         */
        private final List<StoreListResult> data;
        private final ArrayList<StoreListResult> itemsAll;
        private final ArrayList<StoreListResult> suggestions;
        private final AutoCompleteTextView autotext;
        private final Context context;
        Filter nameFilter = new Filter() {

            // This string is used for matching, and the widget also uses it as the text placed in
            // the box when a suggestion is picked. Example: id 12, name "Shop A", address "1 Main
            // St" gives "12 Shop A 1 Main St".
            public String convertResultToString(Object resultValue) {
                StoreListResult item = (StoreListResult) resultValue;
                return item.ShopId + " " + item.ShopName + " " + item.Address;
            }

            // A store matches when its combined id, name and address string contains the typed
            // text, ignoring case. Example: "main" matches "12 Shop A 1 Main St". A null
            // constraint returns empty results with count 0.
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    suggestions.clear();
                    for (StoreListResult store : itemsAll) {
                        if (convertResultToString(store).toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(store);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<StoreListResult> filteredList = (ArrayList<StoreListResult>) results.values;
                // With zero matches the previous list stays on screen.
                if (results != null && results.count > 0) {
                    // Calls the inherited clear and add as well as refilling data, because
                    // getCount and getItem read only data.
                    clear();
                    data.clear();
                    data.addAll(filteredList);
                    for (StoreListResult store : filteredList) {
                        add(store);
                    }
                    notifyDataSetChanged();
                }
            }
        };

        /**
         * itemsAll refers to the list passed in, and data starts as a copy of it. The constructor also attaches this
         * adapter to the text view.
         */
        public AutoCompleteAdapter(Context context, AutoCompleteTextView autotext, ArrayList<StoreListResult> arrayList) {
            this.data = arrayList != null ? new ArrayList<StoreListResult>(arrayList) : null;
            this.itemsAll = arrayList;
            this.suggestions = new ArrayList<StoreListResult>();
            this.autotext = autotext;
            this.autotext.setAdapter(this);
            this.context = context;
        }

        public static AutoCompleteAdapter create(Context context, AutoCompleteTextView autotext, ArrayList<StoreListResult> arrayList) {
            return new AutoCompleteAdapter(context, autotext, arrayList);
        }

        @Override
        public int getCount() {
            // A null or empty list reports 0, so the widget then shows no rows.
            return (data != null && data.size() > 0) ? data.size() : 0;
        }

        @Override
        public StoreListResult getItem(int position) {
            return (data != null && data.size() > 0) ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return (data != null && data.size() > 0) ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row shows only the store's address in the item_shop_result layout.
            StoreListResult data = getItem(position);
            YView view;
            if (convertView == null)
                view = YView.from(context, R.layout.item_shop_result, parent);
            else
                view = YView.from(convertView);
            view.find(R.id.tvAddress).setText(data.Address);
            return view.getView();
        }

        @Override
        public Filter getFilter() {
            return nameFilter;
        }
    }

    /**
     * Inflates one view when constructed and reuses it for every marker. getInfoWindow returns
     * null, so the map draws its default window frame. getInfoContents writes the marker title
     * into the view's txtNameMap field.
     */
    public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View v;

        MyInfoWindowAdapter() {
            this.v = getLayoutInflater().inflate(R.layout.infowindow, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            String title = marker.getTitle();
            TextView title_txt = v.findViewById(R.id.txtNameMap);
            title_txt.setText(title);
            return null;
        }
    }

}
