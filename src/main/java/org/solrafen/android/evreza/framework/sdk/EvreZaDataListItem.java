/*
 * Carries a single key id through a Parcel. writeToParcel writes the id as one string, and the
 * Parcel constructor reads it back through requireNonNull. A parcel holding a null string there
 * therefore throws NullPointerException instead of producing an item.
 */
package org.solrafen.android.evreza.framework.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import evreza.EvreZaDataListItemCreator;

import java.util.Objects;

/**
 * One entry of the framework's digital key list.
 */
public class EvreZaDataListItem implements Parcelable {
    private final String evreZaId;

    public EvreZaDataListItem(@NonNull String evreZaId) {
        this.evreZaId = evreZaId;
    }

    public EvreZaDataListItem(Parcel in, EvreZaDataListItemCreator creator) {
        this(Objects.requireNonNull(in.readString()));
    }

    @NonNull
    public String getEvreZaId() {
        return evreZaId;
    }

    public static final Creator<EvreZaDataListItem> CREATOR = new EvreZaDataListItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(evreZaId);
    }
}
