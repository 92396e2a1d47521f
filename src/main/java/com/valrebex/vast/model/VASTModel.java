package com.valrebex.vast.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 *<p> DTO Class to store all fields from Response xml. </p> 
 *<p> Class name : (@link VASTModel)
 *
 */
public class VASTModel implements Serializable{

    /**
     * The suppression only silences compiler warnings. Every field is read through its getter.
     */
    @SuppressWarnings("unused")
    String adSystem;

    @SuppressWarnings("unused")
    String adTitle;

    @SuppressWarnings("unused")
    String adDescription;

    /**
     * Several error URLs can be kept, unlike the single-valued text fields.
     */
    @SuppressWarnings("unused")
    List<String> adError;

    @SuppressWarnings("unused")
    String adType;

    @SuppressWarnings("unused")
    String adSurvey;
    
    @SuppressWarnings("unused")
    String adSequence;
    
    @SuppressWarnings("unused")
    String adVASTTagURI;
    
    /**
     * A list because an ad can carry more than one impression URL. The getter returns this same
     * list, not a copy.
     */
    @SuppressWarnings("unused")
    List<String>adImpressionUrl;
    
    /**
     * Values are List<Object>, so callers must check and cast each element. Serializing the model
     * fails with NotSerializableException if any stored element is not serializable.
     */
    @SuppressWarnings("unused")
    HashMap<String,List<Object>> adCreatives;
    
    /**
     * Each Extension must stay serializable for the model to serialize.
     */
    List<Extension>extensions;

    /**
     * @return the adSystem
     */
    public String getAdSystem() {
        return adSystem;
    }

    /**
     * @param adSystem the adSystem to set
     */
    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    /**
     * @return the adTitle
     */
    public String getAdTitle() {
        return adTitle;
    }

    /**
     * @param adTitle the adTitle to set
     */
    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    /**
     * @return the adDescription
     */
    public String getAdDescription() {
        return adDescription;
    }

    /**
     * @param adDescription the adDescription to set
     */
    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    /**
     * @return the adError
     */
    public List<String> getAdError() {
        return adError;
    }

    /**
     * @param adError the adError to set
     */
    public void setAdError(List<String> adError) {
        this.adError = adError;
    }

    /**
     * @return the adType
     */
    public String getAdType() {
        return adType;
    }

    /**
     * @param adType the adType to set
     */
    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * @return the adSurvey
     */
    public String getAdSurvey() {
        return adSurvey;
    }

    /**
     * @param adSurvey the adSurvey to set
     */
    public void setAdSurvey(String adSurvey) {
        this.adSurvey = adSurvey;
    }

    /**
     * @return the adSequence
     */
    public String getAdSequence() {
        return adSequence;
    }

    /**
     * @param adSequence the adSequence to set
     */
    public void setAdSequence(String adSequence) {
        this.adSequence = adSequence;
    }

    /**
     * @return the adVASTTagURI
     */
    public String getAdVASTTagURI() {
        return adVASTTagURI;
    }

    /**
     * @param adVASTTagURI the adVASTTagURI to set
     */
    public void setAdVASTTagURI(String adVASTTagURI) {
        this.adVASTTagURI = adVASTTagURI;
    }

    /**
     * @return the adImpressionUrl
     */
    public List<String> getAdImpressionUrl() {
        return adImpressionUrl;
    }

    /**
     * @param adImpressionUrl the adImpressionUrl to set
     */
    public void setAdImpressionUrl(List<String> adImpressionUrl) {
        this.adImpressionUrl = adImpressionUrl;
    }

    /**
     * @return the adCreatives
     */
    public HashMap<String, List<Object>> getAdCreatives() {
        return adCreatives;
    }

    /**
     * @param adCreatives the adCreatives to set
     */
    public void setAdCreatives(HashMap<String, List<Object>> adCreatives) {
        this.adCreatives = adCreatives;
    }

    /**
     * @return the extensions
     */
    public List<Extension> getExtensions() {
        return extensions;
    }

    /**
     * @param extensions the extensions to set
     */
    public void setExtensions(List<Extension> extensions) {
        this.extensions = extensions;
    }
        
  
}
