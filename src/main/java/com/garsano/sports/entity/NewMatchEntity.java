/*
 * Holds one match as plain serializable data: an id, a title, a start time, the two teams' names,
 * scores and badge addresses, and a list of per-camera video addresses. Every String field starts
 * as an empty string and the list starts empty, so a new instance returns no nulls until a setter
 * is given one.
 */
package com.garsano.sports.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 赛事
 */
public class NewMatchEntity implements Serializable {
	/**
	 * Fixed serialization version; instances serialized under a different value fail to
	 * deserialize against this class.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String title = "";
	/**
	 * Kept as text only; nothing here parses or checks that the value follows the format.
	 */
	private String matchStartDate = ""; // yyyy-MM-dd HH:mm:ss
	private String teamAName = "";
	private String teamBName = "";
	/**
	 * Scores are text, not numbers, so a caller that compares or adds them must parse them and
	 * handle the empty default.
	 */
	private String teamAScore = "";
	private String teamBScore = "";
	private String teamAColor = ""; // A队队徽地址
	private String teamBColor = ""; // B队队徽地址
	private List<String> playUrlList = new ArrayList<String>(); // 各机位视频地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMatchStartDate() {
		return matchStartDate;
	}

	public void setMatchStartDate(String matchStartDate) {
		this.matchStartDate = matchStartDate;
	}

	public String getTeamAName() {
		return teamAName;
	}

	public void setTeamAName(String teamAName) {
		this.teamAName = teamAName;
	}

	public String getTeamBName() {
		return teamBName;
	}

	public void setTeamBName(String teamBName) {
		this.teamBName = teamBName;
	}

	public String getTeamAScore() {
		return teamAScore;
	}

	public void setTeamAScore(String teamAScore) {
		this.teamAScore = teamAScore;
	}

	public String getTeamBScore() {
		return teamBScore;
	}

	public void setTeamBScore(String teamBScore) {
		this.teamBScore = teamBScore;
	}

	public String getTeamAColor() {
		return teamAColor;
	}

	public void setTeamAColor(String teamAColor) {
		this.teamAColor = teamAColor;
	}

	public String getTeamBColor() {
		return teamBColor;
	}

	public void setTeamBColor(String teamBColor) {
		this.teamBColor = teamBColor;
	}

	public List<String> getPlayUrlList() {
		// Returns the list itself, not a copy, so a caller that adds to it changes this object.
		return playUrlList;
	}

	public void setPlayUrlList(List<String> playUrlList) {
		// Stores the reference it is given, which may be null and replaces the empty default.
		this.playUrlList = playUrlList;
	}
}
