/*
 * Immutable pair of an article id and a boolean favorite state; both final fields are set once in
 * the constructor and only read afterwards.
 */
package com.melvetra.welfem.event;

public class FavoriteArticleEvent {
    public FavoriteArticleEvent(int articleId, boolean state){
        this.articleId = articleId;
        this.favoriteState = state;
    }
    private final int articleId;
    private final boolean favoriteState;
    public int getArticleId(){
        return articleId;
    }
    public boolean isFavoriteState(){
        return favoriteState;
    }
}
