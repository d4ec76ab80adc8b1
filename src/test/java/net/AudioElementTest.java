/*
 * Checks that AudioElement reports type 'O' and the decoded length for a local song, -1 for a
 * missing file, and type 'N' with its ID, path and length for a song under net/.
 */
package net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tag.codec.TestSongs;

public class AudioElementTest
{
    @Test
    public void localSongHasDuration() throws Exception
    {
        AudioElement element = new AudioElement(TestSongs.mp3().getPath());
        assertEquals('O', element.getType());
        assertEquals(3, element.getDuration());
        assertEquals(-1, new AudioElement("missing.mp3").getDuration());
    }

    @Test
    public void netSongHasDuration() throws Exception
    {
        // Writes net/13.msw, which the MSP: path below resolves to.
        TestSongs.netSong(13, "Net Song");
        AudioElement element = new AudioElement(13, "MSP:13.msw");
        assertEquals('N', element.getType());
        assertEquals(13, element.getNetID());
        assertEquals("MSP:13.msw", element.getPath());
        assertEquals(3, element.getDuration());
    }
}
