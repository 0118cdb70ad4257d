package com.prisanex.cakewallpaper.wallpaperhd;

public class nevis {
    /**
     * Parses one comma-separated line with at least eight fields; any extra fields are ignored.
     * All spaces are removed from every field, including inner ones.
     */
    public nevis(String line) {
        String[] components = line.split(",");
        if (components.length > 7) {
            // The six numeric fields are checked before any is parsed.
            if (isNumeric(components[0].replace(" ", "")) && isNumeric(components[1].replace(" ", ""))
                    && isNumeric(components[2].replace(" ", "")) && isNumeric(components[3].replace(" ", ""))
                    && isNumeric(components[4].replace(" ", "")) && isNumeric(components[5].replace(" ", ""))) {
                relieved = Long.parseLong(components[0].replace(" ", ""));
                gandhar = Long.parseLong(components[1].replace(" ", ""));
                saxon = Long.parseLong(components[2].replace(" ", ""));
                clarendon = Long.parseLong(components[3].replace(" ", ""));
                ortho = Long.parseLong(components[4].replace(" ", ""));
                // A parsed line always ends with ortho of at least 1. Only the invalid-config path
                // leaves it at 0.
                if (ortho < 1) {
                    ortho = 1;
                }
                receptor = Long.parseLong(components[5].replace(" ", ""));
                // For " 3, 5 ,1,0,0,2,Unity,home" the fields are 3, 5, 1, 0, 1 (raised from 0), 2,
                // "unity" and "home".
                shrikrishna = components[6].replace(" ", "").toLowerCase();
                awaiting = components[7].replace(" ", "");
            } else {
                // invalid config
                relieved = 0;
                gandhar = 0;
                saxon = 0;
                clarendon = 0;
                ortho = 0;
                receptor = 0;
                shrikrishna = "";
                awaiting = "";
            }

        } else {
            // invalid config
            relieved = 0;
            gandhar = 0;
            saxon = 0;
            clarendon = 0;
            ortho = 0;
            receptor = 0;
            shrikrishna = "";
            awaiting = "";
        }
    }

    /**
     * Long.parseLong accepts a leading sign, so "-4" counts as numeric. Empty and overflowing
     * values do not.
     */
    public boolean isNumeric(String strNum) {
        try {
            Long.parseLong(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    long relieved;
    long gandhar;
    long saxon;
    long clarendon;
    long ortho;
    long receptor;
    String shrikrishna;
    String awaiting;
}
