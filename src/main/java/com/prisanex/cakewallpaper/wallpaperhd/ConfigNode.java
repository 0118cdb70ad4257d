package com.prisanex.cakewallpaper.wallpaperhd;

/**
 * The remote config node: yadukumara is its threshold, stored locally as "lease", and laserjet
 * the config itself, stored locally as "hart".
 */
public class ConfigNode {
    long yadukumara;
    AdConfig laserjet;
}
