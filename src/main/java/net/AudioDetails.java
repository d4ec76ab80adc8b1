package net;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;

import tag.codec.AudioTAG;

/**
 *
 * @class AudioDetails
 * @brief สั่งเรื่อง Details อย่างเดียว
 *
 */
public class AudioDetails implements Serializable //อ้างอิง Format audio
{
    private final String version = "15/06/2013"; //ver code
    public static final int NET_PUBLIC = 0; //ลักษณะที่เก็บ ซีก Public
    public static final int NET_PRIVATE = 1;//ลักษณะที่เก็บ ซีก Private
    /**
     * Stays -1 until setSongID assigns an ID.
     */
    private int SongID = -1;                //ID data
    private float sampleRate;               //รึเคิด sample ต่อ วินาที 44100 รึเปล่า
    private int bitsPerSample;              //บิตต่อ audio sample 16 เข้าหูได้รึป่าว
    private int channels;                   //หกรือสอง
    private boolean signed;                 //sample มีเครื่องหมายหรือไม่
    private boolean bigEndian;              //ลำดับไบต์แบบ big-endian
    private String Title = "";              //ชื่อเพลง
    private String Artist = "";             //ชื่อศิลปิน
    private String Album = "";              //ชื่ออัลบั้ม
    private String Track = "";              //Track number
    private String Year = "";               //ปี
    /**
     * Cover is held as JPEG bytes, since java.awt.Image isn't Serializable but byte[] is.
     */
    private byte[] Cover = null;            //การเก็บภาพ Cover
    private String path = null;             //ที่ที่ file ของ song เก็น
    /**
     * Stays -1 until setDurationInSec is called.
     */
    private long duration = -1;             //เก็บเวลาเล่นทั้งเพลง
    /**
     * Defaults to NET_PUBLIC.
     */
    private int perm = NET_PUBLIC;          //เก็บ Permission 0 is a just public, 1 is a just full access
    /*****************************************************************************/

    //Default constructer
    public AudioDetails(int sRate, int bps, int ch, boolean sg, boolean Bendian)
    {
        sampleRate = sRate;
        bitsPerSample = bps;
        channels = ch;
        signed = sg;
        bigEndian = Bendian;
    }

    //Constructer for AudioFormat
    public AudioDetails(AudioFormat af)
    {
        sampleRate = af.getSampleRate();
        bitsPerSample = af.getSampleSizeInBits();
        channels = af.getChannels();
        // Recorded as signed whatever af's encoding is, so getFormat always rebuilds a signed PCM
        // format.
        signed = true;
        bigEndian = af.isBigEndian();
    }

    //Constructer for AudioFormat + AudioTAG
    public AudioDetails(AudioFormat af, AudioTAG tag)
    {
        // Format fields are set first, then tag fields override the empty defaults.
        this(af);
        setTag(tag);
    }

    //Constructer for AudioFormat + AudioTAG + file path
    public AudioDetails(AudioFormat af, AudioTAG tag, String path)
    {
        this(af,tag);
        setPath(path);
    }

    /*****************************************************************************/
    public float getSampleRate()
    {
        return sampleRate;
    }

    public int getBitPerSample()
    {
        return bitsPerSample;
    }

    public int getChannels()
    {
        return channels;
    }

    /**
     * Flags are returned as 1 or 0 rather than as boolean.
     */
    public int getSigned()
    {
        return (signed)?1:0;
    }

    public int getBigEndian()
    {
        return (bigEndian)?1:0;
    }

