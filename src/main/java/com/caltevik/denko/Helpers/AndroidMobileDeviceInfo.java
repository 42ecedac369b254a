/*
 * Gathers device properties in the constructor from Build and the Wi-Fi, NFC and window services,
 * and turns a fixed subset of them into a device id. GetDeviceId joins the bytes of the OS name,
 * version, build, manufacturer, model, product, fingerprint and NFC flag in that order, hashes
 * them with SHA-256 and passes the digest to Utils.bytesToHex. Screen size and MAC address are
 * gathered but not hashed.
 */
package com.caltevik.denko.Helpers;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class AndroidMobileDeviceInfo {
  String osName;
  String osVersion;
  String osFirmwareBuild;
  String imei;
  String manufacturer;
  String model;
  String product;
  String screenSize;
  String macAddress;
  String nfcSupport;
  String osUniqueId;

  public static final String DEVICE_TYPE = "ANDROID";

  public AndroidMobileDeviceInfo(Context context) {
    WifiInfo wInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    NfcAdapter nfc = null;
    try {
      nfc = ((NfcManager) context.getSystemService(Context.NFC_SERVICE)).getDefaultAdapter();
    } catch (Exception e) {
      // no NFC available: treated as unsupported
    }

    // Stays 600 by 800, stored as "600X800", when getRealSize is not available on the running
    // platform.
    Point size = new Point(600,800);
    try {
      ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
              .getDefaultDisplay()
              .getRealSize(size);
    } catch (NoSuchMethodError e) {
      // keep the default size
    }
    osName = DEVICE_TYPE;
    osVersion = Build.VERSION.RELEASE;
    osFirmwareBuild = Build.VERSION.INCREMENTAL;
    manufacturer = Build.MANUFACTURER;
    model = Build.MODEL;
    product = Build.PRODUCT;
    // "0" both when the device has no adapter and when the NFC lookup threw.
    nfcSupport = nfc == null ? "0" : "1";
    macAddress = wInfo.getMacAddress();
    screenSize = size.x + "X" + size.y;
    osUniqueId = Build.FINGERPRINT;
  }

  /**
   * Reordering the puts or changing any field's text changes the digest, and so the id the device
   * reports.
   */
  private byte[] calculateDeviceFingerPrint() throws Exception{
    // Sized in bytes, as put writes them: a non-ASCII character takes more than one.
    ByteBuffer fingerPrint = ByteBuffer.allocate((osName + osVersion + osFirmwareBuild + manufacturer +
            model + product + osUniqueId + nfcSupport).getBytes().length);

    fingerPrint.put(osName.getBytes());
    fingerPrint.put(osVersion.getBytes());
    fingerPrint.put(osFirmwareBuild.getBytes());
    fingerPrint.put(manufacturer.getBytes());
    fingerPrint.put(model.getBytes());
    fingerPrint.put(product.getBytes());
    fingerPrint.put(osUniqueId.getBytes());
    fingerPrint.put(nfcSupport.getBytes());

    MessageDigest md = MessageDigest.getInstance("SHA-256");
    md.update(fingerPrint.array());
    return md.digest();
  }

  public String GetDeviceId(){
    String deviceid = "";
    try {
      deviceid = Utils.bytesToHex(calculateDeviceFingerPrint());
    }catch (Exception ex) {
      ex.printStackTrace();
      // Callers get null, not an empty string, when hashing fails.
      deviceid = null;
    }
    return deviceid;
  }
}
