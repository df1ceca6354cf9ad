/*
 * Represents a PDF content-stream operator, keyed by name, with optional byte data and a
 * dictionary attached. intern returns one shared instance per name from a concurrent cache, except
 * for ID and BI, which get a new instance on every call.
 */
package pdf.operator;

import pdfobjects.DictionaryObject;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class PdfOperator {
    /**
     * Shared by all threads. Cached instances are shared too, so setData or setDictionary on one
     * of them is seen by every holder of that name.
     */
    private static final ConcurrentMap<String, PdfOperator> cachedOperators = new ConcurrentHashMap<String, PdfOperator>();
    
    private final String name;
    private byte[] data;
    private DictionaryObject pdfDictionary;

    private PdfOperator(final String name) {
        this.name = name;
        // Names starting with / are rejected, so intern("/Tj") throws IllegalArgumentException and
        // nothing is cached.
        if (name.startsWith("/")) {
            throw new IllegalArgumentException("Operators are not allowed to start with / '" + name + "'");
        }
    }

    public static PdfOperator intern(final String name) {
        PdfOperator result;
        // ID and BI skip the cache, so intern("BI") twice gives two distinct objects whose data
        // and dictionary are separate, while intern("Tj") twice gives the same object.
        if (name.equals("ID") || "BI".equals(name)) {
            result = new PdfOperator(name);
        } else {
            ConcurrentMap<String, PdfOperator> map = cachedOperators;
            result = map.get(name);
            if (result == null) {
                // putIfAbsent returns the existing value if another thread won the race, so every
                // caller ends up with the one stored instance; null means this thread's instance
                // went in and is fetched back.
                result = map.putIfAbsent(name, new PdfOperator(name));
                if (result == null) {
                    result = map.get(name);
                }
            }
        }
        return result;
    }

    public byte[] getData() {
        return data;
    }

    public DictionaryObject getDictionary() {
        return pdfDictionary;
    }

    public String getName() {
        return name;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }

    public void setDictionary(final DictionaryObject pdfDictionary) {
        this.pdfDictionary = pdfDictionary;
    }

    @Override
    public String toString() {
        return "PDFOperator{" + name + '}';
    }
}
