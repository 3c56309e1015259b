/*
 * A metadata-extractor Directory for EXIF interoperability tags, which names five tag ids and uses
 * the generic TagDescriptor for their descriptions.
 */
package app.dormetix;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;
import com.drew.metadata.exif.ExifDirectoryBase;

import java.util.HashMap;

public class InteropDirectory extends Directory
{
    /**
     * Static and shared by every instance; getTagNameMap returns this same map.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
    	TAG_NAMES.put(ExifDirectoryBase.TAG_INTEROP_INDEX, "Interoperability Index");
    	TAG_NAMES.put(ExifDirectoryBase.TAG_INTEROP_VERSION, "Interoperability Version");
    	TAG_NAMES.put(ExifDirectoryBase.TAG_RELATED_IMAGE_FILE_FORMAT, "Related Image File Format");
    	TAG_NAMES.put(ExifDirectoryBase.TAG_RELATED_IMAGE_WIDTH, "Related Image Width");
    	TAG_NAMES.put(ExifDirectoryBase.TAG_RELATED_IMAGE_HEIGHT, "Related Image Length");
    }

    public InteropDirectory()
    {
        // The descriptor is bound to this directory as it is created.
        setDescriptor(new TagDescriptor<InteropDirectory>(this));
    }

    public String getName()
    {
        return "Interoperability";
    }

    public HashMap<Integer, String> getTagNameMap()
    {
        return TAG_NAMES;
    }
}
