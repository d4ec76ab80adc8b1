/*
 * Reads tag metadata from an audio file, choosing one of three routes when the object is built. A
 * name ending in .wav only sets the WAV flag. A file starting with "ID3" has its whole ID3v2 tag
 * body loaded into ID3Frame. A file starting with "MSP" has its 60-byte header checked against the
 * file name, and any extended block loaded into MSWFrame. Getters then scan those buffers for
 * four-character frame IDs, and each text lookup sets encodingText, which the String conversion
 * right after it uses; the getTag* methods pick the source by the flags, WAV first, then ID3v2,
 * then MSP.
 */
package tag.codec;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import javax.imageio.ImageIO;

public class AudioTAG
{
    private String version = "0.0.1 TAGReader Update 9";

    /**
     * Ten bytes hold an ID3v2 header; for MSP files this array is swapped for a 60-byte one
     * holding the whole MSP header.
     */
    private byte[] audioHeader = new byte[10];
    private String MajVer = null;
    /**
     * Charset name set by the most recent frame lookup; null until a lookup runs, so it stays null
     * for WAV and untagged files.
     */
    private String encodingText = null;


    /**
     * At most one of isID3v2, isWav and isMSWxtag ends up true, since readTAG returns early for
     * WAV and picks ID3 or MSP by else-if.
     */
    private boolean isID3v1 = false;
    private boolean isID3v2 = false;
    private boolean isWav = false;
    private boolean isMSWxtag = false;

    /**
     * Empty by default, so lookups on a file without that tag scan nothing.
     */
    private byte[] ID3Frame = new byte[0];
    private byte[] MSWFrame = new byte[0];
    private String filename = null;

    /**
     * "MSP:" is replaced by the relative ./net/ folder, so "MSP:12.msw" opens "./net/12.msw".
     */
    public AudioTAG(String filename) throws IOException, AudioIDInvalidException
    {
        if(filename.startsWith("MSP:"))
            readTAG(new File(filename.replace("MSP:", "./net/")));
        else
            readTAG(new File(filename));
    }

    private void readTAG(File song) throws IOException, AudioIDInvalidException
    {
        // Only the last path element is kept; it serves as the WAV title and as the fallback
        // title.
        filename = song.getName();

        // The match is by name only and is case-sensitive; a WAV file is never opened here, while
        // "song.WAV" goes on to the header check.
        if(filename.endsWith(".wav"))
        {
            isWav = true;
            return;
        }

        // A missing file is swallowed below and leaves every flag false. Other IO errors,
        // NumberFormatException and AudioIDInvalidException reach the caller.
        //เปิด file
        try (RandomAccessFile file = new RandomAccessFile(song,"r"))
        {
            //อ่าน audioHeader 10 bytes
            file.read(audioHeader, 0, 10);


            // The ID3v2 header is "ID3", major and minor version, one flag byte, then four size
            // bytes at 6 to 9: bytes 00 00 02 01 give 2*128+1 = 257.
            if((new String(audioHeader,0,3)).equals("ID3")) // Check audioHeader เอาว่าเป็น ID3v2 ไหม
            {
                //Get ID3v2 Version
                int version = (audioHeader[3] & 0xFF);
                // Other versions leave MajVer null. The version feeds the debug print, and v2.4
                // makes the frame sizes syncsafe.
                if(version == 2) MajVer = "v2.2";
                if(version == 3) MajVer = "v2.3";
                if(version == 4) MajVer = "v2.4";
                //for Test
                System.out.println("Test-ID3 Major Version : "+MajVer);

                //Get all TAG size (7 bits per byte)
                long tempTagSize = (((audioHeader[6] & 0xFF) * power(2,21)) + ((audioHeader[7] & 0xFF) * power(2,14))
                                + ((audioHeader[8] & 0xFF) * power(2,7)) + ((audioHeader[9] & 0xFF) * power(2,0)));
                //for Test
                System.out.println("Test-ID3 tag size : "+tempTagSize);

                //ถ้า tag > 0 ให้หาข้อมูล ID
                long remainingID3 = file.length() - file.getFilePointer();
                // Ten header bytes are already read, so a size of 5000 in a 3000-byte file is cut
                // to 2990 and the buffer never reaches past the end.
                if(tempTagSize > remainingID3)
                    tempTagSize = Math.max(0, remainingID3);
                // A zero size leaves isID3v2 false, so every ID3v2 lookup returns empty.
                if(tempTagSize > 0)
                {
                    ID3Frame = new byte[(int)tempTagSize];
                    file.read(ID3Frame);
                    isID3v2 = true;
                }
            }
            else if((new String(audioHeader,0,3)).equals("MSP"))
            {
                // Byte 3 is only printed; the MSP layout read below is the same for every version.
                int version = (audioHeader[3] & 0xFF);
                System.out.println("Test-MSP version : "+version);
                //Set pointer to zero pos.
                file.seek(0);
                //Read header
                audioHeader = new byte[60];
                // All 60 bytes of the fixed header come from offset 0, so any XHDR data starts
                // right after, at offset 60.
                file.read(audioHeader);
                //Find SGID
                if(!(new String(audioHeader,4,4)).equals("SGID"))
                    throw new AudioIDInvalidException();
                //MSP header: 0-3 magic + version, 4-7 "SGID", 8-11 song ID
                int songID = (audioHeader[8] << 24) & 0xFF000000 | (audioHeader[9] << 16) & 0xFF0000 | (audioHeader[10] << 8) & 0xFF00 | (audioHeader[11] << 0) & 0xFF;
                // The stored ID must equal the file name without ".msw": "12.msw" must hold 12 in
                // bytes 8 to 11, that is 00 00 00 0C.
                if(songID != Integer.parseInt(song.getName().replaceAll(".msw","")))
                    throw new AudioIDInvalidException();
                //Find XHDR
                if((new String(audioHeader,52,4)).equals("XHDR"))
                {
                    // Bytes 52 to 55 mark the extended block and 56 to 59 give its length
                    // big-endian; a top byte of 0x80 or more makes the int negative, which is
                    // rejected next.
                    int extendedHdrSize = (audioHeader[56] << 24) & 0xFF000000 | (audioHeader[57] << 16) & 0xFF0000 | (audioHeader[58] << 8) & 0xFF00 | (audioHeader[59] << 0) & 0xFF;
                    if(extendedHdrSize < 0)
                        throw new AudioIDInvalidException();
                    long remainingMSW = file.length() - file.getFilePointer();
                    // Clamped to what follows the header, as for the ID3v2 tag size.
                    if(extendedHdrSize > remainingMSW)
                        extendedHdrSize = (int)Math.max(0, remainingMSW);
                    MSWFrame = new byte[extendedHdrSize];
                    System.out.println("Test-MSWxtag size : "+extendedHdrSize);
                    file.read(MSWFrame);
                    isMSWxtag = true;
                }

            }
        }
        catch (FileNotFoundException ex)
        {
            
        }
        
    }

