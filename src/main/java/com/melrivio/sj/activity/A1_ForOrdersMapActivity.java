/*
 * Shows nearby orders as markers on an AMap map and lets a courier open one to grab it. onCreate
 * reads the stored own position, posts it to the server, and the response fills list with one
 * field map per order. addMarkersToMap then draws each order as a marker titled with its list
 * index, plus an animated marker at the own position. Tapping a marker shows a custom info window
 * that render builds from the list entry at that index, and its button runs checkLogin, which
 * opens the grab dialog for result code 0. When that dialog returns, the map is cleared and the
 * whole load runs again.
 */
package com.melrivio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.okhttputils.JsonGenericsSerializator;
import com.okhttputils.OkHttpUtils;
import com.okhttputils.callback.GenericsCallback;
import com.melrivio.sj.R;
import com.melrivio.sj.protocol.IsLogin;
import com.melrivio.sj.protocol.Picker;
import com.melrivio.sj.util.AppApplication;
import com.melrivio.tool.util.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * marker的使用
 *
 */
public class A1_ForOrdersMapActivity extends Activity implements
        AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter ,AMap.OnMapClickListener{
    private Button markerButton;
    private AMap aMap;
    private MapView mapView;
    private MarkerOptions markerOption;
    private LatLng latlng;
    private Marker marker2;
    /**
     * One map per order from the last server reply, keyed by the field names used in getListInfo;
     * a marker's title is its index here, so markers and entries must stay in the same order.
     */
    List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
    SharedPreferences sharedPreferences;
    private TextView title,tvback;
    /**
     * Last known latitude and longitude as strings; they also serve as defaults in getLocation, so
     * a later reload keeps the previous values if the stored keys are missing.
     */
    String WD="";
    String JD="";
    /**
     * Last marker tapped, kept so that a tap on the map can hide its info window.
     */
    private Marker currentMarker;
    /**
     * 初始化
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marker_activity);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive each lifecycle call the activity gets; the overrides below
        // forward onResume, onPause, onSaveInstanceState and onDestroy the same way.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        title = (TextView) findViewById(R.id.title);
        tvback = (TextView) findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.want_get));
        // Same "user" preferences file that holds the position ("weidu", "jingdu") and the
        // "isAuth" flag read in checkLogin.
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        getLocation();
    }

    private void getLocation(){
        // On the first call WD and JD are empty, so missing keys yield "" and latlng stays null;
        // after a reload the defaults are the previous values.
        String weidu = sharedPreferences.getString("weidu", WD);
        String jingdu =  sharedPreferences.getString("jingdu", JD);
        WD = weidu;
        JD = jingdu;
        // Both strings must be non-empty before parsing; a non-numeric value would make
        // parseDouble throw.
        if (!"".equals(WD) && !"".equals(JD)) {// 尚未定位时没有自己的位置
            double weid = Double.parseDouble(WD);
            double jingd = Double.parseDouble(JD);
            latlng = new LatLng(weid ,jingd);
        }
        // The request is sent asynchronously, and its callback draws markers through aMap, which
        // init() below assigns.
        getListInfo(WD,JD);
        init();
    }
    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check keeps the listeners from being registered twice, since getLocation, and
        // with it init, runs again after each return from the grab dialog.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }
    /**
     * This activity itself is every listener and the info-window adapter, so the callbacks below
     * all share its fields.
     */
    private void setUpMap() {
         aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
         aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
         aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
         aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
         aMap.setOnMapClickListener(this);
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {
        // Zoom level 15 is applied first; onMapLoaded may later replace the view with one that
        // fits all markers.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        if(list.size()>0){
            for (int i=0; i<list.size(); i++){
                MarkerOptions markerOptions = new MarkerOptions();
                double weidu = Double.parseDouble((String) list.get(i).get("locationG"));
                double jingdu = Double.parseDouble((String) list.get(i).get("locationL"));
                LatLng lat = new LatLng(weidu, jingdu);
                markerOptions.position(lat);
                markerOptions.draggable(true);
                // The title holds the list index as text, e.g. the third order gets "2"; render
                // parses it back to find that order's fields, so the title must stay a plain
                // integer.
                markerOptions.title(String.valueOf(i));
                markerOptions.snippet(String.valueOf(i));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.jijianren));
                aMap.addMarker(markerOptions);
            }
        }

        // 设置一组图片
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.lo1));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.lo3));
        // 添加显示一组图片的Marker 设置多少帧刷新一次图片资源
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latlng)
                .icons(giflist)
                .draggable(true).period(2));
    }

    /**
     * 在当前位置添加一个Marker并显示其infowindow
     */
    public void drawMarkers() {
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latlng)
                .title("\u6fc2\u85c9\u30bd\u701b\ufe3f\u7bc4")

                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                .draggable(true));
        marker.showInfoWindow();// 设置默认显示一个infowinfow
    }

    /**
     * marker拖拽事件回调
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        String curDes = marker.getTitle() + "\u93b7\u6827\u59e9\u93c3\u8dfa\u7d8b\u9353\u5d84\u7d85\u7f03\ufffd:(lat,lng)\n("
                + marker.getPosition().latitude + ","
                + marker.getPosition().longitude + ")";

    }

    /**
     * marker拖动结束
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * marker拖动开始
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * 地图加载成功后moveCamera。
     */
    @Override
    public void onMapLoaded() {
        // The bounds start from the own position and add every order already in list; if the reply
        // has not arrived yet, they hold only latlng.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(latlng);
        for (int i=0; i<list.size(); i++){
            double weidu = Double.parseDouble((String) list.get(i).get("locationG"));
            double jingdu = Double.parseDouble((String) list.get(i).get("locationL"));
            LatLng lat = new LatLng(weidu, jingdu);
            bounds.include(lat);
        }
        // The 10 is the padding in pixels kept between the bounds and the map edges.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 10));
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click behaviour in place.
        currentMarker=marker;
        return false;
    }

    /**
     * 監聽點擊infowindow窗口事件回調
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public android.view.View getInfoWindow(Marker marker) {
        // Returning a non-null view from getInfoWindow makes it the whole window, so
        // getInfoContents is not consulted.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window,null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     *監聽自定義infowindow窗口事件回調
     */
    @Override
    public android.view.View getInfoContents(Marker marker) {
        return null;
    }
    public void render(Marker marker, View view) {
        // Reverses the title set in addMarkersToMap: a marker titled "4" shows list entry 4.
        int index = Integer.parseInt(marker.getTitle());

        TextView a0_explain = (TextView) view.findViewById(R.id.a0_explain);
        TextView a0_time = (TextView) view.findViewById(R.id.a0_time);
        TextView a0_address_send = (TextView) view.findViewById(R.id.a0_address_send);
        TextView a0_address_receive = (TextView) view.findViewById(R.id.a0_address_receive);
        Button a0_qiangdan = (Button) view.findViewById(R.id.a0_qiangdan);
        // String.valueOf turns a missing field into the text "null" rather than throwing.
        String orderTip = String.valueOf(list.get(index).get("orderTip"));
        String orderDuration = String.valueOf(list.get(index).get("orderDuration"));
        String orderPickerAddress = String.valueOf(list.get(index).get("orderPickerAddress"));
        String orderToAddress = String.valueOf(list.get(index).get("orderToAddress"));
        // Declared final so the click listener below can capture it.
        final String orderid = String.valueOf(list.get(index).get("orderId"));

        a0_explain.setText(orderTip);
        a0_time.setText(orderDuration);
        a0_address_send.setText(orderPickerAddress);
        a0_address_receive.setText(orderToAddress);
        a0_qiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grab button only checks login here; the order id is carried through to the
                // dialog.
                checkLogin(orderid);
            }
        });
    }
    /***
     * 获取附近对象
     * @param locationG
     * @param locationL
     */
    private void  getListInfo(String locationG,String locationL){
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/app/picker/postmap.jhtml")
                .addParams("locationG", locationG)
                .addParams("locationL", locationL)
                .build()
                .execute(new GenericsCallback<Picker>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AppApplication.applicationContext,e.getMessage() , Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Picker response, int id) {
                        if (response != null) {
                            // Any result other than "1" leaves list and the map unchanged, with no
                            // message.
                            if (response.result.equals("1")) {

                                // Old entries are dropped first, so indices restart at 0 and match
                                // the new marker titles.
                                list.clear();
                                if(response.data.size()!=0){
                                    for (int i=0;i<response.data.size();i++)
                                    {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("locationG", response.data.get(i).getLocationG());
                                        map.put("locationL", response.data.get(i).getLocationL());
                                        map.put("orderDuration", response.data.get(i).getOrderDuration());
                                        map.put("orderId", response.data.get(i).getOrderId());
                                        map.put("orderPickerAddress", response.data.get(i).getOrderPickerAddress());
                                        map.put("orderTip", response.data.get(i).getOrderTip());
                                        map.put("orderToAddress", response.data.get(i).getOrderToAddress());
                                        list.add(map);
                                    }
                                }
                                // Runs even when the reply has no orders, so the own-position
                                // marker and zoom are still applied.
                                addMarkersToMap();
                            }
                        } else {
                            Toast.makeText(A1_ForOrdersMapActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void checkLogin(final String order){
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/app/common/checklogin.jhtml")
                .build()
                .execute(new GenericsCallback<IsLogin>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(A1_ForOrdersMapActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(IsLogin response, int id) {
                        if (response != null) {
                            // A result other than "1" is treated the same as not logged in and
                            // opens Login.
                            if (response.result.equals("1")) {
                                if("1".equals(response.isLogin)){
                                    // Accounts whose "isAuth" flag is not "1" (a missing flag
                                    // counts as "0") see only a centered prompt instead of the
                                    // dialog.
                                    String isAuth = sharedPreferences.getString("isAuth", "0");
                                    if("1".equals(isAuth)){
                                        Intent intent = new Intent(A1_ForOrdersMapActivity.this,A0_QiangdanDialogActivity.class);
                                        intent.putExtra("orderId",order);
                                        // Request code 0 is what onActivityResult checks to
                                        // refresh the map.
                                        startActivityForResult(intent,0);
                                    }else{
                                        ToastView toast = new ToastView(A1_ForOrdersMapActivity.this, getString(R.string.isauth_please));
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }else{
                                    Intent intent2 = new Intent(A1_ForOrdersMapActivity.this,Login.class);
                                    startActivity(intent2);
                                }
                            }else{
                                Intent intent2 = new Intent(A1_ForOrdersMapActivity.this,Login.class);
                                startActivity(intent2);
                            }
                        }else{
                            Toast.makeText(A1_ForOrdersMapActivity.this, getString(R.string.warn_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==0){
            // Any return from the grab dialog, whatever its result code, clears every marker and
            // repeats the load from the stored position.
            aMap.clear();
            getLocation();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only hides a window that is open; currentMarker is never reset, so it keeps pointing at
        // the last tapped marker.
        if (currentMarker != null && currentMarker.isInfoWindowShown()) {
            currentMarker.hideInfoWindow();
        }
    }

}
