/*
 * Thrown by AudioTAG when an MSP header or its song ID fails checks.
 */
package tag.codec;

public class AudioIDInvalidException extends Exception
{
    public AudioIDInvalidException()
    {
        super();
    }
}
