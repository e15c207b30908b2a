/*
 * Holds the film and the item being played as lazily created SingleLiveData, so every caller gets
 * the same holder once it exists. setPlayingItem publishes only when the item differs by equals,
 * so observers are not notified again for the same item.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;

import com.vn.fenrabex.model.CategoryObject;
import com.vn.fenrabex.model.FilmObject;

public class PlayFilmViewModel extends BaseViewModel {
    private SingleLiveData<FilmObject> playingFilm;
    private SingleLiveData<CategoryObject> playingItem;

    public PlayFilmViewModel(Application application) {
        super(application);
    }

    public void setPlayingItem(CategoryObject item) {
        // setValue needs the main thread. When nothing is set yet, even a null item is published.
        if (getPlayingItem().getValue() == null || !getPlayingItem().getValue().equals(item)) {
            getPlayingItem().setValue(item);
        }
    }

    public SingleLiveData<FilmObject> getPlayingFilm() {
        if (playingFilm == null) {
            playingFilm = new SingleLiveData<>();
        }
        return playingFilm;
    }

    public SingleLiveData<CategoryObject> getPlayingItem() {
        if (this.playingItem == null) {
            this.playingItem = new SingleLiveData<>();
        }
        return playingItem;
    }
}
