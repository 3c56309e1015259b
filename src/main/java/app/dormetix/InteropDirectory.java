package app.dormetix;

import java.util.HashMap;

public class InteropDirectory extends MetadataDirectory
{
    /**
     * Shared by all instances; keys are Integer tag ids.
     */
    public static final HashMap TAG_NAMES = new HashMap();

    static {
    	TAG_NAMES.put(new Integer(0x0001), "Interoperability Index");
    	TAG_NAMES.put(new Integer(0x0002), "Interoperability Version");
    	TAG_NAMES.put(new Integer(0x1000), "Related Image File Format");
    	TAG_NAMES.put(new Integer(0x1001), "Related Image Width");
    	TAG_NAMES.put(new Integer(0x1002), "Related Image Length");
    }

    public InteropDirectory()
    {
        setReader(new TagReader(this));
    }

    public String getDirectoryName()
    {
        return "Interoperability";
    }

    public HashMap getTagNames()
    {
        return TAG_NAMES;
    }
}
