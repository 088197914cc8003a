/*
 * Read-only holder for a device's vendor, model, Wi-Fi SSID and iBeacon major and minor numbers.
 */
package mobi.obletix.cal.halocam.http

class DeviceConnectivityInfo(
        val vendor: String,
        val model: String,
        val wifiSSID: String,
        val ibeaconMajor: Int,
        val ibeaconMinor: Int)
