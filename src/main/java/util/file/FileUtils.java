package util.file;

import android.webkit.MimeTypeMap;

public class FileUtils {

	/**
     * converts bytes to human readable units
     * @param bytes the file size in bytes to be converted to units
     * @param si if true SI units are used otherwise binary units
     * @return String
     */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the largest power of unit not above bytes; e.g. 1536 binary gives exp 1, "1.5
        // KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
    
    public static String getFileName(String url) {
    	// The match is everything up to the last slash; e.g. "a/b/c.txt" splits into ["",
    	// "c.txt"]. Without a slash, or with a trailing one, the string comes back whole.
    	String[] strs = url.split(".+?/(?=[^/]+$)");
    	return (strs.length == 1) ? strs[0] : ((strs.length == 2) ? strs[1] : null);
    }
    
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
