/*
 * Checks that AudioImage.ImageIconToFile writes an icon as a JPEG into a folder that does not yet
 * exist, and returns the path of the written file.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioImageTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void writesImageToNewFolder() throws Exception
    {
        String folder = dir.getRoot() + "/img/";
        String path = new AudioImage().ImageIconToFile(new ImageIcon(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB)), "jpg", folder);
        File file = new File(path);
        assertTrue(path.endsWith(".jpg"));
        // Canonical files are compared, so the trailing slash and any relative parts of the folder
        // string do not matter.
        assertEquals(new File(folder).getCanonicalFile(), file.getParentFile().getCanonicalFile());
        assertEquals(5, ImageIO.read(file).getWidth());
    }
}
