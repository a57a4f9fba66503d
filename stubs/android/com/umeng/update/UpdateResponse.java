// Stand-in for Umeng's update SDK (com.umeng.update.UpdateResponse), which is not served here:
// the newest version as the update address reports it.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
}
