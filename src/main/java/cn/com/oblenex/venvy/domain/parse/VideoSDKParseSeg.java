/*
 * Carries one list of VideoSDKParseSDItem segments for each of seventeen qualities, each reached
 * through its own getter and setter, and sits under a VideoSDKParseMsg beside the video's title.
 * Nothing here checks, orders or merges the lists: each is stored and returned as given, so a
 * caller choosing a quality must test each list for null itself.
 */
package cn.com.oblenex.venvy.domain.parse;

import java.util.List;

/**
 * A parsed video's segment lists, one per quality the source offers; a quality it lacks is null.
 */
public class VideoSDKParseSeg {
    /**
     * Each field is independent; setting one never touches another, so several qualities can be
     * present at once and any of them may be missing.
     */
    private List<VideoSDKParseSDItem> mMobileM3u8Orignal;
    private List<VideoSDKParseSDItem> mOrignal;
    private List<VideoSDKParseSDItem> m1080P;
    private List<VideoSDKParseSDItem> mBlue;
    private List<VideoSDKParseSDItem> mMobileM3u8720P;
    private List<VideoSDKParseSDItem> m720P;
    private List<VideoSDKParseSDItem> mSuperHD;
    private List<VideoSDKParseSDItem> mMobileM3u8Mp4HD;
    private List<VideoSDKParseSDItem> mMobileM3u8HD;
    private List<VideoSDKParseSDItem> m3GpHD;
    private List<VideoSDKParseSDItem> mMp4HD;
    private List<VideoSDKParseSDItem> mHD;
    private List<VideoSDKParseSDItem> mMobileM3u8SD;
    private List<VideoSDKParseSDItem> mSD;
    private List<VideoSDKParseSDItem> mFluency;
    private List<VideoSDKParseSDItem> mSpeede;
    private List<VideoSDKParseSDItem> mMP4SD;

    /**
     * Getters hand back the stored list itself, not a copy, so adding to or removing from the
     * result changes this object's segments.
     */
    public List<VideoSDKParseSDItem> getmMobileM3u8Orignal() {
        return mMobileM3u8Orignal;
    }

    /**
     * Setters store the caller's list reference as is, so later edits to that list show through
     * here; null is kept rather than replaced by an empty list.
     */
    public void setmMobileM3u8Orignal(List<VideoSDKParseSDItem> mMobileM3u8Orignal) {
        this.mMobileM3u8Orignal = mMobileM3u8Orignal;
    }

    public List<VideoSDKParseSDItem> getmOrignal() {
        return mOrignal;
    }

    public void setmOrignal(List<VideoSDKParseSDItem> mOrignal) {
        this.mOrignal = mOrignal;
    }

    /**
     * Accessor names keep the lowercase m when a capital follows it in the field name but
     * capitalise it when a digit follows, as here and in getM720P and getM3GpHD; code that finds
     * these accessors by name must match these spellings.
     */
    public List<VideoSDKParseSDItem> getM1080P() {
        return m1080P;
    }

    public void setM1080P(List<VideoSDKParseSDItem> m1080P) {
        this.m1080P = m1080P;
    }

    public List<VideoSDKParseSDItem> getmBlue() {
        return mBlue;
    }

    public void setmBlue(List<VideoSDKParseSDItem> mBlue) {
        this.mBlue = mBlue;
    }

    public List<VideoSDKParseSDItem> getmMobileM3u8720P() {
        return mMobileM3u8720P;
    }

    public void setmMobileM3u8720P(List<VideoSDKParseSDItem> mMobileM3u8720P) {
        this.mMobileM3u8720P = mMobileM3u8720P;
    }

    public List<VideoSDKParseSDItem> getM720P() {
        return m720P;
    }

    public void setM720P(List<VideoSDKParseSDItem> m720P) {
        this.m720P = m720P;
    }

    public List<VideoSDKParseSDItem> getmSuperHD() {
        return mSuperHD;
    }

    public void setmSuperHD(List<VideoSDKParseSDItem> mSuperHD) {
        this.mSuperHD = mSuperHD;
    }

    public List<VideoSDKParseSDItem> getmMobileM3u8Mp4HD() {
        return mMobileM3u8Mp4HD;
    }

    public void setmMobileM3u8Mp4HD(List<VideoSDKParseSDItem> mMobileM3u8Mp4HD) {
        this.mMobileM3u8Mp4HD = mMobileM3u8Mp4HD;
    }

    public List<VideoSDKParseSDItem> getmMobileM3u8HD() {
        return mMobileM3u8HD;
    }

    public void setmMobileM3u8HD(List<VideoSDKParseSDItem> mMobileM3u8HD) {
        this.mMobileM3u8HD = mMobileM3u8HD;
    }

    public List<VideoSDKParseSDItem> getM3GpHD() {
        return m3GpHD;
    }

    public void setM3GpHD(List<VideoSDKParseSDItem> m3GpHD) {
        this.m3GpHD = m3GpHD;
    }

    public List<VideoSDKParseSDItem> getmMp4HD() {
        return mMp4HD;
    }

    public void setmMp4HD(List<VideoSDKParseSDItem> mMp4HD) {
        this.mMp4HD = mMp4HD;
    }

    public List<VideoSDKParseSDItem> getmHD() {
        return mHD;
    }

    public void setmHD(List<VideoSDKParseSDItem> mHD) {
        this.mHD = mHD;
    }

    public List<VideoSDKParseSDItem> getmMobileM3u8SD() {
        return mMobileM3u8SD;
    }

    public void setmMobileM3u8SD(List<VideoSDKParseSDItem> mMobileM3u8SD) {
        this.mMobileM3u8SD = mMobileM3u8SD;
    }

    public List<VideoSDKParseSDItem> getmSD() {
        return mSD;
    }

    public void setmSD(List<VideoSDKParseSDItem> mSD) {
        this.mSD = mSD;
    }

    public List<VideoSDKParseSDItem> getmFluency() {
        return mFluency;
    }

    public void setmFluency(List<VideoSDKParseSDItem> mFluency) {
        this.mFluency = mFluency;
    }

    public List<VideoSDKParseSDItem> getmSpeede() {
        return mSpeede;
    }

    public void setmSpeede(List<VideoSDKParseSDItem> mSpeede) {
        this.mSpeede = mSpeede;
    }

    public List<VideoSDKParseSDItem> getmMP4SD() {
        return mMP4SD;
    }

    /**
     * Like every setter here, this one does no checking: an empty list is stored as empty, which
     * stays distinct from null.
     */
    public void setmMP4SD(List<VideoSDKParseSDItem> mMP4SD) {
        this.mMP4SD = mMP4SD;
    }
}
