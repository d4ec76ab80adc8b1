/*
 * Checks AudioTAG against hand-built files: the test MP3's ID3v2 tag, MSW XHDR frames, ID3v2.4
 * syncsafe frame sizes, the WAV fallback to the file name, rejected MSP headers, the tag's end
 * bound and the MSP: path. Byte layouts are written with ByteBuffer, which is big-endian by
 * default, as ID3v2 sizes are.
 */
package tag.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioTAGTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void readsID3v2FieldsAndCover() throws Exception
    {
        AudioTAG tag = new AudioTAG(TestSongs.mp3().getPath());
        assertTrue(tag.isID3v2());
        assertEquals("Test Title", tag.getTagTitle());
        assertEquals("Test Artist", tag.getTagArtist());
        assertEquals("Test Album", tag.getTagAlbum());
        assertEquals("7", tag.getTagTrack());
        assertEquals("2013", tag.getTagYear());
        assertEquals(8, tag.getTagCover().getWidth(null));
    }

    @Test
    public void readsMSWFieldsAndCover() throws Exception
    {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // The title is encoded as UTF-8 and must decode back to the same non-ASCII text.
        frames.write(TestSongs.frame("XTIT", "ชื่อเพลง".getBytes("UTF-8")));
        frames.write(TestSongs.frame("XART", "Artist".getBytes()));
        frames.write(TestSongs.frame("XALB", "Album".getBytes()));
        frames.write(TestSongs.frame("XTRK", "3".getBytes()));
        frames.write(TestSongs.frame("XYER", "2013".getBytes()));
        frames.write(TestSongs.frame("XCVR", TestSongs.jpeg()));
        // The file is named 5.msw and carries ID 5, so the name check passes.
        AudioTAG tag = new AudioTAG(TestSongs.msw(dir.newFile("5.msw"), "SGID", 5, frames.toByteArray(), new byte[0]).getPath());
        assertTrue(tag.isMSWxtag());
        assertEquals("ชื่อเพลง", tag.getTagTitle());
        assertEquals("Artist", tag.getTagArtist());
        assertEquals("Album", tag.getTagAlbum());
        assertEquals("3", tag.getTagTrack());
        assertEquals("2013", tag.getTagYear());
        assertEquals(8, tag.getTagCover().getWidth(null));
    }

    // A syncsafe size: 7 bits per byte
    private static byte[] syncsafe(int n)
    {
        // Shifts of 21, 14, 7 and 0 each keep 7 bits with the high bit clear: 201 gives 00 00 01
        // 49.
        return new byte[] {(byte)(n >> 21 & 0x7F), (byte)(n >> 14 & 0x7F), (byte)(n >> 7 & 0x7F), (byte)(n & 0x7F)};
    }

    @Test
    public void readsID3v24SizesAndWholeCover() throws Exception
    {
        // A 201-byte title, whose syncsafe size 00 00 01 49 read plainly is 329, and a BMP cover,
        // which fails to decode without its last byte
        String title = String.join("", Collections.nCopies(20, "Long Title"));
        byte[] text = ("\0" + title).getBytes();
        ByteArrayOutputStream apic = new ByteArrayOutputStream();
        apic.write("\0image/bmp\0\3\0".getBytes());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR), "bmp", apic);
        ByteBuffer song = ByteBuffer.allocate(10 + 10 + text.length + 10 + apic.size());
        // Header: ID3, version 4.0, no flags, then the tag size, which leaves out the 10-byte
        // header.
        song.put("ID3".getBytes()).put(new byte[] {4, 0, 0}).put(syncsafe(song.capacity() - 10));
        // Each frame is a 4-byte ID, the syncsafe size of its data, two zero flag bytes, then the
        // data; the title's leading 0 is its text-encoding byte.
        song.put("TIT2".getBytes()).put(syncsafe(text.length)).putShort((short)0).put(text);
        // APIC data: encoding byte, MIME type and its terminator, picture-type byte 3, the empty
        // description's terminator, then the BMP bytes.
        song.put("APIC".getBytes()).put(syncsafe(apic.size())).putShort((short)0).put(apic.toByteArray());
        File file = dir.newFile("v24.mp3");
        Files.write(file.toPath(), song.array());
        AudioTAG tag = new AudioTAG(file.getPath());
        assertEquals(title, tag.getTagTitle());
        // The width can be read only if every byte of the cover, up to the tag's end, was kept.
        assertEquals(8, tag.getTagCover().getWidth(null));
    }

    @Test
    public void wavTitleIsFileName() throws Exception
    {
        // The file is never created; the .wav name alone is enough for isWav.
        AudioTAG tag = new AudioTAG(new File(dir.getRoot(), "song.wav").getPath());
        assertTrue(tag.isWav());
        assertEquals("song.wav", tag.getTagTitle());
    }

    @Test
    public void badMSPHeaderThrows() throws Exception
    {
        File[] bad = {
            TestSongs.msw(dir.newFile("1.msw"), "XXXX", 1, new byte[0], new byte[0]),  //no SGID
            TestSongs.msw(dir.newFile("2.msw"), "SGID", 3, new byte[0], new byte[0]),  //ID is not the name's
            dir.newFile("4.msw")
        };
        byte[] negative = Files.readAllBytes(TestSongs.msw(bad[2], "SGID", 4, new byte[0], new byte[0]).toPath());
        // Bytes 56 to 59 hold the big-endian XHDR size; with 0 frames, setting the top byte to
        // 0x80 makes it -2147483648.
        negative[56] = (byte)0x80;  //XHDR size below zero
        Files.write(bad[2].toPath(), negative);
        for(File song : bad)
        {
            try
            {
                new AudioTAG(song.getPath());
                // Reached only if the constructor accepted the file; the empty catch lets the loop
                // go on to the next file.
                fail(song.getName());
            }
            catch(AudioIDInvalidException e)
            {
            }
        }
    }

    @Test
    public void tagSizeEndsAtHeaderSize() throws Exception
    {
        // 33 bytes of padding, then a TALB frame right after the tag
        ByteBuffer song = ByteBuffer.allocate(10 + 33 + 20);
        // Version 3.0, no flags, then size bytes 0 0 0 33, so the tag ends at byte 10 + 33 = 43.
        song.put("ID3".getBytes()).put(new byte[] {3, 0, 0, 0, 0, 0, 33});
        song.position(43);
        // A version-3 frame: a plain 4-byte size of 6, two flag bytes, then encoding byte 0 and
        // the 5 bytes of Wrong.
        song.put("TALB".getBytes()).putInt(6).put(new byte[] {0, 0, 0}).put("Wrong".getBytes());
        File file = dir.newFile("odd.mp3");
        Files.write(file.toPath(), song.array());
        // The album must stay empty, since the frame lies wholly outside the tag.
        assertEquals("", new AudioTAG(file.getPath()).getID3v2Album());
    }

    @Test
    public void mspPathReadsNetFolder() throws Exception
    {
        TestSongs.netSong(12, "Net Song");
        assertEquals("Net Song", new AudioTAG("MSP:12.msw").getMSWxtagTitle());
    }
}
