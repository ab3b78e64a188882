package com.velsadex.slib.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

/**
 * Facts about the app: its version from the package, its channel and ICP number from the
 * manifest's meta-data (com.velsadex.channel, com.velsadex.icp).
 */
public class SAppInfo {
    private static final String META_CHANNEL = "com.velsadex.channel";
    private static final String META_ICP = "com.velsadex.icp";

    /**
     * The package's versionName, "" when the package can't be read.
     */
    public static String getVer(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The ICP licence number shown in mainland China builds, "" for none.
     */
    public static String getAppIcp(Context context) {
        return getMeta(context, META_ICP);
    }

    /**
     * The store the build is made for, such as "Play" or "Huawei".
     */
    public static String getChannel(Context context) {
        return getMeta(context, META_CHANNEL);
    }

    /**
     * The device language as "language-region" in lower case ("de-de", "pt-br", "in-id"); Chinese
     * by script ("zh-cn" simplified, "zh-tw" traditional), Arabic alone ("ar").
     */
    public static String getLang() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage().toLowerCase(Locale.ROOT);
        String country = locale.getCountry().toLowerCase(Locale.ROOT);
        if (lang.equals("id")) lang = "in"; // Android's code for Indonesian
        if (lang.equals("ar")) return lang;
        if (lang.equals("zh")) {
            boolean traditional = locale.getScript().equals("Hant")
                    || country.equals("tw") || country.equals("hk") || country.equals("mo");
            return traditional ? "zh-tw" : "zh-cn";
        }
        return country.isEmpty() ? lang : lang + "-" + country;
    }

    /**
     * A Play build may only sell through Play's own billing, so it takes no other payment.
     */
    public static boolean paymentDisallowed(Context context) {
        return getChannel(context).equals("Play");
    }

    /**
     * Where the server's resource files (logos) are fetched from; the caller appends the name.
     * This build has no resource server, so a name is used as it is given (a full URL or a
     * local file).
     */
    public static String getResUrl(Context context, String name) {
        return "";
    }

    private static String getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
