package pdfobjects;

/** Keys of the flag entries of a {@link DictionaryObject}. */
public enum DictionaryKeys {
    FIRST_FLAG, SECOND_FLAG, THIRD_FLAG, FOURTH_FLAG, FIFTH_FLAG, SIXTH_FLAG
}
