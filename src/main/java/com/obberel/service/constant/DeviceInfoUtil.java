/*
 * Gathers device facts for an Android app: a stable UUID from telephony and settings identifiers,
 * screen size, an IP address, carrier name, network generation and location-provider state. It
 * also masks phone numbers and draws a row of page dots. Methods that take a Context query a
 * system service on every call. The exception is getMap, which stores the device id in a static
 * map on its first call and returns that same map afterwards.
 */
package com.obberel.service.constant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obberel.service.R;
import com.obberel.service.libs.common.CommonFunction;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfoUtil {
	private static DeviceInfoUtil instant;
	/**
	 * Filled by the first getMap call. Later calls return this same mutable map whatever the
	 * Context, so entries a caller adds reach every later caller.
	 */
	private static Map<String, Object> map = new HashMap<>();
	private DeviceInfoUtil() {};
	
	public static DeviceInfoUtil getDeviceInfoUtil() {
		if (instant == null) {
			instant = new DeviceInfoUtil();
		}
		return instant;
	}
	public static Map<String, Object> getMap(Context context) {
		if (map == null || map.size() == 0) {
			map.put("deviceid", getDeviceId(context));
			map.put("isAndroid", "1");
		}
		return map;
	}
	
	public static String getDeviceId(Context context){
	    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	    // Concatenating with "" turns a null return into the text "null" before hashCode. The
	    // UUID's high half is the Android ID hash. Its low half is the device-id hash shifted up
	    // 32 bits, OR-ed with the SIM serial hash. The same inputs give the same UUID.
	    final String tmDevice = "" + tm.getDeviceId();
	    final String tmSerial = "" + tm.getSimSerialNumber();
	    final String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
	                Settings.Secure.ANDROID_ID);
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	    
	    return deviceUuid.toString();
	}
	@SuppressWarnings("deprecation")
	public static int getWidth(Activity context){
		int screenwidth = 0;
		if (context != null ) {
			WindowManager wm = context.getWindowManager();
			Display display = wm.getDefaultDisplay();
			screenwidth = display.getWidth();
		}
		return screenwidth;
	}
	
	public static String getTel(String tel,
			int starIndex,
			int countStar
			){
		StringBuilder builder = new StringBuilder();
		// "12345678901" with starIndex 3 and countStar 4 gives "123****8901". Empty input, or
		// input not longer than starIndex + countStar, gives "".
		if (!CommonFunction.isEmpty(tel) && tel.length()> (starIndex + countStar)) {
			String substring1 = tel.substring(0, starIndex);
			String substring2 = tel.substring((starIndex + countStar), tel.length());
			builder.append(substring1);
			for (int i = 0; i < countStar; i++) {
				builder.append("*");
			}
			
		
			builder.append(substring2);
		}
		return builder.toString();
	}
	/**
	 * 获取手机分辨率
	 * @param activity
	 * @return
	 */
	public static String getSystemView(Context activity){   		
			DisplayMetrics dm = new DisplayMetrics();   
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE); 
			wm.getDefaultDisplay().getMetrics(dm); 
			// Height comes first.
			String view = dm.heightPixels+"x"+dm.widthPixels;
			
			return view;
	    }  
	/**
	 * 获取手机ip
	 * @return
	 */
  public static String getLocalIpAddress(Context activity) {   
     String hostIp = null;
     // Keeps the last non-loopback address across all interfaces, which may be IPv6 text. A
     // SocketException leaves it null.
     try {   
         for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {   
             NetworkInterface intf = en.nextElement();   
             for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {   
                 InetAddress inetAddress = enumIpAddr.nextElement();   
                 if (!inetAddress.isLoopbackAddress()) {   
                     hostIp = inetAddress.getHostAddress();   
                 }   
             }   
         }   
     } catch (SocketException ex) {   
     }   
     
     
     WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE); 
     WifiInfo wifiinfo= wifiManager.getConnectionInfo(); 
     int ipAddress = wifiinfo.getIpAddress(); 
     String ip=intToIp(ipAddress); 
     // 没有WIFI地址时使用网卡上找到的地址
     if (ip.equals("0.0.0.0")) {
    	 ip = hostIp;
     }
		return ip; 
 }
 private static String intToIp(int i) {  
      
    return (i & 0xFF ) + "." +  
  ((i >> 8 ) & 0xFF) + "." +  
  ((i >> 16 ) & 0xFF) + "." +  
  (i >> 24 & 0xFF);
 } 
 /** 
  * 获取运营商信息，不耗流量 
  * @param context 
  * @return 
  */  
 public static String getSimInfo(Context context) {  
     TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
     // Only the listed codes map to carrier names. Any other code, or a null operator, returns
     // null.
     String iNumeric = telephonyManager.getSimOperator();  
     if (iNumeric != null) {
         if (iNumeric.equals("46000") || iNumeric.equals("46002") || iNumeric.equals("46007") ) {
             return "中国移动";
         } else  if (iNumeric.equals("46001")) {
             return "中国联通";
         } else if(iNumeric.equals("46003")){
             return "中国电信";
         }
     }
     return null;
 }
 /** 
  * 获取网络类型 
  * @param activity 
  * @return 
  */  
 public static String getNetworkInfo(Context activity){  
     String str = "";  
     ConnectivityManager cm = (ConnectivityManager) activity.getSystemService( Context.CONNECTIVITY_SERVICE);  
      NetworkInfo network = cm.getActiveNetworkInfo();  
      // Other network types and unlisted mobile subtypes leave the empty string.
      if(network==null){  
          str = "未知";  
      }else{  
          if(network.getType()==ConnectivityManager.TYPE_WIFI){  
              str = "WIFI";  
          }else if(network.getType() ==ConnectivityManager.TYPE_MOBILE){  
              int subType = network.getSubtype();
              if(subType==TelephonyManager.NETWORK_TYPE_CDMA 
                      ||subType==TelephonyManager.NETWORK_TYPE_GPRS 
                      ||subType==TelephonyManager.NETWORK_TYPE_EDGE){  
                  str = "2G";  
              }else if(subType==TelephonyManager.NETWORK_TYPE_UMTS ||subType==TelephonyManager.NETWORK_TYPE_HSDPA 
                      ||subType==TelephonyManager.NETWORK_TYPE_EVDO_A  ||subType==TelephonyManager.NETWORK_TYPE_EVDO_0 
                      ||subType==TelephonyManager.NETWORK_TYPE_EVDO_B){  
                  str = "3G";  
              }else if(subType==TelephonyManager.NETWORK_TYPE_LTE){//TD-LTE  
                  str = "4G";  
              }  
          }  
      }  
      return str;
}
 
 
 
	public static Bitmap drawPoint(int indext,Context context,int count){
		// Each dot gets a slot twice the icon width, drawn 1 pixel down with 3 extra pixels of
		// height. A 10-pixel icon with count 3 gives a 60-wide bitmap with dots at x 0, 20 and 40.
		// Index indext uses the blue icon. count must be at least 1, since createBitmap rejects
		// width 0 outside the try.
		int width = context.getResources().getDrawable(R.drawable.ic_point_white).getIntrinsicWidth();
		int height = context.getResources().getDrawable(R.drawable.ic_point_white).getIntrinsicHeight()+3;
		
		Bitmap btm = Bitmap.createBitmap(
				count*width*2, 
				height, 
				Bitmap.Config.ARGB_8888);
		
		try {
			Canvas canvas = new Canvas(btm);
			for (int i = 0; i < count; i++) {
				if (i!=indext) {
					// CreatImage decodes a new bitmap from resources for every dot.
					canvas.drawBitmap(CreatImage(context, R.drawable.ic_point_white), i*width*2, 1, null);
				}else{
					canvas.drawBitmap(CreatImage(context, R.drawable.ic_point_blue), i*width*2, 1, null);
				}
			} 
			
			canvas.save(Canvas.ALL_SAVE_FLAG); //保存 
			canvas.restore();//存储
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return btm;
	}

	public static final Bitmap CreatImage(Context context,int adress){
        Bitmap bitmap =BitmapFactory.decodeResource(context.getResources(), adress);
		return bitmap;
	}
	
	public static final boolean isOPen(Context context){
		   LocationManager locationManager
      = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
   // 判断GPS或网络定位是否开启
   if (locationManager
   .isProviderEnabled(LocationManager.GPS_PROVIDER)||locationManager
   .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
   return true;
   }
   return false;
	}
	
}
