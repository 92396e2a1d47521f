/*
 * Wraps a login reply: a Result list of LoginModel, a RecordCount, a post list, a similar-apps
 * list, and member and artist profiles. The three lists start empty, while both profiles stay null
 * unless the parser sets them.
 */
package com.caldavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginResponse extends Response implements Serializable {

    private int RecordCount;
    private ArrayList<LoginModel> Result = new ArrayList<LoginModel>();
    private List<PostListModel> PostList=new ArrayList<PostListModel>();
    /**
     * Uses the same element type as the list SimilarAppListFragment parses from the "SimilarApp"
     * preference.
     */
    private List<SimilarAppsListModel> SimilarApp=new ArrayList<SimilarAppsListModel>();

    private ProfileModel MemberProfile;
    private ProfileModel ArtistProfile;

    public ArrayList<LoginModel> getResult() {
        return Result;
    }

    public int getRecordCount() {
        return RecordCount;
    }

    public ProfileModel getMemberProfile() {
        return MemberProfile;
    }

    public ProfileModel getArtistProfile() {
        return ArtistProfile;
    }

    public List<PostListModel> getPostList() {
        return PostList;
    }

    public List<SimilarAppsListModel> getSimilarApp() {
        return SimilarApp;
    }
}
