package com.prisanex.cakewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NevisTest {

    @Test
    public void parsesALineAndRejectsBadOnes() {
        nevis line = new nevis(" 3, 5 ,1,0,0,2,Unity,home#video, extra");
        assertEquals(3, line.relieved);
        assertEquals(5, line.gandhar);
        assertEquals(1, line.saxon);
        assertEquals(0, line.clarendon);
        assertEquals(1, line.ortho);
        assertEquals(2, line.receptor);
        assertEquals("unity", line.shrikrishna);
        assertEquals("home#video", line.awaiting);

        nevis tooShort = new nevis("3,5,1,0,1,2,admob");
        assertEquals(0, tooShort.relieved);
        assertEquals(0, tooShort.ortho);
        assertEquals("", tooShort.shrikrishna);

        assertEquals(0, new nevis("x,5,1,0,1,2,admob,unit").relieved);
        assertEquals(0, new nevis("3,5,1,x,1,2,admob,unit").relieved);
        assertEquals(0, new nevis("3,5,1,0,x,2,admob,unit").relieved);
        assertEquals(0, new nevis("3,5,1,0,1,x,admob,unit").relieved);
        assertEquals(0, new nevis("3,5,1,0,1, ,admob,unit").relieved);
    }
}
