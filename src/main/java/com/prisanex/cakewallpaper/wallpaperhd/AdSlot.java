/*
 * Parses one comma-separated ad line into six whole numbers, a lowercased network name and a unit.
 * If the line has fewer than eight fields, or any of the first six fails to parse as a long once
 * spaces are removed, every number stays 0 and both strings are empty. Fields after the eighth are
 * ignored.
 */
package com.prisanex.cakewallpaper.wallpaperhd;

public class AdSlot {
    public AdSlot(String line) {
        // Split drops trailing empty fields, so "1,2,3,4,5,6,net," gives seven parts and takes the
        // invalid path.
        String[] components = line.split(",");
        if (components.length > 7) {
            // The six numeric fields are checked before any is parsed.
            if (isNumeric(components[0].replace(" ", "")) && isNumeric(components[1].replace(" ", ""))
                    && isNumeric(components[2].replace(" ", "")) && isNumeric(components[3].replace(" ", ""))
                    && isNumeric(components[4].replace(" ", "")) && isNumeric(components[5].replace(" ", ""))) {
                showLimit = Long.parseLong(components[0].replace(" ", ""));
                delay = Long.parseLong(components[1].replace(" ", ""));
                clickLimit = Long.parseLong(components[2].replace(" ", ""));
                offset = Long.parseLong(components[3].replace(" ", ""));
                frequency = Long.parseLong(components[4].replace(" ", ""));
                // A parsed line always ends with frequency of at least 1. Only the invalid-config
                // path leaves it at 0.
                if (frequency < 1) {
                    frequency = 1;
                }
                limit = Long.parseLong(components[5].replace(" ", ""));
                // Only the network is lowercased: " AdMob " becomes "admob", while the unit keeps
                // its case.
                network = components[6].replace(" ", "").toLowerCase();
                unit = components[7].replace(" ", "");
            } else {
                // invalid config
                showLimit = 0;
                delay = 0;
                clickLimit = 0;
                offset = 0;
                frequency = 0;
                limit = 0;
                network = "";
                unit = "";
            }

        } else {
            // invalid config
            showLimit = 0;
            delay = 0;
            clickLimit = 0;
            offset = 0;
            frequency = 0;
            limit = 0;
            network = "";
            unit = "";
        }
    }

    /**
     * A leading minus sign passes, but values outside the long range fail, so the later parses on
     * the same strings cannot throw.
     */
    public boolean isNumeric(String strNum) {
        try {
            Long.parseLong(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    long showLimit;
    long delay;
    long clickLimit;
    long offset;
    long frequency;
    long limit;
    String network;
    String unit;
}