    public boolean isID3v1()
    {
        return isID3v1;
    }

    public boolean isID3v2()
    {
        return isID3v2;
    }

    public boolean isWav()
    {
        return isWav;
    }

    public boolean isMSWxtag()
    {
        return isMSWxtag;
    }

    public String getWavTitle()
    {
        return filename;
    }

    /**
     * Scans for the first place the 4-character ID appears, ignoring frame boundaries. After the
     * ID come a 4-byte big-endian size (syncsafe in v2.4), 2 flag bytes and 1 encoding byte. The
     * result is empty when the file isn't ID3v2, the ID isn't found, or the size doesn't fit. A
     * match in the last 3 bytes throws inside the try and also gives an empty result.
     */
    public byte[] getID3v2Identifier(String identifier)
    {
        // Returns empty without scanning and without changing encodingText.
        if(!isID3v2) return new byte[0];
        

        try
        {
            // Reset first, so an encoding byte outside 0 to 3 leaves an empty name, and the
            // caller's String decode then falls into its catch.
            encodingText = "";
            char[] ident = (identifier.toCharArray());
            for(int i = 0; i < ID3Frame.length; i++ )
            {
                // Bytes are compared as chars against the ID, so "TIT2" is also matched inside
                // another frame's data; the first hit wins.
                if(((char)ID3Frame[i] == ident[0] && (char)ID3Frame[i + 1] == ident[1]) && ((char)ID3Frame[i + 2] == ident[2] && (char)ID3Frame[i + 3] == ident[3]))
                {

                    // After the ID come four size bytes; in v2.4 they are syncsafe, so 00 00 02 01
                    // reads as 0x201 = 513 and converts to 257.
                    i += 4;
                    //Get Size of Frames
                    long FrameSize = ((ID3Frame[i++] << 24) & 0xFF000000 | (ID3Frame[i++] << 16) & 0xFF0000 | (ID3Frame[i++] << 8) & 0xFF00 | (ID3Frame[i++] << 0) & 0xFF);
                    // v2.4 frame sizes are syncsafe, 7 bits per byte as the tag size
                    if("v2.4".equals(MajVer))
                        FrameSize = (FrameSize >> 3 & 0xFE00000) | (FrameSize >> 2 & 0x1FC000) | (FrameSize >> 1 & 0x3F80) | (FrameSize & 0x7F);
                    // Two flag bytes are skipped, then one byte picks the charset.
                    i += 2;
                    switch(ID3Frame[i++])
                    {
                        case 0x00:
                            encodingText = "ISO-8859-1";
                            break;
                        case 0x01:
                            encodingText = "UTF-16";
                            break;
                        case 0x02:
                            encodingText = "UTF-16BE";
                            break;
                        case 0x03:
                            encodingText = "UTF-8";
                            break;
                    }
                    // The size counts the encoding byte already read, so a size of 6 copies 5 text
                    // bytes; a size below 1 or longer than what remains gives empty.
                    if(FrameSize < 1 || FrameSize - 1 > ID3Frame.length - i)
                        return new byte[0];
                    byte[] ans = new byte[(int)FrameSize - 1];
                    for(int a = 0; a < FrameSize - 1; a++)
                    {
                        ans[a] = ID3Frame[i++];
                    }
                    return ans;
                }

            }
        }
        catch(Exception e)
        {
            
        }
        return new byte[0];
    }

