/*
 * Exposes six boolean flags stored in a PDF dictionary. Each getter reads its key and returns
 * false when the key is absent. Each setter writes straight into the same dictionary object that
 * getBackingDictionary returns, so no state is kept outside it.
 */
package pdf.state;

import pdfobjects.DictionaryKeys;
import pdfobjects.DictionaryObject;

import pdfcommon.DictionaryBacked;

public class PdfFlags implements DictionaryBacked {
    private final DictionaryObject dict;

    /**
     * The dictionary reference is kept as given, so a null dictionary makes every getter and
     * setter throw NullPointerException.
     */
    public PdfFlags(final DictionaryObject dict) {
        this.dict = dict;
    }

    public boolean isFirstFlag() {
        // The default of false means a dictionary without the key reads the same as one that
        // stores false.
        return dict.getBoolean(DictionaryKeys.FIRST_FLAG, false);
    }

    public boolean isSecondFlag() {
        return dict.getBoolean(DictionaryKeys.SECOND_FLAG, false);
    }

    public boolean isThirdFlag() {
        return dict.getBoolean(DictionaryKeys.THIRD_FLAG, false);
    }

    @Override
    public DictionaryObject getBackingDictionary() {
        return dict;
    }

    public boolean isFourthFlag() {
        return dict.getBoolean(DictionaryKeys.FOURTH_FLAG, false);
    }

    public boolean isFifthFlag() {
        return dict.getBoolean(DictionaryKeys.FIFTH_FLAG, false);
    }

    public boolean isSixthFlag() {
        return dict.getBoolean(DictionaryKeys.SIXTH_FLAG, false);
    }

    public void setFirstFlag(final boolean value) {
        // Changes are visible at once through getBackingDictionary and through any other holder of
        // the same dictionary.
        dict.setBoolean(DictionaryKeys.FIRST_FLAG, value);
    }

    public void setSecondFlag(final boolean value) {
        dict.setBoolean(DictionaryKeys.SECOND_FLAG, value);
    }

    public void setThirdFlag(final boolean value) {
        dict.setBoolean(DictionaryKeys.THIRD_FLAG, value);
    }

    public void setFourthFlag(final boolean value) {
        dict.setBoolean(DictionaryKeys.FOURTH_FLAG, value);
    }

    public void setFifthFlag(final boolean value) {
        dict.setBoolean(DictionaryKeys.FIFTH_FLAG, value);
    }

    public void setSixthFlag(final boolean value) {
        dict.setBoolean(DictionaryKeys.SIXTH_FLAG, value);
    }
}
