package pdfcommon;

import pdfobjects.DictionaryObject;

/** A view over a PDF dictionary. */
public interface DictionaryBacked {
    DictionaryObject getBackingDictionary();
}
