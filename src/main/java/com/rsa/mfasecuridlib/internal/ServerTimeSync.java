/*
 * When reset runs, fetches the server's time over HTTP and records the offset between the server
 * clock and the local clock for one server profile. The request goes to baseUrl plus endpoint 7,
 * which is first registered as a strict-SSL endpoint. A parseable reply inserts or updates a
 * SessionInfo in syncTimeStore, reached through the profile's flagsValue, and then posts the
 * listener's named command to its owner. Failures reach the listener as an error code or as a
 * status code. A non-null listener is always cast to ServerTimeListener, so it must be one.
 */
package com.rsa.mfasecuridlib.internal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/*
 * This command request a server time info from the server
 */
public class ServerTimeSync implements Resettable {
    public final String requestUrl;
    public final SecurIdCore serviceContainer;
    public final int profileId;
    public final HttpRequestQueue httpClient;
    public final ServerTimeSyncListener listener;

    public ServerTimeSync(int profileId, String baseUrl, HttpRequestQueue httpClient, SecurIdCore serviceContainer, ServerTimeSyncListener listener) {
        this.profileId = profileId;
        // The endpoint path is appended directly with no separator, so baseUrl must already end
        // where the path can follow.
        this.requestUrl = withSuffix(baseUrl, 7);
        this.listener = listener;
        this.serviceContainer = serviceContainer;
        this.httpClient = httpClient;
    }

    @Override
    public void reset() {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.c4", "run get server time command");
        httpClient.addStrictSslEndpoint(7);
        NetworkRequester synctimeHttpRequest = new NetworkRequester(2, requestUrl);
        // Its status and label are read right away, so reset relies on enqueueRequest returning
        // the finished response.
        NetworkResult httpResponse = httpClient.enqueueRequest(synctimeHttpRequest);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.c4", "response code: " + httpResponse.status);
        int errorCode = httpResponse.status;
        // Status 0 takes the success path. Status 4006 and every other code go to the branches
        // below.
        if(errorCode == 0){
            String serverTimeStr = httpResponse.label;
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.c4", "response: " + serverTimeStr);
            // An empty reply body is reported as 4006 and nothing is stored.
            if(serverTimeStr==null){
                //server time is null. return an error
                if(listener != null){
                    ((ServerTimeListener) listener).onServerTimeError(4006);
                }
                return;
            }

            TimeZone utcTz = TimeZone.getTimeZone("UTC");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(utcTz);
            Date serverDate = null;
            try{
                // A parse failure is ignored: serverDate stays null, nothing is stored, and the
                // owner command below is still posted.
                serverDate = df.parse(serverTimeStr);
            }catch (Exception e){
                //do nothing
            }

            if(serverDate!=null){
                ServerEntity serverProfile = serviceContainer.serverStore.getById(profileId);
                // The SessionInfo is looked up by the server profile's flagsValue. A newly created
                // one keeps that id in its retries field.
                SessionInfo syncTimeProfile = serviceContainer.syncTimeStore.getEntityById(serverProfile.flagsValue);
                Date currentDate = UtcClock.utcNow();
                TimeZone utcTz1 = TimeZone.getTimeZone("UTC");
                // The stored local time drops milliseconds, unlike the server format parsed above.
                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                df1.setTimeZone(utcTz1);
                String localTime = df1.format(currentDate);

                // offset from the server clock, corrected by half of the request duration
                long offset = (serverDate.getTime() - currentDate.getTime()) + (long)(httpResponse.timestamp/2);

                if(syncTimeProfile==null){
                    syncTimeProfile = new SessionInfo();
                    syncTimeProfile.expiryTime = offset;
                    syncTimeProfile.value = localTime;
                    syncTimeProfile.alias = serverTimeStr;
                    syncTimeProfile.retries = serverProfile.flagsValue;
                    serviceContainer.syncTimeStore.insertEntity(syncTimeProfile);
                }else{
                    // A first sync is always stored. An existing entry is replaced only when
                    // timestamp is under 5000, so slow replies cannot overwrite an earlier offset.
                    if(httpResponse.timestamp < 5000L) {
                        syncTimeProfile.expiryTime = offset;
                        syncTimeProfile.value = localTime;
                        syncTimeProfile.alias = serverTimeStr;
                        serviceContainer.syncTimeStore.updateEntities(syncTimeProfile);
                    }else{
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.c4", "do not update synctime " + httpResponse.timestamp);
                    }
                }

            }

            if(listener != null){
                ServerTimeListener serverTimeListener = (ServerTimeListener)listener;
                serverTimeListener.owner.postCommand(serverTimeListener.name);
            }

        }else if(4006 == errorCode){
            if(listener != null){
                ServerTimeListener serverTimeListener = (ServerTimeListener)listener;
                LogHelper.logError("com.rsa.mfasecuridlib.internal.u5","server time failure: " + httpResponse.status + ":" + (String) null);
                ResultListener statusListener = serverTimeListener.owner.listener;
                if(statusListener != null){
                    statusListener.onStatusCode(4007);
                }

            }
        }else{
            if(listener != null){
                ((ServerTimeListener) listener).onServerTimeError(errorCode);
            }
        }
    }

    /**
     * Plain concatenation of the URL and the path from ApiEndpoints.getEndpoint.
     */
    public final String withSuffix(String url, int endPoint) {
        StringBuilder requestUrlBuilder = new StringBuilder(url);
        requestUrlBuilder.append(ApiEndpoints.getEndpoint(endPoint));
        return requestUrlBuilder.toString();
    }
}
