/*
 * Holds the promoted app's id and package reference, parsed from the appToPromote object nested
 * inside each campaign's JSON. Its id forms a path segment of every media URL that the campaign
 * subclasses build.
 */
package com.draviza.sdk.campaign;

import android.util.JsonReader;

import java.io.IOException;

public class AppToPromote {

    private long appToPromoteId;
    private String packageId;
    private Boolean usesDefaultFrameImage = false;
    private Boolean usesDefaultCloseImage = false;

    /**
     * Reads one object and leaves the reader past its end; package-private, so only code in this
     * package can create it.
     */
    AppToPromote(JsonReader jsonReader) throws IOException {

        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if("appToPromoteID".equals(name))
            {
                appToPromoteId = jsonReader.nextLong();
            }
            else if("marketURL".equals(name))
            {
                // marketURL and packageID both fill packageId, so whichever key comes later in the
                // object wins.
                packageId = jsonReader.nextString();
            }
            else if("packageID".equals(name)){
                packageId = jsonReader.nextString();
            }
            else if("usesDefaultFrameImage".equals(name)){
                String isDefaultFrameImage = jsonReader.nextString();
                // Only "1" counts as true; absent keys keep false.
                usesDefaultFrameImage = isDefaultFrameImage.equals("1");
            }
            else if("usesDefaultCloseImage".equals(name)){
                String isDefaultCloseImage = jsonReader.nextString();
                usesDefaultCloseImage = isDefaultCloseImage.equals("1");
            }
            else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    public long getAppToPromoteId() {
        return appToPromoteId;
    }

    public String getPackageId() {
        return packageId;
    }


    @Override
    public String toString() {
        return "AppToPromote{appToPromoteID=" + appToPromoteId+ ", packageId='" + packageId + '\'' + "}";
    }
}
