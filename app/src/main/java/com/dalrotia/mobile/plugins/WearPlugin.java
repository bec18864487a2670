/*
 * Bridges the web view to connected Wear OS devices through the Google Play services Wearable API.
 * The "initWear" action builds and connects a GoogleApiClient held in a static field and records
 * the calling web view. "sendDataToWear" then hands a message and path to a background thread that
 * sends them to each connected node. initWear must therefore run first; the static client is
 * shared by all instances and by the sender thread, and onDestroy disconnects it.
 */
package com.dalrotia.mobile.plugins;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class WearPlugin extends CordovaPlugin {
  public static GoogleApiClient apiClient = null;
  public static CordovaWebView wearWebView = null;

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
    try {
      if ("initWear".equals(action)) {
        WearPlugin.this.initWearClient();
        wearWebView = webView;
        callbackContext.success("Success INIT_WEAR message");
      } else if ("sendDataToWear".equals(action)) {
        // apiClient stays null until initWear has run; the resulting exception is caught below and
        // reported through the error callback.
        if (apiClient.isConnected()) {
          System.out.println("Reaching SEND_DATA_TO_WEAR");
          // args[0] is the message text and args[1] the message path, e.g. ["hello", "/data"].
          String message = args.getString(0);
          String path = args.getString(1);

          WearMessageSender messageSenderThread = new WearMessageSender(path, message);

          // The send runs on its own thread because await blocks until each result arrives; the
          // success callback below fires before delivery is known.
          messageSenderThread.start();
        } else {
          System.out.println("Google API Client Not Connected");
          callbackContext.error("Google API Client Not Connected");
          return false;
        }
        callbackContext.success("Success sendDataToWear message");
      }
      else {
        callbackContext.error("Invalid action");
        return false;
      }
    } catch (Exception error) {
      System.err.println("Exception: " + error.getMessage());
      callbackContext.error(error.getMessage());
      return false;
    }
    return true;
  }
  
  public void initWearClient()
  {
    // Disconnects any earlier client so that repeated initWear calls replace the old connection
    // rather than leaving it open.
    if (apiClient != null) {
      apiClient.disconnect();
    }
    apiClient = new GoogleApiClient.Builder(WearPlugin.this.cordova.getActivity()).addApi(Wearable.API).build();
    
    // connect is asynchronous, so isConnected can still be false for a sendDataToWear that comes
    // right after initWear.
    apiClient.connect();
  }
  
  @Override
  public void onDestroy()
  {
    if (apiClient != null) {
      apiClient.disconnect();
    }
  }

  // Sends the message to every connected wear node
  class WearMessageSender
    extends Thread
  {
    String path;
    String message;
    
    WearMessageSender(String path, String message)
    {
      this.path = path;
      this.message = message;
    }
    
    @Override
    public void run()
    {
      NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(WearPlugin.apiClient).await();
      for (Node node : nodes.getNodes())
      {
        // getBytes encodes the message with the platform default charset, and the path set at
        // construction routes the message on each node.
        MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(WearPlugin.apiClient, node.getId(), this.path, this.message.getBytes()).await();
        if (result.getStatus().isSuccess()) {
          Log.v("MerciWear", "Message: {" + this.message + "} sent to: " + node.getDisplayName());
        } else {
          Log.v("MerciWear", "ERROR: failed to send Message");
        }
      }
    }
  }
}
