/*
 * Groups a list of news items and a list of races under one id.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RaceVPObj implements Serializable {
    private String id;

    private ArrayList<RaceNewsObj> newsList;//新闻
    private ArrayList<RaceObj> gamesList;

    /**
     * Starts both lists empty, so the getters on a new object return a list rather than null.
     * Passing null to a setter undoes that.
     */
    public RaceVPObj() {
        super();
        newsList = new ArrayList<RaceNewsObj>();
        gamesList = new ArrayList<RaceObj>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<RaceNewsObj> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<RaceNewsObj> newsList) {
        this.newsList = newsList;
    }

    public ArrayList<RaceObj> getGamesList() {
        return gamesList;
    }

    public void setGamesList(ArrayList<RaceObj> gamesList) {
        this.gamesList = gamesList;
    }
}
