/*
 * Holds one finished game: its level, its dual setting, the total and per-channel (audio,
 * position, form, colour) hits with their maxima, and the date it was played. MyParties rebuilds
 * instances from JSON with Gson, orders them by date and reads them through the getters. Each
 * percent getter works out an integer percentage from a score and its maximum each time it is
 * called; no percentage is stored.
 */
package com.dorravia.mars.DualNBackV5;

import java.util.Date;

public class Partie implements Comparable<Partie>{
	
	private int mLevel;
	private long mDifficulty;
	private int mScore;
	private int mScoreMax;
	private int mScoreAudio;
	private int mScoreAudioMax;
	private int mScorePosition;
	private int mScorePositionMax;
	private int mScoreForm;
	private int mScoreFormMax;
	private int mScoreColor;
	private int mScoreColorMax;
	private Date mdate;
	
	
	/**
	 * Leaves the level, difficulty, form and colour fields at zero, so callers must set them
	 * separately.
	 */
	public Partie(int score,int score_max, int cScoreAudio, int cScoreMaxAudio, int cScorePosition, int cScoreMaxPosition ,Date date){
		mScore = score;
		mScoreMax = score_max;
		mScoreAudio = cScoreAudio;
		mScoreAudioMax = cScoreMaxAudio;
		mScorePosition = cScorePosition;
		mScorePositionMax = cScoreMaxPosition;
		mdate = date;
	}
/**
 * Used for instances that are built up afterwards through the setters; every field starts at zero
 * or null.
 */
public Partie(){
		
	}

		
	public int getmLevel() {
		return mLevel;
	}
	public void setmLevel(int level) {
		this.mLevel = level;
	}
		
	public int getmScore() {
		return mScore;
	}

	/**
	 * Truncates toward zero: 7 out of 9 gives 77.7, which is returned as 77. When the score or the
	 * maximum is zero or negative, the result is 0, so there is never a division by zero.
	 */
	public int getmScorePercent() {
		if (mScoreMax>0 && mScore>0){
			return ((int)((float)mScore/(float)mScoreMax*100));
		} else {
			return 0;
		}
	}
	public void setmScore(int mScore) {
		this.mScore = mScore;
	}
	public int getmScoreMax() {
		return mScoreMax;
	}
	public void setmScoreMax(int mScoreMax) {
		this.mScoreMax = mScoreMax;
	}
	public int getmScoreAudio() {
		return mScoreAudio;
	}
	/**
	 * Same guard and truncation as getmScorePercent, applied to the audio hits and their maximum.
	 */
	public int getmScoreAudioPercent() {
		if (mScoreAudioMax>0 && mScoreAudio>0){
			return ((int)((float)mScoreAudio/(float)mScoreAudioMax*100));
		} else {
			return 0;
		}
	}
	public void setmScoreAudio(int mScoreAudio) {
		this.mScoreAudio = mScoreAudio;
	}
	public int getmScoreAudioMax() {
		return mScoreAudioMax;
	}
	public void setmScoreAudioMax(int mScoreAudioMax) {
		this.mScoreAudioMax = mScoreAudioMax;
	}
	public int getmScorePosition() {
		return mScorePosition;
	}
	/**
	 * Same rule applied to position: 0 out of 5 returns 0 directly, without dividing.
	 */
	public int getmScorePositionPercent() {
		if (mScorePositionMax>0 && mScorePosition>0){
			return ((int)((float)mScorePosition/(float)mScorePositionMax*100));
		} else {
			return 0;
		}
	}
	public void setmScorePosition(int mScorePosition) {
		this.mScorePosition = mScorePosition;
	}
	public int getmScorePositionMax() {
		return mScorePositionMax;
	}
	public void setmScorePositionMax(int mScorePositionMax) {
		this.mScorePositionMax = mScorePositionMax;
	}
	public Date getMdate() {
		return mdate;
	}
	public void setMdate(Date date) {
		this.mdate = date;
	}
	
	//Getters and Setter for Mscoreform
	public int getmScoreForm() {
		return mScoreForm;
	}
	/**
	 * Same rule applied to form; an unset maximum of 0 yields 0.
	 */
	public int getmScoreFormPercent() {
		if (mScoreFormMax>0 && mScoreForm>0){	
			return ((int)((float)mScoreForm/(float)mScoreFormMax*100));
		} else {
			return 0;
		}
	}
	
	public void setmScoreForm(int mScoreForm) {
		this.mScoreForm = mScoreForm;
	}
	
	public int getmScoreFormMax() {
		return mScoreFormMax;
	}
	public void setmScoreFormMax(int mScoreFormMax) {
		this.mScoreFormMax = mScoreFormMax;
	}
	
	//Getters and Setter for Mscorecolor
	
	public int getmScoreColorPercent() {
		if (mScoreColorMax>0 && mScoreColor>0){
			return ((int)((float)mScoreColor/(float)mScoreColorMax*100));
		} else {
			return 0;
		}
	}
	public int getmScoreColor() {
		return mScoreColor;
	}
	public void setmScoreColor(int mScoreColor) {
		this.mScoreColor = mScoreColor;
	}
	public int getmScoreColorMax() {
		return mScoreColorMax;
	}
	public void setmScoreColorMax(int mScoreColorMax) {
		this.mScoreColorMax = mScoreColorMax;
	}
	
	
	/**
	 * MyParties displays this value next to the dual label in each list entry.
	 */
	public long getmDifficulty() {
		return mDifficulty;
	}

	public void setmDifficulty(long mDifficulty) {
		this.mDifficulty = mDifficulty;
	}

	@Override
	public String toString() {
		return "Partie [mLevel=" + mLevel + ", mDifficulty=" + mDifficulty
				+ ", mScore=" + mScore + ", mScoreMax=" + mScoreMax
				+ ", mScoreAudio=" + mScoreAudio + ", mScoreAudioMax="
				+ mScoreAudioMax + ", mScorePosition=" + mScorePosition
				+ ", mScorePositionMax=" + mScorePositionMax + ", mScoreForm="
				+ mScoreForm + ", mScoreFormMax=" + mScoreFormMax
				+ ", mScoreColor=" + mScoreColor + ", mScoreColorMax="
				+ mScoreColorMax + ", mdate=" + mdate + "]";
	}

	/**
	 * Orders games by date, earliest first, and MyParties reverses that order for display. Both
	 * dates must be non-null, or Date.compareTo throws.
	 */
	@Override
	public int compareTo(Partie other) {
        return mdate.compareTo(other.getMdate()  );
    }	
}
