/*
 * Holds one promo app read from a JSON object; the constructor reads every field once and the
 * getters only return them. A missing key becomes an empty string rather than null.
 */
package com.apps.model;

import org.json.JSONObject;

/** One app of the promo server's list. */
public class AppInfo {
    private final String name, packageName, description, category, group, downloadCount,
            bannerName, iconName, imageName;
    private final Integer sortKey;

    public AppInfo(JSONObject o) {
        name = o.optString("name");
        packageName = o.optString("packageName");
        description = o.optString("description");
        category = o.optString("category");
        group = o.optString("group");
        // A missing count reads as "0" instead of an empty string.
        downloadCount = o.optString("downloadCount", "0");
        // optInt gives 0 when the key is missing or its value is not a number.
        sortKey = o.optInt("sortKey");
        bannerName = o.optString("bannerName");
        iconName = o.optString("iconName");
        imageName = o.optString("imageName");
    }

    public String getName() { return name; }
    public String getPackageName() { return packageName; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getGroup() { return group; }
    public String getDownloadCount() { return downloadCount; }
    public Integer getSortKey() { return sortKey; }
    public String getBannerName() { return bannerName; }
    public String getIconName() { return iconName; }
    public String getImageName() { return imageName; }
}
