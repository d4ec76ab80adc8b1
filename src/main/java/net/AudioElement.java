/*
 * Holds one playlist entry: a path, two optional image paths, a type letter ('O' from the
 * one-argument constructor, 'N' with a network song ID from the two-argument one) and a duration
 * in seconds. Both constructors ask MSWPlayer_2 for the duration, and any exception there is
 * swallowed, leaving duration at -1 while the fields set before it keep their values.
 */
package net;

import MSWPlayer.MSWPlayer_2;

import java.io.Serializable;

public class AudioElement implements Serializable
{
    /**
     * -1 marks an entry built without a network ID.
     */
    private int netSongID = -1;
    private String path = null;
    private String imagePath = null;
    private String deImgPath = null;
    private char type = 'O';
    private long duration = -1;

    public AudioElement(String path)
    {
        try
        {
            this.path = path;
            this.type = 'O';
            // Path and type are assigned first, so they survive a failure here.
            this.duration = new MSWPlayer_2(path).getDurationInSec();
        }
        catch(Exception ex)
        {

        }
    }

    public AudioElement(int netID, String netPath)
    {
        try
        {
            this.netSongID = netID;
            setPath(netPath);
            this.type = 'N';
            this.duration = new MSWPlayer_2(netPath).getDurationInSec();
        }
        catch(Exception ex)
        {

        }
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public void setImagePath(String ipath)
    {
        imagePath = ipath;
    }

    public String getImagePath()
    {
        return imagePath;
    }


    public void setDefaultImagePath(String ipath)
    {
        deImgPath = ipath;
    }

    public String getDefaultImagePath()
    {
        return deImgPath;
    }

    public char getType()
    {
        return type;
    }

    public int getNetID()
    {
        return netSongID;
    }

    public long getDuration()
    {
        return this.duration;

    }

}
