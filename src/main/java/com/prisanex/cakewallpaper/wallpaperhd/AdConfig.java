package com.prisanex.cakewallpaper.wallpaperhd;

/**
 * The ad config, stored as the "hart" preference (Gson JSON) and held remotely under
 * ConfigNode.laserjet. about is the roll ceiling that keeps "dushyanta" on, hakesh and inst pace
 * the gallery ads, novice is compared with "buckley", and each darshan field is one line for
 * AdSlot.
 */
public class AdConfig {
    long about;
    long extract;
    long hakesh;
    long inst;
    long ecards;
    String running;
    String fadl;
    String topic;
    String novice;
    String darshan11;
    String darshan12;
    String darshan21;
    String darshan22;
    String darshan31;
    String darshan32;
    String darshan41;
    String darshan42;
}
