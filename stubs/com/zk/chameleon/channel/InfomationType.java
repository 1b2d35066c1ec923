// Stand-in for the ZK channel SDK's kinds of role report; the game's scripts send the ordinal.
package com.zk.chameleon.channel;

public enum InfomationType {
    SELECT_SERVER,
    CREATE_ROLE,
    ENTER_GAME,
    LEVEL_UP,
    EXIT_GAME
}