    public byte[] getMSWxtagIdentifier(String identifier)
    {
        if(!isMSWxtag) return new byte[0];

        try
        {
            // MSP text is always decoded as UTF-8; its frames are a 4-byte ID, a 4-byte big-endian
            // size, then exactly that many data bytes, with no flag or encoding bytes.
            encodingText = "UTF-8";
            char[] ident = (identifier.toCharArray());
            for(int i = 0; i < MSWFrame.length; i++ )
            {
                if(((char)MSWFrame[i] == ident[0] && (char)MSWFrame[i + 1] == ident[1]) && ((char)MSWFrame[i + 2] == ident[2] && (char)MSWFrame[i + 3] == ident[3]))
                {

                    i += 4;
                    //Get Size of Frames
                    long FrameSize = ((MSWFrame[i++] << 24) & 0xFF000000 | (MSWFrame[i++] << 16) & 0xFF0000 | (MSWFrame[i++] << 8) & 0xFF00 | (MSWFrame[i++] << 0) & 0xFF);

                    // Unlike ID3v2, the size is the data length itself, so a size of 0 yields an
                    // empty array.
                    if(FrameSize < 0 || FrameSize > MSWFrame.length - i)
                        return new byte[0];
                    byte[] ans = new byte[(int)FrameSize];
                    for(int a = 0; a < FrameSize; a++)
                    {
                        ans[a] = MSWFrame[i++];
                    }
                    return ans;
                }

            }
        }
        catch(Exception e)
        {
            
        }
        return new byte[0];
    }

    /**
     * Repeated multiplication, so power(2,7) = 128 and power(2,0) = 1.
     */
    private long power(long i, long power)
    {
        long ans = 1;
        for(int a = 0; a < power; a++)
        {
            ans *= i;
        }
        return ans;
    }

