// Stand-in for the Tapjoy SDK: the result of a connection.
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
