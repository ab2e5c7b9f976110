/*
 * Holds one playlist feature entry for a lecture: ids, titles, a default video, text content and
 * four resolution-specific video values. All String fields are set once by the constructor; most
 * have only getters, while play_title and sl_no also have setters. headerId is not a constructor
 * argument and stays 0 until setHeaderId is called, so code grouping rows by header must set it
 * first.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;

public class LectureFeatureArrayModel implements Serializable {
    private String playlist_feature_id;
    private String feature_id;
    private String feature_name;
    private String playlist_feature_title;
    private String video;
    private String content;
    /**
     * Being an int, headerId's unset value is 0 rather than null.
     */
    private int headerId;

    private String play_title;
    private String sl_no;

    private String video_360p;
    private String video_480p;
    private String video_720p;
    private String video_1080p;


    /**
     * play_title comes first here though it is declared later among the fields. All twelve
     * parameters are Strings, so a misordered call still compiles.
     */
    public LectureFeatureArrayModel(String play_title,String playlist_feature_id, String feature_id, String feature_name, String playlist_feature_title,String video, String content, String sl_no, String video_360p,
                                    String video_480p, String video_720p, String video_1080p) {
        this.play_title = play_title;
        this.playlist_feature_id = playlist_feature_id;
        this.feature_id = feature_id;
        this.feature_name = feature_name;
        this.playlist_feature_title = playlist_feature_title;
        this.video = video;
        this.content = content;
        this.sl_no = sl_no;
        this.video_360p = video_360p;
        this.video_480p = video_480p;
        this.video_720p = video_720p;
        this.video_1080p = video_1080p;
    }


    public String getPlaylist_feature_id() {
        return playlist_feature_id;
    }

    public String getFeature_id() {
        return feature_id;
    }

    public String getFeature_name() {
        return feature_name;
    }

    public String getPlaylist_feature_title() {
        return playlist_feature_title;
    }

    public String getVideo() {
        return video;
    }



    public String getContent() {
        return content;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId){
        this.headerId=headerId;
    }

    public String getPlay_title() {
        return play_title;
    }

    public void setPlay_title(String play_title) {
        this.play_title = play_title;
    }

    public String getSl_no() {
        return sl_no;
    }

    public void setSl_no(String sl_no) {
        this.sl_no = sl_no;
    }

    /**
     * Each resolution getter returns its value exactly as given to the constructor; none falls
     * back to video when empty or null.
     */
    public String getVideo_360p() {
        return video_360p;
    }

    public String getVideo_480p() {
        return video_480p;
    }

    public String getVideo_720p() {
        return video_720p;
    }

    public String getVideo_1080p() {
        return video_1080p;
    }
}
