/*
 * Holds one artist image record (id, title, three image strings, a created string and a type int)
 * and lets it be passed through a Parcel. writeToParcel and the Parcel constructor handle the same
 * seven fields in the same order: ID, Title, Image, ThumbImage, MediumImage, Created, Type. The
 * class has getters only, so values come only from a Parcel or from reflection-based parsing.
 */
package com.caldavo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistImageModel implements Parcelable {
    private int ID;
    private String Title;
    private String Image;
    private String ThumbImage;
    private String MediumImage;
    private String Created;
    private int Type;

    public int getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getImage() {
        return Image;
    }

    public String getThumbImage() {
        return ThumbImage;
    }

    public String getMediumImage() {
        return MediumImage;
    }

    public String getCreated() {
        return Created;
    }

    public int getType() {
        return Type;
    }


    /**
     * Reads must follow writeToParcel exactly; adding or moving a field on one side only shifts
     * every later value into the wrong field.
     */
    public ArtistImageModel(Parcel parcel) {
        this.ID = parcel.readInt();
        this.Title = parcel.readString();
        this.Image = parcel.readString();
        this.ThumbImage = parcel.readString();
        this.MediumImage = parcel.readString();
        this.Created = parcel.readString();
        this.Type = parcel.readInt();

    }

    /**
     * Android finds this field by the name CREATOR when unparcelling; each element is rebuilt
     * through the Parcel constructor.
     */
    public static Creator<ArtistImageModel> CREATOR = new Creator<ArtistImageModel>() {
        @Override
        public ArtistImageModel createFromParcel(Parcel source) {
            return new ArtistImageModel(source);
        }

        @Override
        public ArtistImageModel[] newArray(int size) {
            return new ArtistImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ID);
        dest.writeString(this.Title);
        dest.writeString(this.Image);
        dest.writeString(this.ThumbImage);
        dest.writeString(this.MediumImage);
        dest.writeString(this.Created);
        dest.writeInt(this.Type);
    }
}
