// Stand-in for the ZK channel SDK's account listener, told when the signed-in account logs out.
package com.zk.chameleon.channel;

public interface ZKChannelAccountActionListener {
    void onAccountLogout();
}