    /**
     * Builds a new linear PCM format on each call. Frame size follows as channels * bytes per
     * sample, so 2 channels of 16 bits give 4 bytes.
     */
    public AudioFormat getFormat()
    {
        //converter เป็น AudioFormat
        return new AudioFormat(sampleRate,bitsPerSample,channels,signed,bigEndian);
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setDurationInSec(long time)
    {
        duration = time;
    }

    public long getDurationInSec()
    {
        return duration;
    }

    public int getSongID()
    {
        return SongID;
    }

    public void setSongID(int id)
    {
        this.SongID = id;
    }

    //setDetail for TAG mixing
    public void setTag(AudioTAG tag)
    {
        //Check Header TAG
        if(tag.isID3v2())
        {
            // ID3v2 wins over WAV. For an MSW extended tag nothing is set, so every field keeps
            // its previous value.
            setTagTitle(tag.getID3v2Title());
            setTagTrack(tag.getID3v2Track());
            setTagArtist(tag.getID3v2Artist());
            setTagAlbum(tag.getID3v2Album());
            setTagYear(tag.getID3v2Year());
            setTagCover(tag.getID3v2Image());
        }
        else if(tag.isWav())
        {
            // For WAV the title is the file name, and the other fields keep their values.
            setTagTitle(tag.getWavTitle());
        }
    }

    //setDetail for (title,track,artist,album,year)
    public void setTag(String Title, String Track, String Artist, String Album, String Year)
    {
        setTagTitle(Title);
        setTagTrack(Track);
        setTagArtist(Artist);
        setTagAlbum(Album);
        setTagYear(Year);
    }

    //setDetail Title
    public void setTagTitle(String Title)
    {
        this.Title = Title;
    }
     //getDetail Title
    public String getTagTitle()
    {
        return Title;
    }

    //setDetail Track
    public void setTagTrack(String Track)
    {
        this.Track = Track;
    }
     //getDetail Track
    public String getTagTrack()
    {
        return Track;
    }

    //setDetail Artist
    public void setTagArtist(String Artist)
    {
        this.Artist = Artist;
    }
     //getDetail Artist
    public String getTagArtist()
    {
        return Artist;
    }

    //setDetail Album
    public void setTagAlbum(String Album)
    {
        this.Album = Album;
    }
     //getDetail Album
    public String getTagAlbum()
    {
        return Album;
    }

    //setDetail Year
    public void setTagYear(String Year)
    {
        this.Year = Year;
    }
    //getDetail Year
    public String getTagYear()
    {
        return Year;
    }

    //setDetail Cover
    public void setTagCover(Image Cover)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // A null or non-BufferedImage cover ends in the catch and leaves Cover null, and so
            // does one that no JPEG writer accepts, such as an image with an alpha channel.
            if(!ImageIO.write((BufferedImage)Cover, "jpg", baos ))
                throw new IOException("No JPEG writer for the cover");
            this.Cover = baos.toByteArray();
            baos.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            this.Cover = null;
        }
    }
     //getDetail Cover
    public Image getTagCover() throws IOException
    {
        // An empty or unreadable byte array makes ImageIO.read return null as well.
        if(Cover == null) return null;
        return ImageIO.read(new ByteArrayInputStream(Cover));
    }
     //getDetail Cover (Bytes)
    public byte[] getTagCoverInBytes()
    {
        // Returns the stored array itself, so changes made by the caller alter the cover.
        return Cover;
    }


    //Ch Exist ของ TAG //Ok
    public boolean containsTag()
    {
        // Returns false only when title, artist and cover are all null. The fields start as "", so
        // a fresh object counts as tagged.
        if(Title == null && Artist == null && Cover == null) return false;
        return true;
    }

    //Ch cover
    public boolean containCover()
    {
        if(Cover != null) return true;
        return false;
    }

    //Ch MSWMediaFormat
    public boolean isMSW()
    {
        // Throws NullPointerException when no path was set. "MSP:" paths are the ones AudioTAG
        // maps into the ./net/ folder.
        return (this.path.startsWith("MSP:"))?true:false;
    }

    public void resetCover()
    {
        this.Cover = null;
    }

    public void setPerm(int perm)
    {
        this.perm = perm;
    }

    public int getPerm()
    {
        return perm;
    }
}
