package com.elrania.dedicatedpress.utilities;

import android.app.AlertDialog;
import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Alerts and the device's network addresses.
 */
public class Utils {

	public static void showAlert(String message, Context context) {
		new AlertDialog.Builder(context).setTitle("Prime Guest").setMessage(message)
				.setNeutralButton("OK", null).show();
	}

	/** The first address of the device that is not a loopback one; "" when there is none. */
	public static String getIPAddress(boolean useIPv4) {
		try {
			// getNetworkInterfaces may give null, and Collections.list(null) then throws. The
			// catch turns that into "".
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
						String ip = addr.getHostAddress();
						int zone = ip.indexOf('%');
						// IPv6 link-local addresses carry a zone suffix, as in "fe80::1%wlan0".
						// The suffix is cut off here.
						return zone < 0 ? ip : ip.substring(0, zone);
					}
				}
			}
		} catch (Exception e) {
			// no interfaces to read
		}
		return "";
	}

	/** The hardware address of the named interface, such as "wlan0", as aa:bb:cc:dd:ee:ff; "" when unknown. */
	public static String getMACAddress(String interfaceName) {
		try {
			NetworkInterface intf = NetworkInterface.getByName(interfaceName);
			byte[] mac = intf == null ? null : intf.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder buf = new StringBuilder();
			for (byte b : mac) {
				// %02x keeps leading zeros, and a negative byte still gives two digits: -1 prints
				// as ff.
				buf.append(buf.length() > 0 ? ":" : "").append(String.format("%02x", b));
			}
			return buf.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
