/*
 * The server address, kept through SPUtils: the base URL that requests go to, and the raw address
 * and port that the settings screen shows. A missing value reads as "".
 */
package com.lanrivik.tv_wms.utils;

public class IpHelper {

    private static final String HTTP = "http";
    private static final String IP = "ip";
    private static final String DK = "dk";

    public static String getHttp() {
        return SPUtils.getShare(HTTP);
    }

    public static void saveHttp(String http) {
        SPUtils.setShare(HTTP, http);
    }

    public static String getIp() {
        return SPUtils.getShare(IP);
    }

    public static String getDk() {
        return SPUtils.getShare(DK);
    }

    public static void save(String ip, String dk) {
        SPUtils.setShare(IP, ip);
        SPUtils.setShare(DK, dk);
    }

    /**
     * True only for four dot-separated numbers from 0 to 255.
     */
    public static boolean checkIP(String ip) {
        return ip.matches("((25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)");
    }
}
