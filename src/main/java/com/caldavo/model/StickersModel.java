/*
 * Holds one sticker as a Parcelable with getters only. The Parcel constructor, which is the only
 * constructor, reads the fields in the order writeToParcel writes them, and CREATOR calls it to
 * rebuild stickers. No field has an initializer, so any string that was null when written comes
 * back null.
 */
package com.caldavo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StickersModel implements Parcelable{


    private String ProductID;
    private int StickerID;
    private String Title;
    private String Description;
    /**
     * Cost is held as a String, not a number, so callers must convert it themselves before any
     * arithmetic.
     */
    private String Cost;
    private String ProductSKU;
    private String StickerImage;
    private String StickerThumbImage;
    private String StickerMediumImage;
    private String DateTime;
    /**
     * StickerType is written last and read last; a new field added after it must be appended on
     * both sides.
     */
    private int StickerType;


    public String getProductID() {
        return ProductID;
    }
    public int getStickerID() {
        return StickerID;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getCost() {
        return Cost;
    }

    public String getProductSKU() {
        return ProductSKU;
    }

    public String getStickerImage() {
        return StickerImage;
    }

    public String getStickerMediumImage() {
        return StickerMediumImage;
    }

    public int getStickerType() {
        return StickerType;
    }


    public String getDateTime() {
        return DateTime;
    }

   public String getStickerThumbImage() {
        return StickerThumbImage;
    }


    /**
     *
     * Parcelable implementation
     */
    public StickersModel(Parcel parcel) {
        // Reads ProductID, StickerID, eight strings and then StickerType, the same order
        // writeToParcel uses. Changing one side without the other misaligns every later field.
        this.ProductID = parcel.readString();
        // StickerID and StickerType are the only ints, so swapping this read with a string read
        // would misread the parcel from here on.
        this.StickerID =parcel.readInt();
        this.Title = parcel.readString();
        this.Description = parcel.readString();
        this.Cost = parcel.readString();
        this.ProductSKU = parcel.readString();
        this.StickerImage = parcel.readString();
        this.StickerThumbImage = parcel.readString();
        this.StickerMediumImage = parcel.readString();
        this.DateTime = parcel.readString();
        this.StickerType=parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(ProductID);
        dest.writeInt(StickerID);
        dest.writeString(Title);
        dest.writeString(Description);
        dest.writeString(Cost);
        dest.writeString(ProductSKU);
        dest.writeString(StickerImage);
        dest.writeString(StickerThumbImage);
        dest.writeString(StickerMediumImage);
        dest.writeString(DateTime);
        dest.writeInt(StickerType);
    }

    /**
     * Android looks up this field to rebuild stickers; newArray returns an array of nulls for the
     * caller to fill.
     */
    public static Creator<StickersModel> CREATOR = new Creator<StickersModel>() {
        @Override
        public StickersModel createFromParcel(Parcel source) {
            return new StickersModel(source);
        }

        @Override
        public StickersModel[] newArray(int size) {
            return new StickersModel[size];
        }
    };

}
