/*
 * Loads film data from the API into LiveData and opens the player. loadFilmDetail fetches one film
 * by id into filmDetail, loadRelatedFilms fetches one page of related films into relatedFilms, and
 * playFilm stores a link in filmId before showing a PlayerFragment. An optional callback takes
 * start and error events; when it is null, loadFilmDetail falls back to the host's loading dialog
 * and messages. onCleared nulls three of the holders, and result handlers check for null so late
 * responses are dropped.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.vn.fenrabex.api.ApiRequest;
import com.vn.fenrabex.api.ApiRequestListener;
import com.vn.fenrabex.api.ApiResponse;
import com.vn.fenrabex.api.ListRequest;
import com.vn.fenrabex.api.RequestTask;
import com.vn.fenrabex.app.HostActivity;
import com.vn.fenrabex.model.FilmObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FilmDetailViewModel extends BaseViewModel {

    private MutableLiveData<FilmObject> film       = new MutableLiveData<>();
    private MutableLiveData<FilmObject> filmDetail = new MutableLiveData<>();
    private MutableLiveData<List<FilmObject>> relatedFilms = new MutableLiveData<>();
    /**
     * Holds the link passed to playFilm. Unlike the other holders, onCleared does not null it.
     */
    private MutableLiveData<String> filmId = new MutableLiveData<>();

    public FilmDetailViewModel(Application application) {
        super(application);
    }

    /**
     * Requests one page from "film/getRelate" with the film id sent as "id". limit and page are
     * passed straight through to RequestTask.
     */
    public void loadRelatedFilms(HostActivity host, String filmId, int limit, int page, FilmsViewModel.RequestCallback cb){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", filmId);

        new RequestTask<FilmObject>().request(host, "film/getRelate", params, limit, page, true, FilmObject.class, null, new ListRequest.ApiCallback<FilmObject>() {
            @Override
            public void onStart() {
                // With a null callback, start and error events for related films are ignored.
                if(cb != null) cb.onStart();
            }

            @Override
            public void onError(String message, ApiResponse response) {
                if(cb != null) cb.onError(message, response);
            }

            @Override
            public void onResult(boolean success, String message, ArrayList<FilmObject> items, ApiResponse response) {
                // An empty page leaves relatedFilms holding its previous list rather than clearing
                // it.
                // relatedFilms is null once the view model is cleared.
                if(relatedFilms != null && items.size() > 0){
                    relatedFilms.setValue(items);
                }
            }
        });
    }

    /**
     * The request carries only the "id" parameter and is built from the host's application
     * context.
     */
    public void loadFilmDetail(HostActivity host, String id, FilmsViewModel.RequestCallback cb){
        ApiRequest request = new ApiRequest(host.getApplicationContext());
        request.addParam("id", id);
        request.execute(new ApiRequestListener() {
            @Override
            public void onResult(boolean status, String message, ApiResponse response) {
                // The loading dialog is hidden on every result, whether or not a callback handled
                // onStart.
                host.hideLoading();
                if(status){
                    // On success, the response data is parsed as a FilmObject and delivered
                    // through the filmDetail holder.
                    FilmObject filmObject = response.getData(FilmObject.class);
                    // filmDetail is null once the view model is cleared.
                    if (filmDetail != null) {
                        getFilmDetail().setValue(filmObject);
                    }
                } else {
                    // On failure, the callback gets the error if there is one; otherwise the
                    // message is shown to the user.
                    if(cb != null){ cb.onError(message, response); } else {
                        host.showMessage(message);
                    }
                }
            }

            @Override
            public void onStart() {
                // With a callback, the start event goes to it; otherwise the host shows a loading
                // dialog.
                if(cb != null) { cb.onStart(); } else {
                    // leave the screen when the loading dialog is cancelled
                    host.showLoading("Đang tải thông tin film ", (dialog) -> {
                        // Cancelling the loading dialog pops the back stack and leaves the screen.
                        host.getFragmentManager().popBackStack();
                    });
                }
            }

            @Override
            public void onError(String message, ApiResponse response) {
                if(cb != null) {
                    cb.onError(message, response);
                } else {
                    // Without a callback, this closes the dialog opened in onStart and then shows
                    // the message.
                    host.hideLoading();
                    host.showMessage(message);
                }
            }
        });
    }

    public void playFilm(HostActivity host, String link, boolean removeFragment) {
        try {
            // The link is stored before the fragment is shown, so it is already in filmId when the
            // fragment is created. Any exception from either step is caught and ignored, and the
            // caller gets no failure signal.
            getFilmId().setValue(link);
            host.showFragment(PlayerFragment.newInstance(), removeFragment);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        film = null;
        filmDetail = null;
        relatedFilms = null;
    }


    public MutableLiveData<String> getFilmId() {
        return filmId;
    }

    public MutableLiveData<FilmObject> getFilmDetail() {
        return filmDetail;
    }

    public MutableLiveData<List<FilmObject>> getRelatedFilms() {
        return relatedFilms;
    }
}
