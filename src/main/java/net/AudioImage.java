/*
 * Saves an image to a new numbered file in a folder and returns that file's absolute path. The two
 * overloads run the same steps and differ only in taking an ImageIcon or a plain Image.
 */
package net;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class AudioImage
{

    public String ImageIconToFile(ImageIcon imgicon, String type, String dir)throws IOException
    {
        Image img = imgicon.getImage();
        // Redrawing into a 3-byte BGR buffer drops alpha: the new buffer starts zeroed, so
        // transparent pixels come out black.
        BufferedImage bi = new BufferedImage(img.getWidth(null),img.getHeight(null),BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = bi.createGraphics();
        g2.drawImage(img,0,0,null);
        g2.dispose();
        File directory = new File(dir);
        // mkdir makes only the last folder level.
        if(directory.exists())
        {
            if(!directory.isDirectory())
            {
                directory.mkdir();
            }
        }
        else
        {
            directory.mkdir();
        }

        // dir is joined to the number with no separator, so it must end with one: "covers/" and a
        // random value of 0.5 give "covers/50001.jpg", and if that file exists, 50002 is tried,
        // and so on.
        int fileNumber = (int)((Math.random() * 100000) +1);
        while(new File(dir + fileNumber + "." + type).exists())
        {
            fileNumber += 1;
        }
        File file = new File(dir + fileNumber+ "." + type);
        ImageIO.write(bi, type, file);
        return file.getAbsolutePath();
    }

    public String ImageIconToFile(Image img, String type, String dir)throws IOException
    {
        BufferedImage bi = new BufferedImage(img.getWidth(null),img.getHeight(null),BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = bi.createGraphics();
        g2.drawImage(img,0,0,null);
        g2.dispose();
        File directory = new File(dir);
        if(directory.exists())
        {
            if(!directory.isDirectory())
            {
                directory.mkdir();
            }
        }
        else
        {
            directory.mkdir();
        }

        int fileNumber = (int)((Math.random() * 100000) +1);
        while(new File(dir + fileNumber + "." + type).exists())
        {
            fileNumber += 1;
        }
        File file = new File(dir + fileNumber + "." + type);
        ImageIO.write(bi, type, file);
        return file.getAbsolutePath();
    }

}