    public String getID3v2Title()
    {
        try
        {
            // getID3v2Identifier runs before encodingText is read as the second argument, so the
            // charset is the one this frame named; the catch rescans and decodes with the platform
            // default. The other ID3v2 and MSP text getters follow the same pattern.
            return new String(getID3v2Identifier("TIT2"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getID3v2Identifier("TIT2"));
        }
    }

    public String getID3v2Track()
    {
        try
        {
            return new String(getID3v2Identifier("TRCK"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getID3v2Identifier("TRCK"));
        }
    }

    public String getID3v2Album()
    {
        try
        {
            return new String(getID3v2Identifier("TALB"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getID3v2Identifier("TALB"));
        }
    }

    public String getID3v2Artist()
    {
        try
        {
            return new String(getID3v2Identifier("TPE1"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getID3v2Identifier("TPE1"));
        }
    }

    public String getID3v2Year()
    {
        try
        {
            return new String(getID3v2Identifier("TYER"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getID3v2Identifier("TYER"));
        }
    }

    public Image getID3v2Image()
    {
        try
        {
            int pos = 0;
            // An empty result makes tempArray[0] throw below, which the outer catch turns into
            // null.
            byte[] tempArray = getID3v2Identifier("APIC");
            System.out.println("ID3v2 Image size : "+tempArray.length);
            String mimeType = "";
            // APIC data after the encoding byte is a zero-terminated MIME type, one picture-type
            // byte, then the description: "image/jpeg" leaves pos at 10, and the three steps below
            // reach 13, where the image bytes start.
            while(tempArray[pos] != 0x00)
                mimeType = mimeType + (char)tempArray[pos++];
            System.out.println("ID3v2 MIME Type : "+mimeType);
            pos++; //Zero byte
            pos ++; //Pic type
            pos++; //description byte is zero
            // For UTF-16 text three more bytes are skipped past the description.
            if(encodingText.equals("UTF-16")) pos+= 3;

            byte[] imageArray = new byte[tempArray.length - pos];
            for(int i = 0; i < imageArray.length; i++)
                imageArray[i] = tempArray[pos++];
            Image img = null;
            try
            {
                // ImageIO.read gives null when no installed reader knows the format.
                img = ImageIO.read(new ByteArrayInputStream(imageArray));
            }
            catch (IOException ex)
            {

            }
            return img;
        }
        catch(Exception e)
        {
            return null;
        }
        
    }

    public String getMSWxtagTitle()
    {
        try
        {
            return new String(getMSWxtagIdentifier("XTIT"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getMSWxtagIdentifier("XTIT"));
        }
    }

    public String getMSWxtagTrack()
    {
        try
        {
            return new String(getMSWxtagIdentifier("XTRK"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getMSWxtagIdentifier("XTRK"));
        }
    }

    public String getMSWxtagAlbum()
    {
        try
        {
            return new String(getMSWxtagIdentifier("XALB"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getMSWxtagIdentifier("XALB"));
        }
    }

    public String getMSWxtagArtist()
    {
        try
        {
            return new String(getMSWxtagIdentifier("XART"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getMSWxtagIdentifier("XART"));
        }
    }

    public String getMSWxtagYear()
    {
        try
        {
            return new String(getMSWxtagIdentifier("XYER"), encodingText);
        }
        catch (UnsupportedEncodingException ex)
        {
            return new String(getMSWxtagIdentifier("XYER"));
        }
    }

    public Image getMSWxtagImage()
    {
        try
        {
            // XCVR data is taken whole as image bytes, with no MIME or type prefix.
            byte[] tempArray = getMSWxtagIdentifier("XCVR");
            System.out.println("MSWxtag Image size : "+tempArray.length);
            Image img = null;
            try
            {
                img = ImageIO.read(new ByteArrayInputStream(tempArray));
            }
            catch (IOException ex)
            {

            }
            return img;
        }
        catch(Exception e)
        {
            return null;
        }
        
    }

    public String getTagTitle()
    {
        String title = null;
        // Source order is WAV, ID3v2, MSP, then the bare file name.
        if(isWav)
            title = getWavTitle();
        else if(isID3v2)
            title = getID3v2Title();
        else if(isMSWxtag)
            title = getMSWxtagTitle();
        else title = filename;
            
        try
        {
            // Text decoded as ISO-8859-1 is turned back into its raw bytes and decoded again with
            // the charset in sun.jnu.encoding. A null encodingText, as for WAV or untagged files,
            // throws here, so the title is returned unchanged.
            if(!encodingText.equals("ISO-8859-1")) return title;
            return new String(title.getBytes("ISO-8859-1"),System.getProperty("sun.jnu.encoding"));
        }
        catch(Exception ex)
        {
            return title;
        }
    }

    public String getTagArtist()
    {
        String artist = null;
        // WAV and untagged files give a null artist, which the catch below returns unchanged.
        if(isWav)
            artist = null;
        else if(isID3v2)
            artist = getID3v2Artist();
        else if(isMSWxtag)
            artist = getMSWxtagArtist();
        try
        {
            if(!encodingText.equals("ISO-8859-1")) return artist;
            return new String(artist.getBytes("ISO-8859-1"),System.getProperty("sun.jnu.encoding"));
        }
        catch(Exception ex)
        {
            return artist;
        }
    }

    public String getTagTrack()
    {
        // Unlike title, artist and album, track and year skip the ISO-8859-1 re-decode.
        if(isWav)
            return null;
        else if(isID3v2)
            return getID3v2Track();
        else if(isMSWxtag)
            return getMSWxtagTrack();
        else return null;
    }

    public String getTagAlbum()
    {
        String album = null;
        if(isWav)
            album = null;
        else if(isID3v2)
            album = getID3v2Album();
        else if(isMSWxtag)
            album = getMSWxtagAlbum();

        try
        {
            if(!encodingText.equals("ISO-8859-1")) return album;
            return new String(album.getBytes("ISO-8859-1"),System.getProperty("sun.jnu.encoding"));
        }
        catch(Exception ex)
        {
            return album;
        }
    }

    public String getTagYear()
    {
        if(isWav)
            return null;
        else if(isID3v2)
            return getID3v2Year();
        else if(isMSWxtag)
            return getMSWxtagYear();
        else return null;
    }

    /**
     * Null for WAV and untagged files, and whenever the cover bytes can't be read as an image.
     */
    public Image getTagCover()
    {
        if(isWav)
            return null;
        else if(isID3v2)
            return getID3v2Image();
        else if(isMSWxtag)
            return getMSWxtagImage();
        else return null;
    }
}
