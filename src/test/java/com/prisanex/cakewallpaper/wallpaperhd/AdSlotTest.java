/*
 * Checks how AdSlot parses one comma-separated ad line into its show and click limits, delay,
 * offset, frequency, limit, network and unit, and that a line with too few fields or a bad number
 * comes out empty.
 */
package com.prisanex.cakewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdSlotTest {

    @Test
    public void parsesALineAndRejectsBadOnes() {
        // Fields are trimmed, the network is lowercased, a ninth field is ignored, and a frequency
        // of 0 reads as 1.
        AdSlot line = new AdSlot(" 3, 5 ,1,0,0,2,Unity,home#video, extra");
        assertEquals(3, line.showLimit);
        assertEquals(5, line.delay);
        assertEquals(1, line.clickLimit);
        assertEquals(0, line.offset);
        assertEquals(1, line.frequency);
        assertEquals(2, line.limit);
        assertEquals("unity", line.network);
        assertEquals("home#video", line.unit);

        // Seven fields reject the whole line, so every number stays 0, frequency included, and the
        // network stays empty.
        AdSlot tooShort = new AdSlot("3,5,1,0,1,2,admob");
        assertEquals(0, tooShort.showLimit);
        assertEquals(0, tooShort.frequency);
        assertEquals("", tooShort.network);

        assertEquals(0, new AdSlot("x,5,1,0,1,2,admob,unit").showLimit);
        assertEquals(0, new AdSlot("3,5,1,x,1,2,admob,unit").showLimit);
        assertEquals(0, new AdSlot("3,5,1,0,x,2,admob,unit").showLimit);
        assertEquals(0, new AdSlot("3,5,1,0,1,x,admob,unit").showLimit);
        assertEquals(0, new AdSlot("3,5,1,0,1, ,admob,unit").showLimit);
    }
}
