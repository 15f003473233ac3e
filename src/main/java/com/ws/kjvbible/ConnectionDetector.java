/*
 * Reports whether any network the device knows about is currently in the CONNECTED state, choosing
 * the query API by Android version. It keeps the Context given at construction and asks it for the
 * ConnectivityManager on each call.
 */
package com.ws.kjvbible;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context){
        this._context = context;
    }

    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) 
                                          _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // API 21 and later list Network objects and look up each one; older releases use
        // getAllNetworkInfo. Either loop returns true at the first connected entry, and the method
        // returns false when none is found, including for an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //for 5.0 or later
            Network[] networks = connectivity.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                    return true;
            }
        } else {
            //for 4.4 or earlier
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++)
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                }
            }
        }
          return false;
    }
}
