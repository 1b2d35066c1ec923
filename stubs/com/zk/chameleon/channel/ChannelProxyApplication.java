// Stand-in for the ZK channel SDK's application class, which the game's Application extends.
package com.zk.chameleon.channel;

import android.app.Application;

public class ChannelProxyApplication extends Application {
}
